/*
 * Declares the callbacks a screen controller supplies: dialog results, reading and changing a
 * state value, drawing of ranking, account, login, player-list, challenge, give-up and panel
 * screens, softkeys, sound, and navigation actions.
 */
package unnamed;

public interface GameCallback {
    void onDialogResult(boolean confirmed, int menuId);

    void changeState(int state);

    int getState();

    void drawRanking(int index);

    void drawOverlay(int delta, int offsetY);

    void showPaymentMessage(int id, int index, String label);

    void drawAccountScreen(int index);

    void drawLoginPrompt(String text);

    void drawPlayerList(int state, String text);

    void drawChallenge(int state, String text);

    void drawGiveUp(int state, String text);

    void setLeftSoftkey(String text, int state);

    void drawSoftkeys();

    void setSound(boolean enabled);

    void back();

    void closeUpload();

    void backToMenu();

    void showPlayerList();

    void onPlayersLoaded();

    void drawPanel(int x, int y, int width, int height, int row, int column, boolean selected, int listId, int style);
}
