package unnamed;

/**
 * MD5 digest as 32 lower-case hex digits (of the text's bytes), used by AppConfig to check the
 * billing settings in the .jad: the text before a payload must be the end of the payload's digest.
 */
public final class Cipher {
    private static final int[] SHIFT = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };

    public final String digest(String text) {
        byte[] msg = text.getBytes();
        int[] x = new int[(((msg.length + 8) >> 6) + 1) * 16];
        for (int i = 0; i < msg.length; i++) {
            x[i >> 2] |= (msg[i] & 0xff) << ((i & 3) << 3);
        }
        x[msg.length >> 2] |= 0x80 << ((msg.length & 3) << 3);
        x[x.length - 2] = msg.length << 3;
        int[] h = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476 };
        for (int blk = 0; blk < x.length; blk += 16) {
            int a = h[0], b = h[1], c = h[2], d = h[3];
            for (int i = 0; i < 64; i++) {
                int f, g;
                if (i < 16) {
                    f = (b & c) | (~b & d);
                    g = i;
                } else if (i < 32) {
                    f = (d & b) | (~d & c);
                    g = (5 * i + 1) & 15;
                } else if (i < 48) {
                    f = b ^ c ^ d;
                    g = (3 * i + 5) & 15;
                } else {
                    f = c ^ (b | ~d);
                    g = (7 * i) & 15;
                }
                int v = a + f + (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0) + x[blk + g];
                int s = SHIFT[((i >> 4) << 2) + (i & 3)];
                a = d;
                d = c;
                c = b;
                b = b + ((v << s) | (v >>> (32 - s)));
            }
            h[0] += a;
            h[1] += b;
            h[2] += c;
            h[3] += d;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 16; i++) {
            int v = (h[i >> 2] >>> ((i & 3) << 3)) & 0xff;
            sb.append("0123456789abcdef".charAt(v >> 4)).append("0123456789abcdef".charAt(v & 15));
        }
        return sb.toString();
    }
}
