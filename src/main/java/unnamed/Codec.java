package unnamed;

/**
 * Base64 decoding (A-Z a-z 0-9 + /, '=' padding) of the billing settings in the .jad;
 * init() builds the decoding table, decode() throws on a character outside the alphabet.
 */
public final class Codec {
    private static byte[] table;

    public static void init() {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        table = new byte[128];
        for (int i = 0; i < 128; i++) {
            table[i] = (byte) abc.indexOf(i);
        }
    }

    public static byte[] decode(String s) {
        int len = s.length();
        while (len > 0 && s.charAt(len - 1) == '=') {
            len--;
        }
        byte[] out = new byte[len * 3 / 4];
        int bits = 0;
        int acc = 0;
        int n = 0;
        for (int i = 0; i < len; i++) {
            int v = table[s.charAt(i)];
            if (v < 0) {
                throw new IllegalArgumentException(s);
            }
            acc = (acc << 6) | v;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out[n++] = (byte) (acc >> bits);
            }
        }
        return out;
    }
}
