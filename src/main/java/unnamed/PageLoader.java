package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class PageLoader extends BinaryResource {
    public PageLoader() {
        this.hasData = false;
    }

    public final void load(DataInputStream data) throws IOException {
        int rectCount = data.readUnsignedShort();
        super.load(data);
        this.pageCount = rectCount + 1;
    }

    public final DataInputStream openStream(int index) {
        try {
            return new DataInputStream(Cell.class.getResourceAsStream("/" + this.fileName + "_" + (index < 10 ? "00" + index : index < 100 ? "0" + index : "" + index)));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
