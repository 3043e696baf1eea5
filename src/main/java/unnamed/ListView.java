package unnamed;

/**
 * A scrolling list of rows with columns, drawn cell by cell by its owner (DrawableScreen.drawAt).
 * Column widths are percentages of the list width. The selected row is drawn three rows tall
 * (ScoreRankScreen highlights rowHeight * 3 there); visibleRows rows are shown from `top`.
 * rowHeight is static: setItemHeight sets it, and ScoreRankScreen reads ListView.rowHeight.
 * The grid's row count and the bounds' height are not used: itemCount and visibleRows say what is shown.
 */
public final class ListView {
    public static int rowHeight = 30;
    public int selected;
    public int top;
    private int listId;
    private int columns;
    private int style;
    private int x;
    private int y;
    private int width;
    private int visibleRows = 1;
    private int itemCount;
    private int[] columnWidths;
    private DrawableScreen owner;

    public ListView(int listId, int rows, int columns, DrawableScreen owner) {
        this.listId = listId;
        this.owner = owner;
        setGrid(rows, columns);
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public final void setGrid(int rows, int columns) {
        this.columns = columns;
        columnWidths = new int[columns];
        for (int i = 0; i < columns; i++) {
            columnWidths[i] = 100 / columns;
        }
    }

    public final void setItemHeight(int h) {
        rowHeight = h;
    }

    public final void setVisibleRows(int n) {
        visibleRows = n;
    }

    public final void setItemCount(int n) {
        itemCount = n;
        setSelection(0);
    }

    public final void setColumnWidth(int column, int percent) {
        columnWidths[column] = percent;
    }

    public final void setSelection(int index) {
        selected = index;
        top = 0;
        scrollToSelected();
    }

    public final int getSelected() {
        return itemCount == 0 ? -1 : selected;
    }

    public final int size() {
        return itemCount;
    }

    public final void moveUp(boolean wrap) {
        if (selected > 0) {
            selected--;
        } else if (wrap && itemCount > 0) {
            selected = itemCount - 1;
        }
        scrollToSelected();
    }

    public final void moveDown(boolean wrap) {
        if (selected < itemCount - 1) {
            selected++;
        } else if (wrap) {
            selected = 0;
        }
        scrollToSelected();
    }

    // scrolls so that the selected row is one of the visible rows
    private void scrollToSelected() {
        if (selected < top) {
            top = selected;
        } else if (selected >= top + visibleRows) {
            top = selected - visibleRows + 1;
        }
    }

    public final void draw() {
        int cy = y;
        for (int row = top; row < itemCount && row < top + visibleRows; row++) {
            int h = row == selected ? rowHeight * 3 : rowHeight;
            int cx = x;
            for (int col = 0; col < columns; col++) {
                int w = width * columnWidths[col] / 100;
                owner.drawAt(cx, cy, w, h, row, col, row == selected, listId, style);
                cx += w;
            }
            cy += h;
        }
    }
}
