package unnamed;

public interface GameCallback {
    void onDialogResult(boolean confirmed, int menuId);

    void changeState(int state);

    int getState();

    void drawRanking(int index);

    void renderStage(int delta, int offsetY);

    void onItemSelectedAt(int id, int index, String label);

    void drawOption(int index);

    void onActionText(String text);

    void onItemSelected(int index, String text);

    void onItemAction(int index, String text);

    void onItemMenu(int index, String label);

    void drawQQLabel(String text, int state);

    void updateOverlay();

    void setSound(boolean enabled);

    void requestMenu();

    void requestPause();

    void onClose();

    void onCancel();

    void onRefresh();

    void drawPanel(int x, int y, int width, int height, int left, int adjust, boolean drawRight, int cornerColor, int gapColor);
}
