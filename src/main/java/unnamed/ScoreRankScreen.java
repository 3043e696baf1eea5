/*
 * Runs a 240x320 screen controller with three parts: a "more games" showcase with an animated
 * preview, an SMS payment overlay, and an online flow for score ranking, upload and player
 * challenges backed by an MBoxManager. The host GameCallback owns the current state number.
 * onStateChanged reacts once when that state changes, and paint draws the current state and reads
 * GameCanvas2.keyCode on each call. Network results come back through onResult and onResponse.
 * These move the online flow by calling requestPlayers, challengePlayer and giveUpChallenge, and
 * each of those sets a host state plus a sub-state field that paint switches on. Per-fee-point
 * send counts live in sentCounts, are saved to a record store, and are shown in the texts that
 * buildFeeTexts writes into feeTexts.
 */
package unnamed;

import com.tencent.mbox.cp.ResponseInfo;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import st.STA;

/**
 * Holds all screen state in instance fields that paint reads on each call. The exceptions are the
 * static tick counter and feeTexts, which every instance shares.
 */
public final class ScoreRankScreen
    implements EventListener, DrawableScreen, Context
{

    /**
     * Sets defaults, then builds collaborators in a fixed order. The MBoxManager gets the 240x320
     * screen size, the -6/-7 key codes and ids parsed from GameConfig strings, and parseInt throws
     * if those ids are not numeric. Payment is created next, then saved counts are loaded, and
     * only then are the fee texts built, because those texts print the loaded counts.
     */
    public ScoreRankScreen(GameCallback callback)
    {
        exitOnBack = false;
        scrollX = 206;
        selectedTab = 1;
        pathMinX = 0;
        pathMinY = 0;
        pathMaxX = 0;
        pathMaxY = 0;
        pathDx = 0;
        pathDy = 0;
        arrowDirection = 0;
        loadingTick = 0;
        qqClient = null;
        statusText = "";
        textColor = 0xffffff;
        shadowColor = 0x333333;
        hasPending = false;
        lines = null;
        scrollIndex = 0;
        uiState = 0;
        score = 0;
        message = "";
        pendingMode = 0;
        menuChoice = 0;
        promptText = "";
        showPrompt = false;
        loadState = 0;
        tabIndex = 4;
        listTop = 57;
        // Gives the space left below the list top once two 25-pixel bands are taken off the
        // screen: 320 - 57 - 25 - 25 = 213 pixels.
        listHeight = 320 - listTop - 25 - 25;
        challengeState = 0;
        giveupState = 0;
        // Four tab captions, indexed by tabIndex - 1 in drawPlayerList. That index is why tabIndex
        // is kept in the range 1 to 4.
        tabNames = (new String[] {
            "\u597d\u53cb", "\u4ec7\u5bb6", "\u76f8\u8fd1", "\u9ad8\u624b"
        });
        blinkCounter = 0;
        leftMargin = 16;
        maxNameWidth = 160;
        // -1 means no response has set a result yet. onResponse and setStatus later store 0, 1 or
        // 2 here.
        opponentResult = -1;
        userInfoResult = -1;
        host = callback;
        qqClient = new MBoxManager(STA.midlet, Display.getDisplay(STA.midlet), STA.canvas, -6, -7, 240, 320, this, Integer.parseInt(GameConfig.productId), Integer.parseInt(GameConfig.channelId), statusText);
        if(playerList == null)
            playerList = new ListView(0, 1, 1, this);
        if(payment == null)
        {
            // A FeeMode application property of "0" selects payment type 3, and any other value or
            // no property selects type 0. setState later reads the same property to choose between
            // onCommand and onMessage.
            if(STA.midlet.getAppProperty("FeeMode") != null && STA.midlet.getAppProperty("FeeMode").equals("0"))
                payment = PaymentFactory.create(this, 3);
            else
                payment = PaymentFactory.create(this, 0);
            payment.initialize(STA.midlet);
        }
        loadSavedData();
        
        buildFeeTexts();
        if(images[0] == null)
            loadImages();
    }

    /**
     * Opens the save store and creates it if needed. On first run it writes a 10-byte zero record,
     * so record id 1 exists for the later setRecord in handleCommand; on later runs it reads
     * record 1. Either way the bytes land in the static ResourceBytes.buffer, and failures are
     * only printed.
     */
    private void loadSavedData()
    {
        try
        {
            RecordStore recordstore;
            if((recordstore = RecordStore.openRecordStore("zhadanr_v1aQQ", true)) != null)
            {
                if(recordstore.getNumRecords() == 0)
                {
                    ResourceBytes.buffer = null;
                    ResourceBytes.buffer = new byte[10];
                    recordstore.addRecord(ResourceBytes.buffer, 0, 10);
                } else
                {
                    ResourceBytes.buffer = null;
                    ResourceBytes.buffer = recordstore.getRecord(1);
                }
                if(recordstore != null)
                    recordstore.closeRecordStore();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // one byte per fee point; only the first 10 bytes are stored
        for(int i = 0; i < sentCounts.length; i++)
            sentCounts[i] = i >= 10 ? 0 : (byte)(0xff & ResourceBytes.buffer[i]);

    }

    /**
     * Builds one description per fee point from its text, its total amount, the number of messages
     * required and the per-message price. The price uses integer division, so an amount of 6 over
     * 3 messages gives 2, and 5 over 2 also gives 2. Every SMS_ReqCount_OfCharge entry must be
     * non-zero, or the division throws.
     */
    private void buildFeeTexts()
    {
        // A FeeMode of "1" forces the first fee point down to a single message before any text is
        // built, which also drops the remaining-count tail for that point.
        if(STA.midlet.getAppProperty("FeeMode") != null && STA.midlet.getAppProperty("FeeMode").equals("1"))
            GameConfig.SMS_ReqCount_OfCharge[0] = 1;
        // When more than one message is required, a tail with the sent and remaining counts is
        // added. For example, 3 required and 1 sent shows 1 sent and 2 remaining.
        for(int i = 0; i < GameConfig.maxFeeCount; i++)
            feeTexts[i] = (new StringBuffer()).append(GameConfig.DESCRIPTIONS[i]).append("\u53ea\u9700\u652f\u4ed8\u4fe1\u606f\u8d39").append(GameConfig.SMS_CONTENTAMOUNT[i]).append("\u5143\uff0c\u9700\u53d1\u9001").append(GameConfig.SMS_ReqCount_OfCharge[i]).append("\u6761\u77ed\u4fe1\uff0c").append(GameConfig.SMS_CONTENTAMOUNT[i] / GameConfig.SMS_ReqCount_OfCharge[i]).append("\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09").append(GameConfig.SMS_ReqCount_OfCharge[i] <= 1 ? "" : (new StringBuffer()).append("\uff0c\u4f60\u5df2\u53d1\u9001").append(sentCounts[i]).append("\u6761\uff0c\u8fd8\u9700\u53d1\u9001").append(GameConfig.SMS_ReqCount_OfCharge[i] - sentCounts[i]).append("\u6761\u3002").toString()).toString();

    }

    /**
     * State 200 is the showcase entered with exitOnBack set, so the back key in it ends the MIDlet
     * instead of returning to the host.
     */
    public final void showMoreGames()
    {
        host.changeState(200);
    }

    /**
     * Runs two independent switches on the host state: the first covers the showcase and
     * external-link states, the second the online states. States 125, 201 and 204 stop the game
     * loop and all sound before anything else happens.
     */
    public final void onStateChanged()
    {
        switch(host.getState())
        {
        case 125: 
            GameCanvas2.setRunning(false);
            SoundManager.stopAll();
            break;
        case 200: 
            // States 200 and 202 differ only in exitOnBack, which later picks the softkey image
            // half and the action of the back key.
            if(images[0] == null)
                loadImages();
            exitOnBack = true;
            break;
        case 201: 
            GameCanvas2.setRunning(false);
            SoundManager.stopAll();
            openUrl(STA.midlet.getAppProperty("GameCenterUrl"));
            break;
        case 202: 
            if(images[0] == null)
                loadImages();
            exitOnBack = false;
            break;
        case 204: 
            GameCanvas2.setRunning(false);
            SoundManager.stopAll();
            // The property name comes from the showcase tab; for example, selectedTab 2 reads the
            // property "Tj2Url".
            openUrl(STA.midlet.getAppProperty((new StringBuffer()).append("Tj").append(selectedTab).append("Url").toString()));
            break;
        default:
            break;
        }
        switch(host.getState())
        {
        case 60000: 
            // Mode 1 starts operation 6 and sets pendingMode to 1, so the ranking screen stays in
            // its loading form until onResult brings data or a message.
            setLines(1, "");
            qqClient.requestRanking();
            return;

        case 60001: 
            // uiState 0 is the upload prompt; the message shows the score just passed in by
            // submitScore.
            setStatus(0, (new StringBuffer()).append("\u672c\u6b21\u6210\u7ee9\u4e3a\uff1a").append(score).append("\uff0c\u5f3a\u70c8\u63a8\u8350\u60a8\u514d\u8d39\u4e0a\u4f20\u79ef\u5206\uff0c\u8054\u7f51\u6311\u6218\u5176\u4ed6\u73a9\u5bb6\uff01").toString());
            break;

        default:
            break;
        }
    }

    /**
     * Clears exiting, asks the platform to open the URL, then sets exiting and ends the MIDlet in
     * the path that runs here.
     */
    private void openUrl(String url)
    {
        exiting = false;
        if("Nokia".equals("Samsung"))
        {
            try
            {
                openPlatformUrl(url);
                return;
            }
            catch(Exception e)
            {
                return;
            }
        }
        if("Nokia".equals("sonyericsson"))
        {
            try
            {
                openPlatformUrl(url);
            }
            catch(Exception e)
            {
                return;
            }
            
            exiting = true;
            STA.midlet.notifyDestroyed();
            return;
        } else
        {
            try
            {
                // Any exception from the platform request is swallowed, and the MIDlet is
                // destroyed either way.
                openPlatformUrl(url);
            }
            catch(Exception e) { }
            exiting = true;
            STA.midlet.notifyDestroyed();
        }
    }

    /**
     * A separate throwing wrapper, because MIDlet.platformRequest declares
     * ConnectionNotFoundException and callers catch it as a plain Exception.
     */
    private static void openPlatformUrl(String url)
        throws Exception
    {
        STA.midlet.platformRequest(url);
    }

    /**
     * Draws the text four times, shifted one pixel left, right, up and down in the outline color,
     * then once on top in the main color. When both colors are equal the outline pass is skipped.
     * Anchors follow MIDP Graphics: 17 is HCENTER|TOP, 20 is LEFT|TOP and 24 is RIGHT|TOP.
     */
    public static void drawOutlinedText(Graphics graphics, String s, int x, int y, int anchor, int color, int outlineColor)
    {
        graphics.setFont(GameCanvas2.font);
        if(outlineColor != color)
        {
            graphics.setColor(outlineColor);
            graphics.drawString(s, x - 1, y, anchor);
            graphics.drawString(s, x + 1, y, anchor);
            graphics.drawString(s, x, y - 1, anchor);
            graphics.drawString(s, x, y + 1, anchor);
        }
        graphics.setColor(color);
        graphics.drawString(s, x, y, anchor);
    }

    /**
     * A visible prompt overlay takes over the whole call. Otherwise one switch handles showcase
     * and payment states, and a second switch handles online states, each reading the key pressed
     * for this call.
     */
    public final void paint()
    {
        if(showPrompt)
        {
            Graphics g = GameCanvas2.graphics;
            // The -7 key dismisses the prompt and drops its wrapped lines within the same call, so
            // nothing is drawn this time.
            if(GameCanvas2.keyCode == -7)
            {
                lines = null;
                showPrompt = false;
            }
            if(showPrompt)
            {
                g.setColor(textColor);
                if(promptText.length() > 0)
                {
                    // Centres the block vertically, using 20 pixels per line minus a 2-pixel gap;
                    // 3 lines give (320 - 58) / 2 = 131. lines must already hold the wrapped
                    // prompt, which onResult sets before it sets showPrompt.
                    int j = (320 - (20 * lines.length - 2)) / 2;
                    // A single line draws promptText itself rather than its wrapped copy.
                    if(lines.length == 1)
                    {
                        drawOutlinedText(GameCanvas2.graphics, promptText, 120, j, 17, textColor, 0xffffff);
                        return;
                    }
                    for(int i = 0; i < lines.length; i++)
                        drawOutlinedText(GameCanvas2.graphics, lines[i], 120, j + 20 * i, 17, textColor, 0xffffff);

                }
            }
            return;
        }
        switch(host.getState())
        {
        case 200:
        case 202:
            Graphics g = GameCanvas2.graphics;
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.drawImage(images[2], 0, 0, 20);
            g.drawImage(images[1], 0, 320, 36);
            g.drawImage(images[5], 239, 320 - images[1].getHeight(), 40);
            // drawRegion transform 2 is Sprite.TRANS_MIRROR. It places a mirrored copy of the
            // right-corner image at the left edge.
            g.drawRegion(images[5], 0, 0, images[5].getWidth(), images[5].getHeight(), 2, 1, 320 - images[1].getHeight(), 36);
            Image image1 = images[14];
            // The banner scrolls inside a clip strip at y 5. It moves 2 pixels only when animFrame
            // is 0, so every fourth call, and restarts at x 240 once it has fully left the left
            // edge.
            g.setClip(0, 5, 240, image1.getHeight());
            g.setColor(0xffffff);
            g.drawImage(image1, scrollX, 5, 20);
            if(animFrame == 0)
                scrollX -= 2;
            if(scrollX < -image1.getWidth())
                scrollX = 240;
            g.setClip(0, 0, 240, 320);
            // frameCounter stops at 20. Image 11 steps in from the top-left over the first ten
            // calls, and after that image 12 is drawn on every call except when the counter is 12
            // or 15, which gives a short flicker.
            if(frameCounter < 20)
                frameCounter++;
            if(frameCounter < 5)
                g.drawImage(images[11], 19, -49, 20);
            else
            if(frameCounter < 10)
                g.drawImage(images[11], 4, -34, 20);
            else
            {
                g.drawImage(images[11], -16, -14, 20);
                if(frameCounter != 12 && frameCounter != 15)
                {
                    g.drawImage(images[12], 3, 3, 20);
                    g.drawImage(images[12], 3, 3, 20);
                }
            }
            animFrame++;
            // animFrame cycles 0 to 3, and values 2 and 3 pick the lower half of image 7 and shift
            // images 6 and 8 by 2 pixels. The result is a two-phase pulse that changes every two
            // calls.
            animFrame &= 3;
            g.drawRegion(images[7], 0, animFrame >= 2 ? images[7].getHeight() / 2 : 0, images[7].getWidth(), images[7].getHeight() / 2, 0, 0, 320, 36);
            g.drawImage(images[6], 1 + (animFrame >= 2 ? 2 : 0), 313, 36);
            g.drawImage(images[8], 21, 314 + (animFrame >= 2 ? 2 : 0), 36);
            // Image 9 holds two labels side by side; the right half is used when the back key
            // exits the MIDlet.
            g.drawRegion(images[9], exitOnBack ? images[9].getWidth() / 2 : 0, 0, images[9].getWidth() / 2, images[9].getHeight(), 0, 236, 316, 40);
            drawOutlinedText(g, GameConfig.MOREGAME[selectedTab - 1][0], 120, 37, 17, 0x999999, 0x999999);
            // Images 15 to 17 are the previews for tabs 1 to 3.
            Image image2 = images[15 + selectedTab - 1];
            g.drawImage(image2, 120, 70, 17);
            g.setColor(0);
            // tile reveal effect over the game preview
            for(int i = 0; i < 11; i++)
                for(int j = 0; j < 7; j++)
                {
                    // Both sizes are the same: i + j + 19 - tick, capped at 16. Each 16x16 cell
                    // gets a centred black square of that size. Cell (0,0) starts fully covered
                    // and clears when tick reaches 19, while cell (10,6) clears at tick 35, so the
                    // preview opens diagonally from the top-left.
                    int j1 = (i + j + 16 - tick) + 3;
                    int i2 = (i + j + 16 - tick) + 3;
                    if(j1 < 0 || i2 < 0)
                        continue;
                    if(j1 > 16)
                        j1 = 16;
                    if(i2 > 16)
                        i2 = 16;
                    g.fillRect((240 - image2.getWidth()) / 2 + (i << 4) + (16 - j1 >> 1), 70 + (j << 4) + (16 - i2 >> 1), j1, i2);
                }

            tick++;
            // Created once; the frame bounds come from the preview shown at that time, and all 16
            // points start at the top-left corner.
            if(pathPoints == null)
            {
                pathPoints = new int[16][2];
                pathDx = 0;
                pathDy = 2;
                pathMinX = (240 - image2.getWidth()) / 2 - 3;
                pathMinY = 67;
                pathMaxX = (240 + image2.getWidth()) / 2;
                pathMaxY = 70 + image2.getHeight();
                for(int k = 0; k < pathPoints.length; k++)
                {
                    pathPoints[k][0] = (240 - image2.getWidth()) / 2 - 3;
                    pathPoints[k][1] = 67;
                }

            }
            // snake running around the preview frame
            for(int l = 0; l < 3; l++)
            {
                // The tests make the head go down the left side, right along the bottom, up the
                // right side and left along the top. It moves 2 pixels per step, three steps per
                // call.
                if(pathPoints[0][0] < pathMinX + 2 && pathPoints[0][1] < pathMinY + 10)
                {
                    pathDx = 0;
                    pathDy = 2;
                } else
                if(pathPoints[0][1] <= pathMinY && pathPoints[0][0] < pathMaxX + 10)
                {
                    pathDx = -2;
                    pathDy = 0;
                }
                if(pathPoints[0][0] >= pathMaxX && pathPoints[0][1] > pathMaxY - 10)
                {
                    pathDx = 0;
                    pathDy = -2;
                } else
                if(pathPoints[0][1] >= pathMaxY && pathPoints[0][0] > pathMinX - 10)
                {
                    pathDx = 2;
                    pathDy = 0;
                }
                pathPoints[0][0] += pathDx;
                pathPoints[0][1] += pathDy;
                // Every segment takes its predecessor's spot after the head has moved, so points 0
                // and 1 share the new head position and the tail drops the oldest one.
                for(int j3 = pathPoints.length - 1; j3 >= 1; j3--)
                {
                    pathPoints[j3][0] = pathPoints[j3 - 1][0];
                    pathPoints[j3][1] = pathPoints[j3 - 1][1];
                }

                // Where the tail is decides how much border is painted solid behind the snake. A
                // tail on the left edge fills the left side down to it; on the bottom, the full
                // left side plus the bottom up to it; and so on until the top side finishes the
                // loop.
                if(pathPoints[pathPoints.length - 1][0] == pathMinX)
                {
                    g.setColor(0xff6633);
                    g.fillRect(pathMinX, pathMinY, 2, pathPoints[pathPoints.length - 1][1] - pathMinY);
                } else
                if(pathPoints[pathPoints.length - 1][1] == pathMaxY + 1)
                {
                    g.setColor(0xff6633);
                    g.fillRect(pathMinX, pathMinY, 2, (pathMaxY + 1) - pathMinY);
                    g.fillRect(pathMinX, pathMaxY + 1, pathPoints[pathPoints.length - 1][0] - pathMinX, 2);
                } else
                if(pathPoints[pathPoints.length - 1][0] == pathMaxX + 1)
                {
                    g.setColor(0xff6633);
                    g.fillRect(pathMinX, pathMinY, 2, (pathMaxY + 1) - pathMinY);
                    g.fillRect(pathMinX, pathMaxY + 1, (pathMaxX + 3) - pathMinX, 2);
                    g.fillRect(pathMaxX + 1, pathPoints[pathPoints.length - 1][1], 2, (pathMaxY + 1) - pathPoints[pathPoints.length - 1][1]);
                } else
                if(pathPoints[pathPoints.length - 1][1] == pathMinY)
                {
                    g.setColor(0xff6633);
                    g.fillRect(pathMinX, pathMinY, 2, (pathMaxY + 1) - pathMinY);
                    g.fillRect(pathMinX, pathMaxY + 1, (pathMaxX + 3) - pathMinX, 2);
                    g.fillRect(pathMaxX + 1, pathMinY, 2, (pathMaxY + 1) - pathMinY);
                    g.fillRect(pathPoints[pathPoints.length - 1][0], pathMinY, (pathMaxX + 3) - pathPoints[pathPoints.length - 1][0], 2);
                }
                for(int k3 = 0; k3 < pathPoints.length; k3++)
                {
                    // 4864 is 0x1300, added to the green byte in steps. The head gets 8 steps
                    // (0x66 + 0x98 = 0xfe, near yellow) and the last segments get none (plain
                    // 0xff6633).
                    g.setColor(0xff6633 + (pathPoints.length - k3) / 2 * 4864);
                    g.fillRect(pathPoints[k3][0], pathPoints[k3][1], 2, 2);
                }

                // While the head covers the last stretch of the top side before the corner, a
                // white double frame flashes around the preview.
                if(pathPoints[0][0] >= pathMinX + 2 && pathPoints[0][0] <= pathMinX + 20 && pathPoints[0][1] < pathMinY + 10)
                {
                    g.setColor(0xffffff);
                    g.drawRect((240 - image2.getWidth()) / 2 - 2, 68, image2.getWidth() + 1 + 2, image2.getHeight() + 1 + 2);
                    g.drawRect((240 - image2.getWidth()) / 2 - 3, 67, image2.getWidth() + 5, image2.getHeight() + 5);
                }
                // When the head returns to the start of the loop, the tab advances 1 to 2 to 3 and
                // back to 1, and tick resets so the reveal replays. This is held off while a
                // confirm dialog is open.
                if(pathPoints[0][0] == pathMinX + 2 && pathPoints[0][1] < pathMinY + 10 && !DialogUtil.isOpen())
                {
                    selectedTab = selectedTab != 3 ? selectedTab + 1 : 1;
                    tick = 0;
                }
            }

            g.setColor(0xffffff);
            g.fillRect(pathMinX + 2, pathMaxY - 10, 56, 10);
            Image image3 = images[10];
            // Draws three 17x8 cells in a white bar under the frame, with the active tab in red
            // and marked by image 13. The 4x5 clip shifted by l1 * 4 shows the l1-th 4-pixel slice
            // of image 10.
            for(int l1 = 0; l1 < 3; l1++)
            {
                if(selectedTab - 1 == l1)
                    g.setColor(0xff0000);
                else
                    g.setColor(0x333333);
                g.fillRect(pathMinX + l1 * 18 + 4, pathMaxY - 9, 17, 8);
                if(selectedTab - 1 == l1)
                    g.drawImage(images[13], pathMinX + l1 * 18 + 10, pathMaxY - 9, 36);
                g.setClip(pathMinX + l1 * 18 + 10, pathMaxY - 7, 4, 5);
                g.drawImage(image3, pathMinX + l1 * 18 + 10 - (l1 << 2), pathMaxY - 7, 20);
                g.setClip(0, 0, 240, 320);
            }

            g.setColor(0xffffff);
            g.drawRect((240 - image2.getWidth()) / 2 - 1, 69, image2.getWidth() + 1, image2.getHeight() + 1);
            g.drawRect((240 - image2.getWidth()) / 2 - 4, 66, image2.getWidth() + 7, image2.getHeight() + 7);
            int j2 = (240 - image2.getWidth()) / 2 - 5;
            int j3 = (240 + image2.getWidth()) / 2 + 5;
            int l3 = 70 + image2.getHeight() / 2;
            // The arrows sit 5 pixels outside the preview. arrowDirection nudges the left (1) or
            // right (2) arrow 5 pixels further out for one call, and it is cleared again below.
            // Transform 3 is Sprite.TRANS_ROT180.
            g.drawImage(images[0], j2 - (arrowDirection != 1 ? 0 : 5), l3, 10);
            g.drawRegion(images[0], 0, 0, images[0].getWidth(), images[0].getHeight(), 3, j3 + (arrowDirection != 2 ? 0 : 5), l3, 6);
            g.drawRegion(images[18], 0, 0, images[18].getWidth() / 2, images[18].getHeight(), 0, (j2 - (arrowDirection != 1 ? 0 : 5)) - 5, l3, 10);
            g.drawRegion(images[18], images[18].getWidth() / 2, 0, images[18].getWidth() / 2, images[18].getHeight(), 0, j3 + (arrowDirection != 2 ? 0 : 5) + 5, l3, 6);
            // Three info lines start 15 pixels below the preview height and are spaced 23 pixels
            // apart.
            int k1 = 70 + images[15].getHeight() + 15;
            for(int i3 = 0; i3 < 3; i3++)
            {
                drawOutlinedText(g, GameConfig.MOREGAME_INFO[selectedTab - 1][i3], 120, k1, 17, 0xffffff, 0xffffff);
                k1 = k1 + 18 + 5;
            }

            arrowDirection = 0;
            // While the confirm dialog is open, keys only answer it. Confirming moves to state
            // 204, which opens the tab's link and ends the MIDlet.
            if(DialogUtil.isOpen())
            {
                if(DialogUtil.isConfirmed())
                    host.changeState(204);
                if(DialogUtil.isCancelled())
                    DialogUtil.dismiss();
                break;
            }
            switch(GameCanvas2.keyCode)
            {
            case -7: 
                if(exitOnBack)
                    STA.midlet.notifyDestroyed();
                else
                    host.back();
                break;

            case -6: 
                DialogUtil.setup("\u4e0b\u8f7d\u6e38\u620f\u53ef\u80fd\u4f1a\u9000\u51fa\u6e38\u620f\uff0c\u662f\u5426\u786e\u5b9a\uff1f", "\u786e\u5b9a", "\u53d6\u6d88");
                DialogUtil.show();
                break;

            case -5: 
            case 53: // '5'
                DialogUtil.setup("\u4e0b\u8f7d\u6e38\u620f\u53ef\u80fd\u4f1a\u9000\u51fa\u6e38\u620f\uff0c\u662f\u5426\u786e\u5b9a\uff1f", "\u786e\u5b9a", "\u53d6\u6d88");
                DialogUtil.show();
                break;

            case -4: 
            case 54: // '6'
                // Changing tabs puts the snake head back at the top-left, heading down, and resets
                // tick, so both the lap and the reveal restart for the new preview.
                selectedTab = selectedTab != 3 ? selectedTab + 1 : 1;
                arrowDirection = 2;
                pathPoints[0][0] = (240 - image2.getWidth()) / 2 - 3;
                pathPoints[0][1] = pathMinY;
                pathDx = 0;
                pathDy = 2;
                tick = 0;
                break;

            case -3: 
            case 52: // '4'
                selectedTab = selectedTab != 1 ? selectedTab - 1 : 3;
                arrowDirection = 1;
                pathPoints[0][0] = (240 - image2.getWidth()) / 2 - 3;
                pathPoints[0][1] = pathMinY;
                pathDx = 0;
                pathDy = 2;
                tick = 0;
                break;
            }
            break;

        case 203: 
            // Payment overlay. pendingAction 1 and 10 allow the send key only once the text has
            // been scrolled to its end; 11 offers a retry that goes back to the fee description;
            // 12 reports success to the host.
            switch(pendingAction)
            {
            case 10:
                (new StringBuffer()).append("\u53d1\u9001\u6210\u529f\uff0c\u8fd8\u9700\u53d1\u9001").append(GameConfig.SMS_ReqCount_OfCharge[selectedIndex] - sentCounts[selectedIndex]).append("\u6761\uff0c").append(GameConfig.SMS_CONTENTAMOUNT[selectedIndex] / GameConfig.SMS_ReqCount_OfCharge[selectedIndex]).append("\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002").toString();
                break;

            default:
                break;
            }
            host.drawOverlay(pendingAction, selectedIndex);
            switch(pendingAction)
            {
            case 1:
            case 10:
                if(dialog.isAtEnd(false, 5, false, 2))
                    host.setLeftSoftkey("\u786e\u5b9a", 0xffffff);
                host.drawSoftkeys();
                switch(GameCanvas2.keyCode)
                {
                case -7: 
                    returnToList();
                    break;

                case -6: 
                    if(dialog.isAtEnd(false, 5, false, 2))
                        setState(5, selectedIndex);
                    break;
                }
                break;

            case 11:
                host.setLeftSoftkey("\u91cd\u8bd5", 0xffffff);
                host.drawSoftkeys();
                switch(GameCanvas2.keyCode)
                {
                case -7: 
                    returnToList();
                    break;

                case -6: 
                    setState(1, selectedIndex);
                    break;
                }
                break;

            case 12: 
                host.setLeftSoftkey("\u786e\u5b9a", 0xffffff);
                switch(GameCanvas2.keyCode)
                {
                case -6: 
                    host.onDialogResult(true, selectedIndex);
                    // -1 matches no case, so once success has been reported, further key presses
                    // do nothing here.
                    pendingAction = -1;
                    break;
                }
                break;

            default:
                break;
            }
            break;

        default:
            break;
        }
        switch(host.getState())
        {
        case 60000: 
            host.drawRanking(pendingMode);
            // pendingMode above 1 means ranking data (2) or a text message (3) has arrived. Only
            // then are softkeys drawn and keys handled.
            if(pendingMode > 1)
            {
                host.setLeftSoftkey("QQ\u793e\u533a", textColor);
                host.drawSoftkeys();
                switch(GameCanvas2.keyCode)
                {
                case -7: 
                    // menuChoice chooses where back leads; openRanking sets it to 0, which means
                    // host.back().
                    if(menuChoice == 0)
                    {
                        host.back();
                        break;
                    }
                    if(menuChoice == 1)
                        host.backToMenu();
                    break;

                case -6: 
                    qqClient.openSession();
                    break;
                }
            }
            break;

        case 60001: 
            host.drawAccountScreen(uiState);
            // uiState 0 is the prompt, 1 is uploading (keys ignored while waiting), 2 is the error
            // screen and 3 is the result. Both 0 and 2 start the upload through setStatus 4.
            switch(uiState)
            {
            case 0:
                switch(GameCanvas2.keyCode)
                {
                case -7: 
                    host.closeUpload();
                    break;

                case -6: 
                case -5: 
                    setStatus(4, "\u6b63\u5728\u4e0a\u4f20...");
                    break;
                }
                break;

            case 1:
                break;

            case 2:
                switch(GameCanvas2.keyCode)
                {
                case -7: 
                    host.closeUpload();
                    break;

                case -6: 
                    setStatus(4, "\u6b63\u5728\u4e0a\u4f20...");
                    break;
                }
                break;

            case 3:
                switch(GameCanvas2.keyCode)
                {
                case -7: 
                    host.closeUpload();
                    break;

                case -6: 
                    qqClient.connect();
                    break;

                // the challenge offered after an upload: QQ login, then the player list
                case -5: 
                case 53: // '5'
                    host.changeState(60002);
                    break;
                }
                break;
            }
            break;

        case 60002: 
            // Once logged in, this state moves straight on to a fresh player fetch for tab 1.
            if(qqClient.client.isLogin())
            {
                requestPlayers(1, 0);
                break;
            }
            host.drawLoginPrompt("\u8bf7\u5148\u767b\u5f55QQ");
            switch(GameCanvas2.keyCode)
            {
            case -7: // x7 (-7)
                host.back();
                break;

            case -6: // x6 (-6)
            case -5: // O (-5)
            case 53: // '5' (5)
                // Starts the login and re-enters this state, so the login check is repeated on the
                // next call.
                qqClient.client.startMBox(1, 17);
                host.changeState(60002);
                break;
            }
            break;

        case 60003: 
            String s1 = "";
            // loadState 0 is loading, 1 is a ready list and 2 is a fetch error; tab switching is
            // refused while loading.
            switch(loadState)
            {
            case 0:
                s1 = "\u6570\u636e\u83b7\u53d6\u4e2d";
                break;

            case 1:
                if(playerList.size() == 0)
                    s1 = "\u6682\u65e0\u6570\u636e";
                else
                    s1 = "\u73a9\u5bb6\u76f8\u5173\u7684\u6570\u636e";
                break;

            case 2:
                s1 = "\u83b7\u53d6\u6570\u636e\u5f02\u5e38\uff01";
                break;
            }
            host.drawPlayerList(loadState, s1);
            switch(loadState)
            {
            case 1:
                switch(GameCanvas2.keyCode)
                {
                case -7: // x7 (-7)
                    host.back();
                    break;

                case -6: // x6 (-6)
                case -5: // O (-5)
                case 53: // '5' (5)
                    selectedPlayer = playerList.getSelected();
                    // A negative selection means no row is selected, so no challenge is sent.
                    if(selectedPlayer >= 0)
                        challengePlayer(selectedPlayer, 0);
                    break;

                case -2: 
                case 56: // '8' (8)
                    playerList.moveDown(false);
                    break;

                case -1: 
                case 50: // '2' (2)
                    playerList.moveUp(false);
                    break;
                }
                break;

            case 2:
                switch(GameCanvas2.keyCode)
                {
                case -7: 
                    host.back();
                    break;

                case -6: 
                    requestPlayers(tabIndex, 0);
                    break;
                }
                break;
            }
            if(loadState != 0)
            {
                switch(GameCanvas2.keyCode)
                {
                case -4: 
                case 54: // '6'
                    // Whatever the helpers return, 5 folds back to 1 and 0 to 4. This keeps
                    // tabIndex at 1 to 4, as tabNames indexing needs.
                    tabIndex = GameCanvas2.next(tabIndex, 6, true);
                    if(tabIndex == 5)
                        tabIndex = 1;
                    requestPlayers(tabIndex, 0);
                    break;

                case -3: 
                case 52: // '4'
                    tabIndex = GameCanvas2.previous(tabIndex, 5, true);
                    if(tabIndex == 0)
                        tabIndex = 4;
                    requestPlayers(tabIndex, 0);
                    break;
                }
            }
            break;

        case 60004: 
            String s2 = "";
            // challengeState 0 is connecting, 1 is the matchup view, 2 is a failure and 3 means a
            // challenge against someone else is already running.
            switch(challengeState)
            {
            case 0:
                s2 = "\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668";
                break;

            case 1:
                s2 = "\u5ba3\u6218\u6210\u529f\uff0c\u663e\u793a\u53cc\u65b9\u6e38\u620f\u6570\u636e";
                break;

            case 2:
                s2 = "\u6311\u6218\u5931\u8d25\uff0c\u662f\u5426\u91cd\u8bd5\uff1f";
                break;

            case 3:
                s2 = "\u6b63\u5728\u6311\u6218\u5176\u4ed6\u9009\u624b\uff0c\u65e0\u6cd5\u7ee7\u7eed\u6311\u6218";
                break;
            }
            host.drawChallenge(challengeState, s2);
            switch(challengeState)
            {
            case 1:
                switch(GameCanvas2.keyCode)
                {
                case -7: // x7 (-7)
                    host.showPlayerList();
                    break;

                case -6: // x6 (-6)
                    break;
                }
                break;

            case 2:
                switch(GameCanvas2.keyCode)
                {
                case -7: 
                    // State 1 redraws the cached list without fetching it again.
                    requestPlayers(tabIndex, 1);
                    break;

                case -6: 
                    challengePlayer(selectedPlayer, 0);
                    break;
                }
                break;

            case 3:
                switch(GameCanvas2.keyCode)
                {
                case -7: 
                    // From the busy state, the right key gives up the current opponent first.
                    giveUpChallenge(0);
                    break;

                case -6: 
                    break;
                }
                break;
            }
            break;

        case 60005: 
            String s3 = "";
            switch(giveupState)
            {
            case 0:
                s3 = "\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668";
                break;

            case 1:
                s3 = "\u6210\u529f\u653e\u5f03\u5bf9\u624b";
                break;

            case 2:
                s3 = "\u653e\u5f03\u5bf9\u624b\u5931\u8d25";
                break;
            }
            host.drawGiveUp(giveupState, s3);
            // giveupState 0 waits for the server. In 1, the left key challenges the selected
            // player again; in 2, it retries the give-up and the right key returns to the cached
            // list.
            switch(giveupState)
            {
            case 0:
                return;

            case 1:
                if(GameCanvas2.keyCode == -6)
                    challengePlayer(selectedPlayer, 0);
                break;

            case 2:
                if(GameCanvas2.keyCode == -6)
                {
                    giveUpChallenge(0);
                    return;
                }
                if(GameCanvas2.keyCode == -7)
                    requestPlayers(tabIndex, 1);
                break;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Resets the showcase counters on each call. The 19 images /moregame/0.png to 18.png load only
     * while slot 0 is empty. A failure stops the loop, leaving later slots null, and slot 0 stays
     * empty if the first load failed, so the next entry tries again.
     */
    private void loadImages()
    {
        selectedTab = 1;
        frameCounter = 0;
        scrollX = 206;
        if(images[0] == null)
            try
            {
                for(int i = 0; i < 19; i++)
                    images[i] = Image.createImage((new StringBuffer()).append("/moregame/").append(i).append(".png").toString());

            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                System.out.println("\u52a0\u8f7d\u66f4\u591a\u6e38\u620f\u56fe\u7247\u5f02\u5e38");
            }
    }

    /**
     * Handles the payment result for selectedIndex: -1 shows the failure text, and 1 counts one
     * sent message. For example, with 3 required, the second success leaves the count at 2 and
     * shows the partial text (10), and the third shows success (12).
     */
    public final void handleCommand(int cmd)
    {
        switch(cmd)
        {
        case -1: 
            setState(11, selectedIndex);
            break;

        case 1:
            if(GameConfig.ENABLE_CHARGING[selectedIndex])
            {
                sentCounts[selectedIndex]++;
                buildFeeTexts();
                if(sentCounts[selectedIndex] < GameConfig.SMS_ReqCount_OfCharge[selectedIndex])
                    setState(10, selectedIndex);
                else
                    setState(12, selectedIndex);
            } else
            {
                setState(12, selectedIndex);
            }
            // one byte per fee point; only the first 10 bytes are stored
            for(int i = 0; i < GameConfig.maxFeeCount; i++)
            {
                int j = sentCounts[i];
                if(i < 10)
                    ResourceBytes.buffer[i] = (byte)(0xff & j);
            }

            try
            {
                RecordStore recordstore;
                // setRecord needs record 1 to exist, which loadSavedData makes sure of on first
                // run.
                if((recordstore = RecordStore.openRecordStore("zhadanr_v1aQQ", true)) == null)
                    return;
                recordstore.setRecord(1, ResourceBytes.buffer, 0, ResourceBytes.buffer.length);
                if(recordstore != null)
                    recordstore.closeRecordStore();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                return;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Returns false without opening anything when charging is on and this fee point already has
     * all its messages; otherwise it opens the payment overlay on the fee description and returns
     * true.
     */
    public final boolean trySend(int i)
    {
        if(GameConfig.ENABLE_CHARGING[i] && sentCounts[i] >= GameConfig.SMS_ReqCount_OfCharge[i])
        {
            return false;
        } else
        {
            host.changeState(203);
            setState(1, i);
            return true;
        }
    }

    /**
     * Starts payment action action for fee point index. The key code is set to a value no handler
     * matches, so the key that led here is not acted on again by the new overlay in the same call.
     * The text view and list renderer are created on first use.
     */
    private void setState(int action, int index)
    {
        GameCanvas2.keyCode = 0xfffffff;
        SoundManager.stopAll();
        pendingAction = action;
        selectedIndex = index;
        if(dialog == null)
        {
            dialog = new TextWrapper();
            dialog.color = 0xffffff;
            menu = new ListRenderer();
        }
        switch(pendingAction)
        {
        // Action 5 sends: it stops the game loop, then charges the per-message price (the same
        // integer division as the fee text) through onCommand when FeeMode is "0", or through
        // onMessage with the number and order code otherwise.
        case 5:
            host.showPaymentMessage(action, selectedIndex, GameConfig.SENDING_TEXTS[selectedIndex]);
            GameCanvas2.setRunning(false);
            if(GameConfig.PAYPOINT)
            {
                if(STA.midlet.getAppProperty("FeeMode") != null && STA.midlet.getAppProperty("FeeMode").equals("0"))
                {
                    payment.onCommand(GameConfig.SMS_CONTENTAMOUNT[selectedIndex] / GameConfig.SMS_ReqCount_OfCharge[selectedIndex], GameConfig.typeCodes[selectedIndex], GameConfig.sequenceCodes[selectedIndex]);
                    break;
                }
                payment.onMessage(GameConfig.smsNumbers[selectedIndex], GameConfig.orderCodes[selectedIndex]);
                break;
            } else
            {
                payment.onMessage("10086", "test");
                return;
            }

        case 1:
            host.showPaymentMessage(action, selectedIndex, feeTexts[selectedIndex]);
            break;

        case 10:
            String s = (new StringBuffer()).append("\u53d1\u9001\u6210\u529f\uff0c\u8fd8\u9700\u53d1\u9001").append(GameConfig.SMS_ReqCount_OfCharge[selectedIndex] - sentCounts[selectedIndex]).append("\u6761\uff0c").append(GameConfig.SMS_CONTENTAMOUNT[selectedIndex] / GameConfig.SMS_ReqCount_OfCharge[selectedIndex]).append("\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002").toString();
            host.showPaymentMessage(action, selectedIndex, s);
            break;

        case 11:
            host.showPaymentMessage(action, selectedIndex, GameConfig.FAILURE_TEXTS[selectedIndex]);
            break;

        case 12:
            host.showPaymentMessage(action, selectedIndex, GameConfig.SUCCESS_TEXTS[selectedIndex]);
            break;
        }
    }

    /**
     * Lays the text out 220 pixels wide in the shared dialog, which must already exist; setState
     * creates it.
     */
    public final void showDialog(int action, int index, String s)
    {
        dialog.setText(s);
        dialog.layout(220, 320);
    }

    /**
     * Reports a cancelled payment for the current fee point to the host.
     */
    private void returnToList()
    {
        host.onDialogResult(false, selectedIndex);
    }

    public final void drawLoadingRanking()
    {
        drawOutlinedText(GameCanvas2.graphics, "\u6b63\u5728\u83b7\u53d6\u79ef\u5206...", 120, 49, 17, textColor, 0xffffff);
        // Polled on each draw so that a stalled ranking request can time out.
        qqClient.checkTimeout();
    }

    /**
     * Shows 11 rows from scrollIndex, and scrolls down only while more rows remain below the
     * window. lines must already be set by setLines mode 2 or 3.
     */
    public final void drawRankingList()
    {
        Graphics g = GameCanvas2.graphics;
        if(lines.length <= 0)
        {
            drawOutlinedText(g, "\u65e0\u79ef\u5206\u6570\u636e", 120, 50, 17, textColor, 0xffffff);
            return;
        }
        switch(GameCanvas2.repeatedKey)
        {
        case -2: 
        case 56: // '8'
            if(scrollIndex + 11 < lines.length)
                scrollIndex = GameCanvas2.next(scrollIndex, lines.length, false);
            break;

        case -1: 
        case 50: // '2'
            if(scrollIndex > 0)
                scrollIndex = GameCanvas2.previous(scrollIndex, lines.length, false);
            break;

        default:
            break;
        }
        int l = 70;
        if(11 < lines.length)
        {
            GameCanvas2.graphics.setColor(0x254a);
            GameCanvas2.graphics.drawRect(230, 70, 2, 217);
            GameCanvas2.graphics.setColor(0x0b607d);
            GameCanvas2.graphics.fillRect(231, 70, 1, 217);
            GameCanvas2.graphics.setColor(0x49f9fa);
            // The track is 217 pixels and 2387 is 217 * 11, so the thumb size reflects 11 visible
            // rows. For example, 22 lines give a 108-pixel thumb at offset scrollIndex * 217 / 22.
            GameCanvas2.graphics.fillRect(231, 70 + (scrollIndex * 217) / lines.length, 1, 2387 / lines.length);
        }
        GameCanvas2.graphics.setColor(textColor);
        drawOutlinedText(g, "\u6392\u540d", 15, 50, 20, textColor, shadowColor);
        drawOutlinedText(g, "\u5206\u6570", 105, 50, 24, textColor, shadowColor);
        drawOutlinedText(g, "QQ\u6635\u79f0", 135, 50, 20, textColor, shadowColor);
        for(int i1 = scrollIndex; i1 < scrollIndex + 11 && i1 < lines.length; i1++)
        {
            int l1;
            // each entry is "score|nickname"
            if((l1 = lines[i1].indexOf("|")) <= 0)
            {
                l += 20;
                continue;
            }
            drawOutlinedText(g, (new StringBuffer()).append("").append(i1 + 1).toString(), 15, l, 20, textColor, shadowColor);
            drawOutlinedText(g, lines[i1].substring(0, l1), 105, l, 24, textColor, shadowColor);
            String s = lines[i1].substring(l1 + 1, lines[i1].length());
            // Nicknames wider than 90 pixels are cut to four characters plus an ellipsis.
            if(GameCanvas2.font.stringWidth(s) > 90)
                s = (new StringBuffer()).append(s.substring(0, 4)).append("...").toString();
            drawOutlinedText(g, s, 135, l, 20, textColor, shadowColor);
            l += 20;
        }
    }

    /**
     * Same scrolling scheme as the ranking list, but with 13 rows in a 270-pixel track: 3510 is
     * 270 * 13, so 26 lines give a 135-pixel thumb.
     */
    public final void drawTextLines()
    {
        Graphics g = GameCanvas2.graphics;
        int i = 270;
        int k = 230;
        int j = 50;
        switch(GameCanvas2.repeatedKey)
        {
        case -2: 
        case 56: // '8'
            if(scrollIndex + 13 < lines.length)
                scrollIndex = GameCanvas2.next(scrollIndex, lines.length, false);
            break;

        case -1: 
        case 50: // '2'
            if(scrollIndex > 0)
                scrollIndex = GameCanvas2.previous(scrollIndex, lines.length, false);
            break;

        default:
            break;
        }
        int i1 = j;
        if(13 < lines.length)
        {
            GameCanvas2.graphics.setColor(0x254a);
            GameCanvas2.graphics.drawRect(k, j, 2, i);
            GameCanvas2.graphics.setColor(0x0b607d);
            GameCanvas2.graphics.fillRect(1 + k, j, 1, i);
            GameCanvas2.graphics.setColor(0x49f9fa);
            GameCanvas2.graphics.fillRect(1 + k, j + (scrollIndex * i) / lines.length, 1, 3510 / lines.length);
        }
        GameCanvas2.graphics.setColor(textColor);
        for(int l = scrollIndex; l < scrollIndex + 13 && l < lines.length; l++)
        {
            drawOutlinedText(g, lines[l], 120, i1, 17, 0xffffff, 0xffffff);
            i1 += 20;
        }

    }

    /**
     * Sets uiState, then does what that state needs: 0 and 2 store the text for the error view,
     * and 3 wraps the result text 230 pixels wide. 4 either fetches data 1002 first, when the
     * logged-in user has status 1 and no opponent is known, or goes straight to uploading.
     */
    private void setStatus(int uiStateValue, String s)
    {
        uiState = uiStateValue;
        switch(uiStateValue)
        {
        case 0:
        case 2:
            message = s;
            break;

        case 1:
            break;

        case 3:
            if(uploadDialog == null)
            {
                uploadDialog = new TextWrapper();
                menu = new ListRenderer();
            }
            uploadDialog.color = 0xffffff;
            uploadDialog.setText(s);
            uploadDialog.layout(230, 240);
            uploadDialog.scrollBarWidth = 8;
            break;

        case 4:
            if(qqClient.userInfo != null && qqClient.userInfo.status == 1 && qqClient.oppUserInfo == null)
            {
                MBoxManager.mode = 1;
                opponentResult = 2;
                qqClient.client.requestData(1002);
            } else
            {
                MBoxManager.mode = 0;
                // The recursive call replaces uiState 4 with 1, so the upload view shows while the
                // score is sent.
                setStatus(1, "\u6b63\u5728\u4e0a\u4f20...");
                qqClient.uploadScore(score, shareTitle, shareDesc, "");
            }
            break;
        }
    }

    public final void drawUploadTitle(Graphics graphics)
    {
        drawOutlinedText(graphics, "\u79ef\u5206\u4e0a\u4f20", 120, 25, 17, textColor, 0xff0000);
    }

    public final void drawUploadPrompt(Graphics graphics)
    {
        drawOutlinedText(graphics, (new StringBuffer()).append("\u5f53\u524d\u79ef\u5206\uff1a").append(score).toString(), 120, 75, 17, textColor, shadowColor);
        drawOutlinedText(graphics, "\u5f3a\u70c8\u63a8\u8350\u4e0a\u4f20\u79ef\u5206\uff0c", 120, 105, 17, textColor, shadowColor);
        drawOutlinedText(graphics, "\u51b2\u51fb\u5168\u56fd\u73a9\u5bb6\u6392\u884c\u699c", 120, 135, 17, textColor, shadowColor);
        host.setLeftSoftkey("\u4e0a\u4f20", textColor);
        host.drawSoftkeys();
    }

    /**
     * loadingTick cycles 0 to 29, and one dot appears per 5 ticks, 8 pixels apart; tick 17 shows 3
     * dots. The text sits one font height above the screen centre.
     */
    public final void drawUploading(Graphics graphics)
    {
        graphics.setColor(textColor);
        int i = GameCanvas2.fontHeight;
        int j = 160 - i;
        graphics.drawString("\u6b63\u5728\u4e0a\u4f20", 120, j, 17);
        loadingTick++;
        loadingTick %= 30;
        for(int k = 0; k < loadingTick / 5; k++)
            graphics.fillRect(103 + (k << 3), j + i + 5, 2, 2);

        qqClient.checkTimeout();
    }

    public final void drawUploadResult()
    {
        // Needs uploadDialog from setStatus 3, which runs when an upload succeeds.
        menu.drawList(uploadDialog, 5, 70, 20);
        drawOutlinedText(GameCanvas2.graphics, "\u63095\u952e\u6311\u6218\u5176\u4ed6\u73a9\u5bb6", 120, 270, 17, textColor, shadowColor);
        host.setLeftSoftkey("QQ\u793e\u533a", textColor);
        host.drawSoftkeys();
    }

    public final void drawUploadError(Graphics graphics)
    {
        drawOutlinedText(graphics, message, 120, 95, 17, textColor, shadowColor);
        host.setLeftSoftkey("\u91cd\u65b0\u4e0a\u4f20", textColor);
        host.drawSoftkeys();
    }

    /**
     * Mode 1 starts the ranking request; 2 keeps the raw text and splits it into rows; 3 wraps a
     * plain message 230 pixels wide. Every mode is recorded in pendingMode, which gates the
     * ranking softkeys.
     */
    private void setLines(int mode, String s)
    {
        switch(mode)
        {
        case 1:
            qqClient.startOperation(6);
            break;

        case 2:
            lastText = s;
            // split the ranking data on the "|#|" separator
            String s1 = "|#|";
            String s2 = s;
            Vector vector = new Vector();
            if(s1 == null)
                s1 = "\n";
            int j = s2.length();
            int k = s1.length();
            int l = 0;
            int i = 0;
            if(j == 0)
                vector.addElement(s2);
            // Tracing "a|#|b": the separator is found at 1, giving "a", and the search resumes at
            // 4, where nothing is found, giving "b". An empty input gives one empty row, and a
            // trailing separator gives a trailing empty row, which drawRankingList shows as a
            // blank line.
            while(l < j) 
            {
                if((l = s2.indexOf(s1, i)) == -1)
                    l = j;
                vector.addElement(s2.substring(i, l));
                i = l + k;
            }
            String[] parts = new String[vector.size()];
            for(int i1 = 0; i1 < parts.length; i1++)
                parts[i1] = (String)vector.elementAt(i1);
            lines = parts;
            break;

        case 3:
            lines = TextUtil.wrapLines(s, "\n", 230, false);
            break;
        }
        pendingMode = mode;
    }

    public final void setEnabled(boolean flag)
    {
        host.setSound(flag);
    }

    /**
     * On error, each action goes to its error view. 2 goes to the upload error, 3 to a ranking
     * message, 1 and 6 to the overlay prompt, and 7, 8 and 9 to the failed list, challenge and
     * give-up states. On success, 2 shows the upload result and 3 parses the ranking, where null
     * or the literal "null" counts as no data.
     */
    public final void onResult(int action, boolean isError, String message)
    {
        if(isError)
        {
            switch(action)
            {
            case 2:
                setStatus(2, message);
                return;

            case 3:
                setLines(3, message);
                return;

            case 1:
            case 6:
                promptText = message;
                lines = TextUtil.wrapLines(promptText, "\n", 230, false);
                showPrompt = true;
                return;

            case 7:
                requestPlayers(tabIndex, 2);
                return;

            case 8:
                challengePlayer(selectedPlayer, 2);
                return;

            case 9:
                giveUpChallenge(2);
                break;
            }
            return;
        }
        switch(action)
        {
        case 2:
            setStatus(3, message);
            break;

        case 3:
            if(message == null || message.equals("null"))
            {
                setLines(3, "\u65e0\u6392\u884c\u699c\u6570\u636e");
            } else
            {
                setLines(2, message);
            }
            break;
        }
    }

    /**
     * Calls connect on the client before leaving. Action 0 returns to the host and turns sound
     * back on, and action 1 goes to the menu.
     */
    public final void exitOnline(int action)
    {
        qqClient.connect();
        if(action == 0)
        {
            host.back();
            setEnabled(true);
        }
        if(action == 1)
            host.backToMenu();
    }

    public final void openRanking(int action)
    {
        menuChoice = 0;
        host.changeState(60000);
    }

    /**
     * Keeps the score and the two share strings for the upload that setStatus 4 sends.
     */
    public final void submitScore(int level, String gameName, String description)
    {
        shareTitle = gameName;
        shareDesc = description;
        score = level;
        host.changeState(60001);
    }

    /**
     * Switches to the list state first, then stores loadState. 0 clears the shared mode flag,
     * starts operation 7 and requests player info for the tab with arguments 10 and 1. 1 lets the
     * host rebuild the list from data already fetched, and 2 only changes what is drawn.
     */
    private void requestPlayers(int tab, int state)
    {
        host.changeState(60003);
        loadState = state;
        tabIndex = tab;
        switch(loadState)
        {
        case 0:
            MBoxManager.mode = 1;
            qqClient.startOperation(7);
            qqClient.client.requestPlayerInfo(tabIndex, 10, 1);
            break;

        case 1:
            host.onPlayersLoaded();
            break;
        }
    }

    public final void onPlayersLoaded()
    {
        // Copies players out of the client, then sizes a two-column list at 16, 57, 208 by 213
        // pixels with 30-pixel items. The visible rows are 213 / rowHeight minus 2, and selection
        // goes to the first row. An empty array gives a size-0 list, which drawPlayerList shows as
        // a no-data text.
        qqClient.players = qqClient.client.getPlayersInfo();
        playerList.setStyle(0);
        playerList.setBounds(16, listTop, 208, listHeight);
        playerList.setGrid(qqClient.players.length, 2);
        playerList.setItemHeight(30);
        playerList.setVisibleRows(listHeight / ListView.rowHeight - 2);
        playerList.setItemCount(qqClient.players.length);
        playerList.setColumnWidth(0, 60);
        playerList.setColumnWidth(1, 40);
        playerList.setSelection(0);
    }

    /**
     * Only type 0 contacts the server, joining a challenge with the row's uid, data value and
     * score; index must be a valid row of players. Other types only choose what drawChallenge
     * shows.
     */
    private void challengePlayer(int index, int type)
    {
        host.changeState(60004);
        challengeState = type;
        switch(challengeState)
        {
        case 0:
            MBoxManager.mode = 1;
            qqClient.startOperation(8);
            System.out.println((new StringBuffer()).append(" \u6311\u6218\u4e86==========").append(qqClient.players[index].dataValue).toString());
            qqClient.client.joinChallenge(qqClient.players[index].uid, qqClient.players[index].dataValue, qqClient.players[index].score);
            break;
        }
    }

    private void giveUpChallenge(int state)
    {
        host.changeState(60005);
        // The opponent is read fresh before the request, and state 0 needs it to be non-null for
        // its uid.
        qqClient.oppUserInfo = qqClient.client.getOppUserInfo();
        giveupState = state;
        switch(giveupState)
        {
        case 0:
            qqClient.startOperation(9);
            MBoxManager.mode = 1;
            qqClient.client.giveupChallenge(qqClient.oppUserInfo.uid);
            break;
        }
    }

    /**
     * Returns a fixed placeholder for a null or empty key. Type 0 gives the first byte of the
     * key's default-encoding bytes as a signed decimal. Type 1 checks bits 2, 4 and 8 of the
     * second byte, adding one marker per set bit (6 sets two), or "X" if none is set. Any other
     * type returns shareDesc.
     */
    private String parseDataKey(String s, int type)
    {
        if(s == null)
            return "\u672a\u77e5";
        if(s.length() == 0)
            return "\u672a\u77e5";
        byte bytes[] = s.getBytes();
        String s2 = shareDesc;
        switch(type)
        {
        case 0:
            s2 = (new StringBuffer()).append("").append(bytes[0]).toString();
            break;

        case 1:
            s2 = "";
            byte weaponBits = bytes[1];
            System.out.println((new StringBuffer()).append("temp1 ======================= ").append(weaponBits).toString());
            if((weaponBits & 2) != 0 || (weaponBits & 4) != 0 || (weaponBits & 8) != 0)
            {
                if((weaponBits & 2) != 0)
                    s2 = (new StringBuffer()).append(s2).append("@\u706b@/").toString();
                if((weaponBits & 4) != 0)
                    s2 = (new StringBuffer()).append(s2).append("\u65e0/").toString();
                if((weaponBits & 8) != 0)
                    s2 = (new StringBuffer()).append(s2).append("$\u51b0$/").toString();
            } else
            {
                s2 = "X";
            }
            break;
        }
        return s2;
    }

    public final void showPlayerList()
    {
        requestPlayers(tabIndex, 1);
    }

    /**
     * Action 7 is the user-info reply. userInfoResult is only ever set to -1 in this class, so
     * success here always leads to a fresh fetch. Action 8 picks the matchup view (opponentResult
     * 0) or the busy view (1). Actions 10 and 11 report the challenge join and the give-up.
     */
    public final void onResponse(int action, ResponseInfo info)
    {
        switch(action)
        {
        case 7:
            if(info.getCode() == 0)
            {
                qqClient.userInfo = qqClient.client.getUserInfo();
                if(userInfoResult == 1)
                {
                    requestPlayers(tabIndex, 1);
                } else
                {
                    requestPlayers(tabIndex, 0);
                }
            } else
            {
                requestPlayers(tabIndex, 2);
            }
            break;

        case 8:
            if(info.getCode() == 0)
            {
                qqClient.oppUserInfo = qqClient.client.getOppUserInfo();
                if(opponentResult == 0)
                    challengePlayer(selectedPlayer, 1);
                else
                if(opponentResult == 1)
                    challengePlayer(selectedPlayer, 3);
            } else
            {
                challengePlayer(selectedPlayer, 2);
            }
            break;

        case 9:
            if(info.getCode() == 0)
            {
                qqClient.players = qqClient.client.getPlayersInfo();
                requestPlayers(tabIndex, 1);
            } else
            {
                requestPlayers(tabIndex, 2);
            }
            break;

        case 10:
            int code = info.getCode();
            if(code == 0)
            {
                opponentResult = 0;
                // Codes 0 and -1 both fetch data 1002 before deciding, and the stored
                // opponentResult tells response 8 which view to show.
                qqClient.client.requestData(1002);
            } else
            if(code == -1)
            {
                opponentResult = 1;
                qqClient.client.requestData(1002);
            } else
            {
                challengePlayer(selectedPlayer, 2);
            }
            break;

        case 11:
            if(info.getCode() == 0)
                giveUpChallenge(1);
            else
                giveUpChallenge(2);
            break;
        }
    }

    public final void drawLoginPrompt()
    {
        GameCanvas2.clearScreen(0);
        drawOutlinedText(GameCanvas2.graphics, "\u8bf7\u5148\u767b\u5f55QQ", 120, 160, 17, textColor, shadowColor);
        host.setLeftSoftkey("\u786e\u5b9a", textColor);
        host.drawSoftkeys();
    }

    /**
     * Forwards list cell background painting to the host's panel drawer.
     */
    public final void drawAt(int x, int y, int width, int height, int row, int column, boolean selected, int listId, int style)
    {
        host.drawPanel(x, y, width, height, row, column, selected, listId, style);
    }

    /**
     * Handles listId 0 only. Column 0 shows the nickname, cut to four characters past 118 pixels,
     * with the challenge details added under it on the selected row; column 1 shows the score
     * right-aligned against the cell's right edge.
     */
    public final void drawPlayerRow(int x, int y, int width, int height, int row, int column, boolean selected, int listId)
    {
        switch(listId)
        {
        case 0:
            if(column == 0)
            {
                GameCanvas2.graphics.setColor(0xffffff);
                if(selected)
                {
                    String s = qqClient.players[row].nickName;
                    if(GameCanvas2.font.stringWidth(s) > 118)
                        s = (new StringBuffer()).append(qqClient.players[row].nickName.substring(0, 4)).append("...").toString();
                    drawOutlinedText(GameCanvas2.graphics, s, x + 30, y + 15 - 9, 20, textColor, shadowColor);
                    if(qqClient.players[row].dataKey != null)
                    {
                        drawOutlinedText(GameCanvas2.graphics, (new StringBuffer()).append("\u6311\u6218\u5173\u5361\uff1a").append(parseDataKey(qqClient.players[row].dataKey, 0)).toString(), x + 40, y + 30 + ((height - 30) * 3) / 4 - 9, 20, textColor, shadowColor);
                    } else
                    {
                        drawOutlinedText(GameCanvas2.graphics, "\u4f7f\u7528\u6b66\u5668\uff1a\u672a\u77e5", x + 40, y + 30 + (height - 30) / 4 - 9, 20, textColor, shadowColor);
                        drawOutlinedText(GameCanvas2.graphics, "\u6311\u6218\u5173\u5361\uff1a\u672a\u77e5", x + 40, y + 30 + ((height - 30) * 3) / 4 - 9, 20, textColor, shadowColor);
                    }
                } else
                {
                    String s1 = (new StringBuffer()).append(qqClient.players[row].nickName).append("").toString();
                    if(GameCanvas2.font.stringWidth(s1) > 118)
                        s1 = (new StringBuffer()).append(qqClient.players[row].nickName.substring(0, 4)).append("...").toString();
                    drawOutlinedText(GameCanvas2.graphics, s1, x + 30, y + (height - 18) / 2, 20, textColor, shadowColor);
                }
            }
            if(column == 1)
            {
                GameCanvas2.graphics.setColor(0xffffff);
                if(selected)
                {
                    drawOutlinedText(GameCanvas2.graphics, (new StringBuffer()).append(qqClient.players[row].score).append("\u5206").toString(), x + width, y + 15 - 9, 24, textColor, shadowColor);
                    return;
                }
                drawOutlinedText(GameCanvas2.graphics, (new StringBuffer()).append(qqClient.players[row].score).append("\u5206").toString(), x + width, y + (height - 18) / 2, 24, textColor, shadowColor);
            }
            break;
        }
    }

    /**
     * Draws four centred tab captions at x 48, 96, 144 and 192, with the current one in red, then
     * the body for loadState. The highlight under the list starts at listTop + rowHeight *
     * (selected - top) and is three rows tall.
     */
    public final void drawPlayerList(int state)
    {
        GameCanvas2.clearScreen(0);
        Graphics g = GameCanvas2.graphics;
        for(int i = 0; i < 4; i++)
        {
            if(tabIndex - 1 == i)
                g.setColor(0xff0000);
            else
                g.setColor(0xffffff);

            g.drawString(tabNames[i], 48 * (i + 1), 10, 17);
        }

        switch(state)
        {
        case 0:
            drawOutlinedText(GameCanvas2.graphics, "\u6570\u636e\u83b7\u53d6\u4e2d", 120, 160, 17, textColor, shadowColor);
            qqClient.checkTimeout();
            break;

        case 1:
            g = GameCanvas2.graphics;
            if(playerList.size() == 0)
            {
                drawOutlinedText(GameCanvas2.graphics, "\u6682\u65e0\u6570\u636e", 120, 160, 17, textColor, shadowColor);
                host.drawSoftkeys();
            } else
            {
                g.setColor(0xcc9933);
                g.fillRect(11, listTop + ListView.rowHeight * (playerList.selected - playerList.top), 218, ListView.rowHeight * 3);
                playerList.draw();
                blinkCounter++;
                // blinkCounter is reset before it can reach Integer.MAX_VALUE, so it never
                // overflows.
                if(blinkCounter == 0x7ffffffe)
                    blinkCounter = 0;
                host.setLeftSoftkey("\u6311\u6218", 0xffffff);
                host.drawSoftkeys();
            }
            break;

        case 2:
            drawOutlinedText(GameCanvas2.graphics, "\u83b7\u53d6\u6570\u636e\u5f02\u5e38\uff01", 120, 160, 17, textColor, shadowColor);
            host.setLeftSoftkey("\u91cd\u8bd5", 0xffffff);
            host.drawSoftkeys();
            break;
        }
    }

    /**
     * State 1 draws two mirrored cards: the opponent in the top band (y 67 to 127, name left,
     * score right) and the player in the band below (y 127 to 187, score left, name right). It
     * needs both oppUserInfo and userInfo, and names wider than maxNameWidth are cut to six
     * characters.
     */
    public final void drawChallenge(int state)
    {
        GameCanvas2.clearScreen(0);
        Graphics g = GameCanvas2.graphics;
        switch(state)
        {
        case 0:
            drawOutlinedText(g, "\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668", 120, 160, 17, textColor, shadowColor);
            qqClient.checkTimeout();
            break;

        case 1:
            drawOutlinedText(g, (new StringBuffer()).append("\u6311\u6218\u7b49\u7ea7\uff1a").append(qqClient.oppUserInfo.level).toString(), leftMargin, 45, 20, 0x66ffff, 0x333300);
            g.setColor(0xcc9933);
            g.fillRect(11, 67, 218, 60);
            String s = qqClient.oppUserInfo.nickName;
            if(GameCanvas2.font.stringWidth(s) > maxNameWidth)
                s = qqClient.oppUserInfo.nickName.substring(0, 6);
            drawOutlinedText(GameCanvas2.graphics, s, leftMargin + 30, 68, 20, textColor, shadowColor);
            drawOutlinedText(GameCanvas2.graphics, (new StringBuffer()).append(qqClient.oppUserInfo.score).append("\u5206").toString(), 240 - leftMargin, 68, 24, textColor, shadowColor);
            drawOutlinedText(GameCanvas2.graphics, (new StringBuffer()).append("\u6311\u6218\u5173\u5361\uff1a").append(parseDataKey(qqClient.oppUserInfo.dataKey, 0)).toString(), leftMargin + 40, 108, 20, textColor, shadowColor);
            drawOutlinedText(g, (new StringBuffer()).append("\u6311\u6218\u7b49\u7ea7\uff1a").append(qqClient.userInfo.level).toString(), 240 - leftMargin, 107, 24, 0x66ffff, 0x333300);
            g.setColor(0xcc9933);
            g.fillRect(11, 127, 218, 60);
            String s1 = qqClient.userInfo.nickName;
            if(GameCanvas2.font.stringWidth(s1) > maxNameWidth)
                s1 = qqClient.userInfo.nickName.substring(0, 6);
            drawOutlinedText(GameCanvas2.graphics, s1, (240 - leftMargin) - 30, 128, 24, textColor, shadowColor);
            drawOutlinedText(GameCanvas2.graphics, (new StringBuffer()).append(qqClient.userInfo.score).append("\u5206").toString(), leftMargin, 128, 20, textColor, shadowColor);
            System.out.println((new StringBuffer()).append("this.getDataValue(qqnet.userInfo.dataKey, Data_Blade)======================= ").append(parseDataKey(qqClient.userInfo.dataKey, 1)).toString());
            (new StringBuffer()).append("\u4f7f\u7528\u6b66\u5668\uff1a").append(parseDataKey(qqClient.userInfo.dataKey, 1)).toString();
            drawOutlinedText(GameCanvas2.graphics, (new StringBuffer()).append("\u6311\u6218\u5173\u5361\uff1a").append(parseDataKey(qqClient.userInfo.dataKey, 0)).toString(), (240 - leftMargin) - 40, 168, 24, textColor, shadowColor);
            break;

        case 2:
            drawOutlinedText(g, "\u6311\u6218\u5f02\u5e38\uff01", 120, 160, 17, textColor, shadowColor);
            host.setLeftSoftkey("\u91cd\u8bd5", textColor);
            host.drawSoftkeys();
            break;

        case 3:
            drawOutlinedText(g, (new StringBuffer()).append("\u6b63\u5728\u6311\u6218\u5176\u4ed6\u9009\u624b\uff0c\u65e0\u6cd5\u7ee7\u7eed").append(qqClient.oppUserInfo.nickName).toString(), 120, 160, 17, textColor, shadowColor);
            host.setLeftSoftkey("\u7ee7\u7eed\u6311\u6218", textColor);
            host.drawSoftkeys();
            break;
        }
    }

    /**
     * Draws the give-up screen; state 0 polls the client for a timeout on each call, as the other
     * waiting views do.
     */
    public final void drawGiveUp(int state)
    {
        GameCanvas2.clearScreen(0);
        Graphics g = GameCanvas2.graphics;
        switch(state)
        {
        case 0:
            g.setColor(textColor);
            drawOutlinedText(g, "\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668", 120, 160, 17, textColor, shadowColor);
            qqClient.checkTimeout();
            break;

        case 1:
            g.setColor(textColor);
            drawOutlinedText(g, "\u6210\u529f\u653e\u5f03\u5bf9\u624b", 120, 160, 17, textColor, shadowColor);
            host.setLeftSoftkey("\u7ee7\u7eed\u6311\u6218", textColor);
            break;

        case 2:
            drawOutlinedText(g, "\u653e\u5f03\u5bf9\u624b\u5931\u8d25", 120, 160, 17, textColor, shadowColor);
            host.setLeftSoftkey("\u91cd\u8bd5", textColor);
            host.drawSoftkeys();
            break;
        }
    }

    public static boolean isMuted = false;
    public static boolean isDemo = false;
    private GameCallback host;
    private AppEventListener payment;
    public TextWrapper dialog;
    public ListRenderer menu;
    /**
     * Messages sent per fee point; only the first 10 are saved in the record.
     */
    private int sentCounts[] = new int[GameConfig.maxFeeCount];
    /**
     * Static, so every instance shares and overwrites the same texts.
     */
    public static String feeTexts[] = new String[GameConfig.maxFeeCount];
    private boolean exiting;
    /**
     * Showcase images; a null first slot means they still have to be loaded.
     */
    public Image images[] = new Image[19];
    private boolean exitOnBack;
    private int scrollX;
    private int selectedTab;
    private int animFrame;
    private int frameCounter;
    /**
     * Static reveal counter; it grows on each showcase paint and is reset whenever the tab
     * changes.
     */
    private static int tick;
    private int pathMinX;
    private int pathMinY;
    private int pathMaxX;
    private int pathMaxY;
    /**
     * Sixteen [x, y] points with the head at index 0; created on the first showcase paint.
     */
    private int pathPoints[][];
    private int pathDx;
    private int pathDy;
    private int arrowDirection;
    /**
     * 1 is the fee text, 5 sending, 10 partly paid, 11 failure and 12 success; -1 ends key
     * handling after success.
     */
    private int pendingAction;
    public int selectedIndex;
    private int loadingTick;
    private int selectedPlayer;
    private MBoxManager qqClient;
    private String statusText;
    private String shareTitle;
    private String shareDesc;
    public int textColor;
    private int shadowColor;
    private boolean hasPending;
    /**
     * Either the ranking rows or wrapped text lines, and also the wrapped lines of the overlay
     * prompt.
     */
    private String lines[];
    private int scrollIndex;
    private int uiState;
    private int score;
    private String message;
    private TextWrapper uploadDialog;
    /**
     * 0 is not started, 1 loading, 2 parsed ranking rows and 3 a text message.
     */
    private int pendingMode;
    private int menuChoice;
    private String lastText;
    private String promptText;
    private boolean showPrompt;
    private int loadState;
    /**
     * Current player-list tab, kept between 1 and 4.
     */
    private int tabIndex;
    private int listTop;
    private final int listHeight;
    private int challengeState;
    private int giveupState;
    private final String tabNames[];
    private int blinkCounter;
    private int leftMargin;
    private int maxNameWidth;
    /**
     * -1 until set; 0 leads to the matchup view, 1 to the busy view, and 2 is set before a data
     * fetch during upload.
     */
    private int opponentResult;
    private int userInfoResult;
    private ListView playerList;

}
