/*
 * Reads two descriptor properties from the MIDlet into the inherited netSp and netPCode fields,
 * returning 0 on success and -1 if reading throws.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppPropertyReader extends Component {

    public AppPropertyReader(Context context) {
        super(context);
    }

    public final int initialize(MIDlet midlet) {
        try {
            // 获取运营商信息
            netSp = midlet.getAppProperty("Gamd-NetU-SP");
            netPCode = midlet.getAppProperty("Gamd-NetU-PCode");
            return 0;
        } catch (Exception propertyError) {
            return -1;
        }
    }
    
}
