package unnamed;

public interface GameCallback {
    void onDialogResult(boolean confirmed, int menuId);

    void changeState(int state);

    int getState();

    void drawRanking(int index);

    void drawOverlay(int delta, int offsetY);

    void showPaymentMessage(int id, int index, String label);

    void drawAccountScreen(int index);

    void onItemSelected(String text);

    void updateX(int index, String text);

    void updateY(int index, String text);

    void updateHeight(int index, String label);

    void setLeftSoftkey(String text, int state);

    void drawSoftkeys();

    void setSound(boolean enabled);

    void back();

    void closeUpload();

    void backToMenu();

    void close();

    void refresh();

    void drawPanel(int x, int y, int width, int height, int left, int adjust, boolean drawRight, int cornerColor, int gapColor);
}
