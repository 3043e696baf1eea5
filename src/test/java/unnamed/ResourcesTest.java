package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ResourcesTest {

    static int pixel(Image img, int x, int y) {
        int[] argb = new int[1];
        img.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xffffff;
    }

    // the built packs load through Cell.load, and a Sprite steps through a sequence of the atlas, drawing its groups
    @Test
    public void packsLoadAndASpriteDrawsItsSequence() throws Exception {
        Phone.boot();
        assertEquals(59, StageMenu.huaPic1.select(45).getWidth());
        assertEquals(144, StageMenu.huaPic1.image.getHeight());
        final Cell pieces = Cell.load("npc32", -1);
        Cell atlas = Cell.load("anim", 0);
        Sprite explosion = new Sprite(new SimpleGroups((kind, id) -> pieces, "bossdata", 40), 142, 0);
        explosion.setup(atlas.getData(), atlas.getEntry(142));
        Image screen = Image.createImage(240, 320);
        GameCanvas2.graphics = screen.getGraphics();
        explosion.draw(120, 160, 20, 2, -1);
        assertEquals(0xe57f7f, pixel(screen, 120, 148));
        assertEquals(0xffffff, pixel(screen, 100, 140));
        for (int i = 0; i < 4; i++) {
            explosion.nextFrame();
        }
        explosion.draw(120, 160, 20, 2, -1);
        assertEquals(0xe57f7f, pixel(screen, 100, 140));
        for (int i = 0; i < 30 && !explosion.isFinished(); i++) {
            assertTrue(explosion.frame < 19);
            explosion.nextFrame();
        }
        explosion.nextFrame();
        assertEquals(explosion.frameCount() - 1, explosion.frame);
        GameCanvas2.graphics = Phone.g;
    }

    // pack headers: entries shifted by the key K, the last offset is the total length, AnimationData's bytes are +K
    @Test
    public void loadersUndoTheKeyAndReadWholeEntries() throws Exception {
        Phone.boot();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(3);
        out.writeShort(3 + 3);
        out.writeInt(0);
        out.writeInt(3 + 3);
        out.writeInt(5 + 6);
        out.write(new byte[] {1, 2, 3, (byte) 0x80, 1});
        BinaryData table = new BinaryData();
        table.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(3, table.getOffset(1));
        assertEquals(-1, table.getOffset(3));
        byte[] entry = table.getEntry(1);
        assertEquals(2, entry.length);
        assertEquals(0x8001, AnimatedSprite.readUnsignedShort(entry, 0));

        ByteArrayOutputStream sheet = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", sheet);
        byte[] png = sheet.toByteArray();
        bytes.reset();
        out.writeByte(7);
        out.writeShort(2 + 7);
        out.writeShort(1);
        out.writeShort(1);
        out.writeByte(3);
        out.writeByte(2);
        out.writeInt(png.length);
        for (int i = 0; i < png.length; i++) {
            out.writeByte(png[i] + 7);
        }
        assertNull(Cell.load("missing", 0));

        AnimationData images = new AnimationData();
        images.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), -1);
        assertEquals(3, images.select(0).getWidth());
        assertEquals(2, images.image.getHeight());
        assertNull(images.select(1));
    }

    // the title music loops on the main menu, and a move in the menu clicks (tsnd entries 27 and 11, 16-bit WAV)
    @Test
    public void menuPlaysTitleMusicAndClicks() throws Exception {
        Phone.boot();
        Cell sounds = Cell.load("tsnd", 0);
        SoundManager.stopMusic();
        FakeAudio.calls.clear();
        Phone.game.changeState(0);
        Phone.frame(Phone.NONE);
        Phone.frame(53);
        for (int i = 0; i < 20; i++) {
            Phone.frame(Phone.NONE);
        }
        int title = (sounds.getEntry(27).length - 44) / 2;
        assertTrue(FakeAudio.calls.toString(), FakeAudio.calls.contains("loop " + title));
        FakeAudio.calls.clear();
        Phone.frame(-2);
        assertTrue(FakeAudio.calls.toString(), FakeAudio.calls.contains("start " + (sounds.getEntry(11).length - 44) / 2));
    }
}
