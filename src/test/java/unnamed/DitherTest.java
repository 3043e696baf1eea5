package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class DitherTest {

    @Test
    public void rowsStepBy8AndTurnAtTheMiddle() {
        int[] pixels = {-1, 0, -1, 0x00ffffff, 1 << 24, 0, -1, 0};
        Dither.dither(pixels, 2, 4, 0xff101010, 8);
        assertArrayEquals(new int[] {0xff101010, 0, 0xff181818, 0, 0xff202020, 0, 0xff181818, 0}, pixels);

        pixels = new int[] {-1, -1};
        Dither.dither(pixels, 1, 2, 0xff0c0404, 1);
        assertArrayEquals(new int[] {0xff0c0404, 0xff040404}, pixels);
    }
}
