package unnamed;

public final class GameConfig {

    public static String[][] MOREGAME_INFO = { new String[] {
                "\u53F2\u4E0A\u6700\u706B\u7206\u6E38\u620F", "\u201C\u6C34\u679C\u5FCD\u8005\u201D\u6B63\u5F0F\u7248",
                "\u767B\u9646QQ\u6E38\u620F"
            }, new String[] {
                "\u201C\u6355\u9C7C\u8FBE\u4EBA2\u201D", "\u5168\u65B0\u8C6A\u534E\u5347\u7EA7\u7248", "\u706B\u70ED\u767B\u573A\uFF01"
            }, new String[] {
                "\u6124\u6012\u5C0F\u9E1F\u534E\u4E3D", "\u53D8\u8EABQQ\u4F01\u9E45\uFF01", "\u6B63\u5F0F\u767B\u9646QQ\u6E38\u620F"
            }
        };

    public static String[] SENDING_TEXTS = {
        "\u53D1\u9001\u4E2D..", "\u53D1\u9001\u4E2D..", "\u53D1\u9001\u4E2D..", "\u53D1\u9001\u4E2D.."
    };

    public static String[] SUCCESS_TEXTS = { "\u611F\u8C22\u60A8\u6FC0\u6D3B\u6E38\u620F\uFF0C\u60A8\u5DF2\u5F97\u5230\u661F\u4E4B\u788E\u7247\u00D7500\uFF0C\u8BF7\u5C3D\u60C5\u4EAB\u53D7\u6E38\u620F\u5427\uFF01", "\u8D2D\u4E70\u6210\u529F!\u611F\u8C22\u60A8\u7684\u652F\u6301\uFF01\uFF01",
        "\u661F\u4E4B\u788E\u7247\u8D2D\u4E70\u6210\u529F\uFF01\u611F\u8C22\u60A8\u7684\u652F\u6301\uFF01", "\u53D1\u9001\u6210\u529F\uFF01\u611F\u8C22\u60A8\u7684\u652F\u6301\uFF01"
    };

    public static String[] FAILURE_TEXTS = { "\u4ed8\u8d39\u5931\u8d25,\u8bf7\u91cd\u65b0\u53d1\u9001", "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25\u4ed8\u8d39\u5931\u8d25,\u8bf7\u91cd\u65b0\u53d1\u9001",
        "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25\uff01\u4ed8\u8d39\u5931\u8d25,\u8bf7\u91cd\u65b0\u53d1\u9001", "\u53d1\u9001\u5931\u8d25\uff01\u4ed8\u8d39\u5931\u8d25,\u8bf7\u91cd\u65b0\u53d1\u9001"
    };
    public static String[] smsNumbers = { "10650000000000", "10650000000000", "10650000000000", "10650000000000" };

    public static String[] orderCodes = { "YX,APP_ID,1,ITEM_KEY,CHANNEL_ID", "YX,APP_ID,2,ITEM_KEY,CHANNEL_ID", "YX,APP_ID,3,ITEM_KEY,CHANNEL_ID", "YX,APP_ID,4,ITEM_KEY,CHANNEL_ID" };

    public static int[] SMS_CONTENTAMOUNT = { 4, 2, 2, 2 };
    public static int[] SMS_ReqCount_OfCharge = { 2, 1, 1, 1 };

    public static boolean[] ENABLE_CHARGING = { true, true, false, false };

    public static int maxFeeCount = 4;

    public static String[] DESCRIPTIONS = {
        "\u4E3A\u4E86\u62EF\u6551\u661F\u4E4B\u7CBE\u7075\uFF0C\u9700\u8981\u60A8\u4F38\u51FA\u63F4\u624B\uFF0C\u8D2D\u4E70\u6B63\u7248\uFF0C\u53EA\u97004\u5143\uFF0C\u5E76\u6709\u60CA\u559C\u5927\u793C\u8D60\u9001\u3002", "\u6240\u6709\u6280\u80FD\u4E0D\u518D\u51B7\u5374\uFF0C\u60F3\u7528\u5C31\u7528\uFF0C\u626B\u5E73\u4E00\u5207\u969C\u788D\u3002",
        "\u8D2D\u4E7050000\u661F\u4E4B\u788E\u7247\uFF0C\u6D77\u91CF\u9053\u5177\u968F\u610F\u8D2D\u4E70\uFF0C\u77AC\u95F4\u53D8\u8EAB\u8D85\u4EBA\u3002", "\u662F\u5426\u6EE1\u8840\u3001\u6EE1\u65F6\u95F4\u3001\u6EE1\u5C5E\u6027\u539F\u5730\u590D\u6D3B\uFF1F\u8BA9\u60A8\u8F7B\u677E\u6D88\u706D\u4E00\u5207\u654C\u4EBA\u3002"
    };

    public static String channelId = "64";
    public static String productId = "117";
    public static String deviceModel = "Z600";
    public static String[] typeCodes = { "01", "03", "06", "02" };
    public static String[] sequenceCodes = { "01", "02", "03", "04" };
    public static String[][] MOREGAME = { new String[] {
                "\u6C34\u679C\u6B66\u58EB-QQ\u6311\u6218", "\u6C34\u679C\u6B66\u58EB-QQ\u6311\u6218"
            }, new String[] {
                "\u4EBA\u9C7C\u51FA\u6C34-\u65B0\u6355\u9C7C\u8FBE\u4EBA", "\u65B0\u6355\u9C7C\u8FBE\u4EBA"
            }, new String[] {
                "\u6124\u6012\u7684\u4F01\u9E452", "\u6124\u6012\u7684\u4F01\u9E452"
            }
        };

    public static boolean PAYPOINT = true;

}
