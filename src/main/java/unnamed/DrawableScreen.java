package unnamed;

/**
 * The owner of a ListView: draws one cell of the list when ListView.draw() asks for it.
 */
public interface DrawableScreen {

    public void drawAt(int x, int y, int width, int height, int row, int column, boolean selected, int listId, int style);
}
