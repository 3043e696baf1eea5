package unnamed;

/**
 * Makes the billing backend ScoreRankScreen pays through. Mode 3 (the .jad's FeeMode is "0"):
 * per-fee billing, AppPropertyReader (Gamd-NetU-SP / Gamd-NetU-PCode); any other mode: SMS,
 * AppConfig (DEST / CHID / SID). Both send through the billing stand-in SmsBilling (see Component).
 */
public final class PaymentFactory {

    public static AppEventListener create(Context context, int mode) {
        if (mode == 3) {
            return new AppPropertyReader(context);
        }
        return new AppConfig(context);
    }
}
