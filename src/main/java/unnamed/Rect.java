package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class Rect {
    public int left;
    public int top;
    public int width;
    public int height;
    int state = 0;

    public Rect(int x, int y, int w, int h) {
        this.left = x;
        this.top = y;
        this.width = w;
        this.height = h;
    }

    public static boolean overlaps(Rect rect1, Rect rect2, int overlapDelta) {
        return Math.abs(rect1.getCenterX() - rect2.getCenterX()) < rect1.width / 2 + rect2.width / 2 && Math.abs(rect1.getCenterY() - rect2.getCenterY()) < rect2.height / 2 + rect1.height / 2 && Math.abs(rect1.getCenterX() - rect2.getCenterX()) > (rect1.width / 2 + rect2.width / 2) - overlapDelta && Math.abs(rect1.getCenterY() - rect2.getCenterY()) > (rect2.height / 2 + rect1.height / 2) - overlapDelta;
    }

    public final int getCenterX() {
        return this.left + (this.width / 2);
    }

    public final int getCenterY() {
        return this.top + (this.height / 2);
    }

    public Rect() {
    }

    public static boolean saveData(String data) {
        RecordStore store = null;
        try {
            ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
            new DataOutputStream(bOutput).writeUTF(data);
            byte[] buf = bOutput.toByteArray();
            store = RecordStore.openRecordStore("/data.db", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, buf, 0, buf.length);
            } else {
                store.addRecord(buf, 0, buf.length);
            }
            store.closeRecordStore();
            store = null;
            return true;
        } catch (Exception ex) {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
            ex.printStackTrace();
            return false;
        }
    }

    public static String loadData() {
        String message = null;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("/data.db", true);
            if (store.getNumRecords() > 0) {
                message = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
            }
            store.closeRecordStore();
            store = null;
        } catch (Exception ex) {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
            return null;
        }
        return message;
    }
}
