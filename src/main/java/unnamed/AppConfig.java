package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppConfig extends Component {
    private String channelId = "";
    private String serverId = "";
    private String destination = "";
    public AppConfig(Context homeActivity) {
        super(homeActivity);
    }
    public final int initialize(MIDlet midlet) {
        String channel;
        String serverEncoded; String channelEncoded;
        String destinationEncoded;
        try {
            destinationEncoded = midlet.getAppProperty("DEST");
        } catch (Exception e) {
            return -1;
        }
        try {
            channelEncoded = midlet.getAppProperty("CHID");
        } catch (Exception e) {
            return -2;
        }
        try {
            serverEncoded = midlet.getAppProperty("SID");
        } catch (Exception e) {
            return -3;
        }
        String destination = decodeProperty(destinationEncoded);
        if (destination.equals("-1")) {
            return -11;
        }
        channel = decodeProperty(channelEncoded);
        if (channel.equals("-1")) {
            return -12;
        }
        serverEncoded = decodeProperty(serverEncoded);
        if (serverEncoded.equals("-1")) {
            return -13;
        }
        this.destination = destination;
        this.channelId = channel;
        this.serverId = serverEncoded;
        return 0;
    }

    // The last two characters give the payload length; the text before the payload must match the end of its digest
    private static String decodeProperty(String property) {
        int keySize;
        String key;
        String ciphertext;
        Cipher cipher;
        String digest;
        try {
            keySize = Integer.parseInt(property.substring(property.length() - 2));
        } catch (Exception e) {
            return "-1";
        }
        key = property.substring(0, property.length() - 2 - keySize);
        ciphertext = property.substring(key.length(), key.length() + keySize);
        if (!(digest = (cipher = new Cipher()).digest(ciphertext)).substring(digest.length() - key.length()).equals(key)) {
            return "-1";
        }
        try {
            Codec.init();
            ciphertext = new String(Codec.decode(ciphertext));
        } catch (Exception e2) {
            ciphertext = "-1";
        }
        return ciphertext;
    }
}
