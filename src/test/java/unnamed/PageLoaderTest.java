package unnamed;

import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class PageLoaderTest {

    @Test
    public void pagesAreTheFilesNameNNN() throws Exception {
        File root = new File(PageLoaderTest.class.getResource("/").toURI());
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(root, "pagetest")));
        out.writeByte(2); // PageLoader
        out.writeShort(11); // pages 0..11
        out.writeByte(0);
        out.writeShort(1);
        out.writeInt(0);
        out.close();
        out = new DataOutputStream(new FileOutputStream(new File(root, "pagetest_011")));
        out.writeUTF("page 11");
        out.close();
        Cell pages = Cell.load("pagetest", 0);
        assertEquals(12, pages.pageCount);
        assertEquals("page 11", pages.openStream(11).readUTF());
    }
}
