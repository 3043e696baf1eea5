/*
 * Caches up to a fixed number of AnimatedSprite objects built from one loaded Cell, and tracks one
 * selected sprite that the draw and getter methods use. select reuses a cached sprite, fills an
 * empty slot, or evicts slots in turn.
 */
package unnamed;

public final class SimpleGroups {

    private AnimatedSprite[] groups;
    private AnimatedSprite current;

    /**
     * Capacity of groups; it must be at least 1, since eviction indexes groups[nextSlot].
     */
    private int count;
    // slot that is replaced next when every slot is taken
    private int nextSlot;
    private Cell binData;
    private CellFactory host;

    public SimpleGroups(CellFactory factory, String name, int capacity) {
        count = 0;
        nextSlot = 0;
        try {
            host = factory;
            // If loading fails, the error is printed and binData stays null, but the array is
            // still sized.
            binData = Cell.load(name, 0);
        } catch (Exception exception) {
            System.out.println("error when new SimpleGroups's binData!" + exception.getMessage());
        }
        count = capacity;
        groups = new AnimatedSprite[count];
        current = null;
    }

    public final void draw(int i, int j, int k) {
        if (current == null) {
            return;
        } else {
            current.drawFrames(i, j, k);
            return;
        }
    }

    /**
     * A negative index draws all frames, passing l as the third argument and ignoring k.
     */
    public final void drawClipped(int i, int j, int k, int l, int index) {
        if (current == null) {
            return;
        }
        if (index < 0) {
            current.drawFrames(i, j, l);
        } else {
            current.drawSprite(i, j, k, l, index);
        }
    }

    public final int getCurrentId() {
        if (current != null) {
            return current.width;
        } else {
            return -1;
        }
    }

    public final int getCurrentWidth() {
        if (current != null) {
            return current.originX;
        } else {
            return 0;
        }
    }

    public final int getCurrentHeight() {
        if (current != null) {
            return current.originY;
        } else {
            return 0;
        }
    }

    /**
     * A sprite matches when its flags equal i; the selected sprite is checked first, then every
     * slot.
     */
    public final AnimatedSprite select(int i) {
        if (current != null && current.flags == i) {
            return current;
        }
        for (int j = 0; j < count; j++) {
            if (groups[j] == null || groups[j].flags != i) {
                continue;
            }
            current = groups[j];
            return current;
        }

        for (int j = 0; j < count; j++) {
            if (groups[j] != null) {
                continue;
            }
            groups[j] = new AnimatedSprite(host, i);
            groups[j].load(binData.getData(), binData.getOffset(i));
            current = groups[j];
            return current;
        }

        // Every slot holds another id, so the sprite at nextSlot is reset and replaced; nextSlot
        // advances only here. Example with capacity 2: ids 5 and 7 fill slots 0 and 1, 9 replaces
        // slot 0, then 11 replaces slot 1.
        current = null;
        current = new AnimatedSprite(host, i);
        current.load(binData.getData(), binData.getOffset(i));
        groups[nextSlot].reset();
        groups[nextSlot] = null;
        groups[nextSlot] = current;
        nextSlot++;
        nextSlot %= count;
        return current;
    }
}
