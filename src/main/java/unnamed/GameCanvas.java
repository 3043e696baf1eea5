/*
 * Runs a 240x320 game's top-level screen machine. The `state` integer picks what `render` draws
 * each frame and how it reacts to the current key. `queueState` only records the next state;
 * `applyPendingState` later makes the switch and runs the exit and enter steps plus the
 * `InputHandler` and `ScoreRankScreen` hooks. `enterState` loads assets in phases chosen by `step
 * / 5`: the font index, text blocks, `GameData` tables, sounds and finally the save. Progress
 * lives in `GameCanvas2` records addressed by a key and an index, written by the save methods and
 * read back by `loadAll`.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import st.STA;

public final class GameCanvas implements CanvasListener, GameCallback {
	/**
	 * Receives `onStateExit` and `onStateEnter` at each hooked state switch, and `paint` on each
	 * rendered frame.
	 */
	private InputHandler inputHandler;

	public static GameState mainPanel;

	public static Cell resources;

	/**
	 * Screen currently shown, which `render` switches on. The constructor sets it to -1 until the
	 * first queued state is applied.
	 */
	public static int state;

	/**
	 * Next state waiting to be applied, or -1 for none. `queueState` sets it and
	 * `applyPendingState` consumes it.
	 */
	private static int pendingState = -1;

	/**
	 * The state that was current before the last applied switch; the exit steps switch on it.
	 */
	public static int prevState = -1;

	/**
	 * Frame count used for blink timing. It is reset to 0 when a state is entered with its hooks,
	 * and masked to 24 bits in state 0.
	 */
	public static int frameCounter;

	private SplashScreen splashScreen;

	public static ScoreRankScreen menu;

	/**
	 * Sound ids handed to `SoundManager.load` in the loading phase.
	 */
	private static final int[] soundIds = { 29, 8, 17, 21, 23, 26, 28, 15, 11, 22, 13 };

	/**
	 * `enterState` sets this from record key 1 being 0. Leaving the menu (state 2) for the first
	 * time writes that record and clears this flag.
	 */
	public static boolean firstRun = true;

	public static boolean soundEnabled = false;

	public static int tutorialStep = 0;

	public static boolean tutorialIcon;

	/**
	 * Set by `onHide` only when `onHide` itself paused `TextUtil`, so `onShow` resumes only what
	 * `onHide` paused.
	 */
	private boolean waitingResume;

	/**
	 * When false, the next `applyPendingState` changes state without the exit, enter or key-sound
	 * steps, then sets this back to true.
	 */
	private static boolean ready = true;

	/**
	 * Animation drawn in states 0 and 2. State 0 moves between the warning and logo animations;
	 * state 2 moves from the intro to the loop animation.
	 */
	private Sprite currentAnim;

	public static boolean soundOn = true;

	/**
	 * Volume step from 0 to 5. `applyVolume` turns it into a level of `volumeLevel * 20`, and it
	 * is stored under record key 3137.
	 */
	public static int volumeLevel = 0;

	/**
	 * True while the menu rows slide in; `drawMenuRows` clears it once `animStep` passes 6.
	 */
	private boolean menuOpening;

	/**
	 * Slide-in progress counted by `drawMenuRows`; each step moves a row 30 pixels.
	 */
	private int animStep;

	private Image copyrightImage;

	private int stepCounter;

	public static TextBlock helpText;

	public static TextBlock aboutText;

	public static TextBlock itemData;

	public static TextBlock shopData;

	/**
	 * Current page, kept within `1..pageCount` by the help (3) and about (13) states.
	 */
	public static int page;

	/**
	 * Page total computed on entering state 3 or 13 as lines divided by lines per page, rounded
	 * up.
	 */
	public static int pageCount;

	public static int itemTotal;

	/**
	 * Menu entry under the cursor, from 0 to `menuLast`. `nibbleLookup` turns it into the action
	 * number.
	 */
	private int cursorIndex;

	private String[] menuItems;

	/**
	 * Highest menu index, 9 for the ten entries. It is passed as the bound to
	 * `GameCanvas2.previous` and `next`.
	 */
	private int menuLast;

	/**
	 * Menu keys are read only while this is 0; entering state 2 resets it.
	 */
	private int subCursor;

	/**
	 * Index of the first of the five visible menu rows, moved so the cursor stays inside that
	 * window.
	 */
	private int viewStart;

	/**
	 * Cycles `0..3` on each settled menu frame: frames 0–1 and 2–3 give the footer art two poses.
	 */
	private int animFrame;

	/**
	 * Set when the cursor moves so `drawMenuRows` draws one extra highlight on the selected row;
	 * it is cleared after each draw.
	 */
	private boolean redrawFlag;

	/**
	 * Six palettes. The first two are built from a single color, 0 and 16777215 (black and white);
	 * the other four are built from two two-element int arrays that all share the same first
	 * array.
	 */
	public static Palette[] palettes = {
			new Palette(0),
			new Palette(16777215),
			new Palette(new int[] { 10812, 4892 }, new int[] { 4194424, 1900854 }),
			new Palette(new int[] { 10812, 4892 }, new int[] { 7209472, 2098176 }),
			new Palette(new int[] { 10812, 4892 }, new int[] { 5719296, 2233344 }),
			new Palette(new int[] { 10812, 4892 }, new int[] { 10812, 4892 })
		};

	static {
		// Runs once when the class loads; the measured width is not kept.
		GameCanvas2.font.stringWidth("\u6b63");
	}

	/**
	 * Ticks `0..29` driving the dots of overlay mode 5, one dot per five ticks.
	 */
	private int listScroll;

	/**
	 * Sets the menu's starting values, creates the input handler, the `GameState` and the splash
	 * screen, and queues state 16 with hooks on. The first `applyPendingState` therefore loads and
	 * shows the splash. `loadAll` later writes into `mainPanel.unlockedModes`, so it relies on the
	 * `mainPanel` made here.
	 */
	public GameCanvas(GameCanvas2 canvas) {
		new Vector();
		waitingResume = false;

		String[] keyNames = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#", "s1", "s2", "s3",
				"\u5de6", "\u53f3", "\u4e0a", "\u4e0b" };

		menuOpening = true;
		animStep = 0;
		stepCounter = 0;

		menuItems = new String[] { 
				"\u5f00\u59cb\u6e38\u620f", 
				"\u6e38\u620f\u8bbe\u7f6e", 
				"\u5e2e\u52a9\u8bf4\u660e",
				"\u5173\u4e8e\u6e38\u620f", 
				"\u6210\u5c31\u4e00\u89c8", 
				"\u9000\u51fa\u6e38\u620f", 
				"QQ\u793e\u533a", 
				"QQ\u6e38\u620f\u4e2d\u5fc3", 
				"\u79ef\u5206\u699c\u5355", 
				"\u6e38\u620f\u7cbe\u54c1\u63a8\u8350" };

		menuLast = menuItems.length - 1;

		int[] onlineItems = { 6, 7, 8, 9 };
		subCursor = 0;
		viewStart = 0;
		animFrame = 0;
		redrawFlag = false;

		int horizontalAnchors[] = { 4, 1, 8 },
				verticalAnchors[] = { 16, 2, 32 };

		String horizontalNames[] = { "LEFT", "HCENTER", "RIGHT" }, verticalNames[] = { "TOP",
				"VCENTER", "BOTTOM" }, transformNames[] = { "NONE", "ROT90", "ROT180", "ROT270",
				"MIRROR", "MIRROR_90", "MIRROR_180", "MIRROR_270" };
		int transforms[] = { 0, 5, 3, 6, 2, 7, 1, 4 };

		new StringBuffer()
				.append(
						"\u8bd5\u73a9\u7ed3\u675f\u3002\u83b7\u5f97\u300a\u660e\u661f\u62d6\u62c9\u673a\uff08\u5347\u7ea7\uff092011\u65b0\u7248\u300b\u6e38\u620f\u5b8c\u6574\u7248\uff0c\u53ea\u987b\u6fc0\u6d3b\u8d39\u7528")
				.append(12)
				.append(
						"\u5143\uff0c\u4e00\u6b21\u6fc0\u6d3b\u7ec8\u8eab\u4f7f\u7528\uff08\u9700\u8981\u4f7f\u7528CMWAP \u8054\u7f51\uff0c\u5982\u679c\u60a8\u4ee5\u524d\u6210\u529f\u6fc0\u6d3b\u4e86\u672c\u6e38\u620f\uff0c\u5219\u672c\u6b21\u6fc0\u6d3b\u4e0d\u4f1a\u6536\u8d39)\uff01")
				.toString();
		new StringBuffer().append("\u5c0a\u656c\u7684\u5ba2\u6237\uff0c\u60a8\u5373\u5c06\u8d2d\u4e70\uff1a\n\u6e38\u620f\u540d\u79f0\uff1a\u660e\u661f\u62d6\u62c9\u673a\uff08\u5347\u7ea7\uff092011\u65b0\u7248\n\u670d\u52a1\u63d0\u4f9b\u5546\uff1a\u793a\u4f8b\u6e38\u620f\n\n\u8d44\u8d39\u8bf4\u660e\uff1a")
				.append(12)
				.append(
						"\u5143\n\n\u70b9\u51fb\u201c\u786e\u8ba4\u201d\u6309\u94ae\u786e\u8ba4\u8d2d\u4e70\u3002\n\u4e2d\u56fd\u79fb\u52a8")
				.toString();

		listScroll = 0;
		// No state is current until the queued one is applied.
		state = -1;
		inputHandler = new InputHandler(this);
		printSettings();

		mainPanel = new GameState(this);
		splashScreen = new SplashScreen(this);

		queueState(16, true);
	}

	/**
	 * Prints a settings banner to the console, including the debug prefix
	 * `AnimatedSprite.logPrefix` gives for level 0.
	 */
	private static void printSettings() {
		System.out.println("");
		
		System.out
				.println("/******************* Setting(start) *******************/");

		System.out.println("Current debug pri : " + AnimatedSprite.logPrefix((byte) 0));

		System.out.println("isGJ : false");

		System.out.println("isTB : false");

		System.out
				.println("/******************** Setting(end)  *******************/");

		System.out.println("");

		if ("zhadanr_v1a".equals("gamename_v1")) {
			for (int u = 0; u < 50; u++) {
				System.out
						.println("\u8bf7\u4fee\u6539RMS\u7684\u540d\u5b57\u3002");
			}
		}
	}

	/**
	 * Acts on the result polled from `DialogUtil`. Result 0 queues the menu state 2; results 1 and
	 * 2 show a message with the chosen index or value; any other result does nothing.
	 */
	public final void handleInput() {
		int dialogResult = DialogUtil.pollResult();
		switch (dialogResult) {
		case 0:
			queueState(2, true);
			return;
		case 1:
			DialogUtil.showMessage(new StringBuffer().append("\u4f60\u9009\u62e9\u7684\u7d22\u5f15\uff1a")
							.append(DialogUtil.getSelectedIndex()).toString(), 15);
			return;
		case 2:
			DialogUtil.showMessage(new StringBuffer().append("\u4f60\u9009\u62e9\u7684\u6570\u503c\uff1a")
							.append(DialogUtil.getSelectedValue()).toString(), 15);
		}
	}

	/**
	 * Runs one startup phase chosen by `step / 5`, so each group of five step values maps to one
	 * phase. Steps 5–9 read the font and attach the dialog listener; 15–19 load records and text;
	 * 25–29 load stage assets, data tables and sounds; 35–39 load the script and the save.
	 * Quotients 0, 2, 4 and 6, and any others, do nothing.
	 */
	public final void enterState(int step) throws IOException {
		switch (step / 5) {
		case 0:
		case 2:
		case 4:
		case 6:
			return;
		case 1:
			menu = new ScoreRankScreen(this);
			DialogUtil.setListener(this);
			ImageUtil.init();
			// The font file is parsed only while no `CharIndex` exists, so later calls in this
			// phase skip it.
			if (TextBlock.font == null) {
				TextBlock.font = new CharIndex();
				try {
					CharIndex idx = TextBlock.font;
					InputStream rawStream = STA.instance
							.getClass().getResourceAsStream("/font_.font");
					// The buffer is sized from `available()` and filled with `readFully`, so all
					// bytes are in memory before parsing starts.
					byte[] data = new byte[rawStream.available()];
					new DataInputStream(rawStream).readFully(data);
					rawStream.close();
					ByteReader reader = null;
					try {
						reader = new ByteReader(data);
						// Layout: one skipped byte, a flags byte, a short glyph size, a default
						// byte, a short count, then per-glyph values, keys and bitmap rows.
						reader.readByte();
						byte flags = (byte) reader.readByte();
						// Bit 0 of the flags means every glyph shares one value, so no per-glyph
						// values array is read.
						idx.hasFixedValue = (flags & 1) != 0;
						idx.size = reader.readShort();
						idx.defaultValue = (byte) reader.readByte();
						int count = reader.readShort();
						if (!idx.hasFixedValue) {
							idx.values = new short[count];
							for (int i = 0; i < count; i++) {
								// Each value is one signed byte when the glyph size is under 128,
								// and a char otherwise.
								short v = idx.size < 128 ? (short) (byte) reader.readByte() : (short) reader
										.readChar();
								idx.values[i] = v;
							}
						}
						idx.keys = new char[count];
						for (int i = 0; i < idx.keys.length; i++) {
							idx.keys[i] = reader.readChar();
						}
						// Each glyph is `size` rows of bits, and each row is packed into
						// `ceil(size / 8)` bytes. Size 12 gives 2 bytes per row and `count * 12`
						// rows in all.
						int rows = count * idx.size;
						int cols = idx.size / 8 + (idx.size % 8 > 0 ? 1 : 0);
						idx.glyphs = new byte[rows][cols];
						for (int whichRow = 0; whichRow < rows; whichRow++) {
							for (int col = 0; col < cols; col++) {
								idx.glyphs[whichRow][col] = (byte) reader.readByte();
							}
						}
						// Scratch grid of `size * size` ints. `loaded` is set only after every
						// part above parsed without an exception.
						idx.mapping = new int[idx.size * idx.size];
						idx.loaded = true;
					} catch (Exception e) {
						// A read failure leaves `loaded` false and ends this phase.
						return;
					} finally {
						// Drops the reader's reference to the file bytes once parsing ends.
						reader.data = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		case 3:
			AnimatedSprite.log("loading.....", (byte) 1);
			
			GameCanvas2.loadRecords();
			// Resource pack "raw". Its numbered streams feed the text blocks here and the tables
			// in the load phase.
			resources = Cell.load("raw", 0);
			helpText = new TextBlock();
			helpText.load(resources.openStream(8));
			helpText.setSize(144, 166);
			aboutText = new TextBlock();
			aboutText.load(resources.openStream(0));

			aboutText.setSize(144, 166);
			itemData = new TextBlock();
			itemData.load(resources.openStream(10));
			shopData = new TextBlock();
			shopData.load(resources.openStream(12));
			// Record key 1 index 0 is written as 1 by `applyPendingState` and `saveRecords`, so a
			// 0 here means no game has been started yet.
			firstRun = GameCanvas2.getRecord(1, 0) == 0;
			Image.createImage("/dx.png");
	
			// Reaches `getResourceAsStream` through String's class to open an absolute resource
			// path.
			DataInputStream triangleStream = new DataInputStream("".getClass().getResourceAsStream("/triangle.bin"));
			GameCanvas2.loadTriangles(triangleStream);
			
			return;
		case 5:
			// Stage assets are created on first use, and `load` runs each time this phase runs.
			if (GameState.resources == null) {
				GameState.resources = new StageAssets();
			}
			GameState.resources.load();
			try {
				// Each table below is a `TextBlock` of lines. Each line is split on "|" and its
				// fields are parsed by position into parallel `GameData` arrays sized to the line
				// count.
				DataInputStream ds;
				// Stream 4 has three fields per line: a name, a description and an integer price.
				// Any exception is swallowed and leaves the arrays partly filled.
				ds = resources.openStream(4);
				try {
					TextBlock dataStruct = new TextBlock();
					dataStruct.load(ds);
					ds.close();
					GameData.itemNames = new String[dataStruct.lineCount];
					GameData.itemDescriptions = new String[dataStruct.lineCount];
					GameData.itemPrices = new int[dataStruct.lineCount];
					for (int i=0; i<dataStruct.lineCount; i++) {
						String[] fields = TextBlock.split(dataStruct.getLine(i), "|");
						GameData.itemNames[i] = fields[0];
						GameData.itemDescriptions[i] = fields[1];
						
						GameData.itemPrices[i] = Integer.parseInt(fields[2]);
						
					}
			
				} catch (Exception ex) {
				}
				
				// Stream 3 has seven integer fields per line. This handler catches only
				// `IOException`, so a bad number or a short line goes to the outer catch. The
				// achievement, enemy and equipment tables after it are then not read.
				ds = resources.openStream(3);
				try {
					TextBlock dataStruct = new TextBlock();
					dataStruct.load(ds);
					ds.close();
					
					GameData.levelIds = new int[dataStruct.lineCount];
					GameData.levelMaps = new int[dataStruct.lineCount];
					GameData.levelTargets = new int[dataStruct.lineCount];
					GameData.levelTimes = new int[dataStruct.lineCount];
					GameData.levelRewards = new int[dataStruct.lineCount];
					GameData.levelTypes = new int[dataStruct.lineCount];
					GameData.levelFlags = new int[dataStruct.lineCount];
					String[] fields;
					for (int i=0; i<dataStruct.lineCount; i++) {
						fields = TextBlock.split(dataStruct.getLine(i), "|");
						GameData.levelIds[i] = Integer.parseInt(fields[0]);
						GameData.levelMaps[i] = Integer.parseInt(fields[1]);
						GameData.levelTargets[i] = Integer.parseInt(fields[2]);
						
						GameData.levelTimes[i] = Integer.parseInt(fields[3]);
						
						GameData.levelRewards[i] = Integer.parseInt(fields[4]);
						
						GameData.levelTypes[i] = Integer.parseInt(fields[5]);
						
						GameData.levelFlags[i] = Integer.parseInt(fields[6]);
						
					}
					
				} catch (IOException ex1) {
					ex1.printStackTrace();
				}
				// Stream 5 has two strings then three integers per line; failures are swallowed.
				ds = resources.openStream(5);
				try {
					TextBlock dataStruct = new TextBlock();
					dataStruct.load(ds);
					ds.close();
					GameData.achievementNames = new String[dataStruct.lineCount];
					GameData.achievementConditions = new String[dataStruct.lineCount];
					GameData.achievementRewards = new int[dataStruct.lineCount];
					GameData.skillLevels = new int[dataStruct.lineCount];
					GameData.skillEffects = new int[dataStruct.lineCount];
					for (int i=0; i<dataStruct.lineCount; i++) {
						String[] fields = TextBlock.split(dataStruct.getLine(i), "|");
						GameData.achievementNames[i] = fields[0];
						GameData.achievementConditions[i] = fields[1];
						
						GameData.achievementRewards[i] = Integer.parseInt(fields[2]);
						
						GameData.skillLevels[i] = Integer.parseInt(fields[3]);
						GameData.skillEffects[i] = Integer.parseInt(fields[4]);
						
					}
					
				} catch (Exception ex) {
				}


				// Stream 1 has seventeen fields per line: two strings then fifteen integers.
				ds = resources.openStream(1);
				try {
					TextBlock dataStruct = new TextBlock();
					dataStruct.load(ds);
					ds.close();
					GameData.enemyNames = new String[dataStruct.lineCount];
					GameData.enemyDescriptions = new String[dataStruct.lineCount];
					GameData.enemyHp = new int[dataStruct.lineCount];
					GameData.enemySpeed = new int[dataStruct.lineCount];
					GameData.enemyAttack = new int[dataStruct.lineCount];
					GameData.enemyDefense = new int[dataStruct.lineCount];
					GameData.enemyScore = new int[dataStruct.lineCount];
					GameData.enemyMoney = new int[dataStruct.lineCount];
					GameData.enemyType = new int[dataStruct.lineCount];
					GameData.enemyWidth = new int[dataStruct.lineCount];
					GameData.enemyHeight = new int[dataStruct.lineCount];
					GameData.enemyFrames = new int[dataStruct.lineCount];
					GameData.enemyRange = new int[dataStruct.lineCount];
					GameData.enemyDelay = new int[dataStruct.lineCount];
					GameData.enemyDrop = new int[dataStruct.lineCount];
					GameData.enemySound = new int[dataStruct.lineCount];
					GameData.enemyFlags = new int[dataStruct.lineCount];
					for (int i=0; i<dataStruct.lineCount; i++) {
						String[] fields = TextBlock.split(dataStruct.getLine(i), "|");
						GameData.enemyNames[i] = fields[0];
						GameData.enemyDescriptions[i] = fields[1];
						GameData.enemyHp[i] = Integer.parseInt(fields[2]);
						GameData.enemySpeed[i] = Integer.parseInt(fields[3]);
						GameData.enemyAttack[i] = Integer.parseInt(fields[4]);
						GameData.enemyDefense[i] = Integer.parseInt(fields[5]);
						GameData.enemyScore[i] = Integer.parseInt(fields[6]);
						GameData.enemyMoney[i] = Integer.parseInt(fields[7]);
						GameData.enemyType[i] = Integer.parseInt(fields[8]);
						
						GameData.enemyWidth[i] = Integer.parseInt(fields[9]);
						GameData.enemyHeight[i] = Integer.parseInt(fields[10]);
						GameData.enemyFrames[i] = Integer.parseInt(fields[11]);
						GameData.enemyRange[i] = Integer.parseInt(fields[12]);
						
						GameData.enemyDelay[i] = Integer.parseInt(fields[13]);
						GameData.enemyDrop[i] = Integer.parseInt(fields[14]);
						GameData.enemySound[i] = Integer.parseInt(fields[15]);
						
						GameData.enemyFlags[i] = Integer.parseInt(fields[16]);
						
					}
				} catch (Exception ex) {
				}



				// Stream 6 has thirteen fields per line, with strings at positions 0 and 9 and
				// integers elsewhere.
				ds = resources.openStream(6);
				try {
					TextBlock dataStruct = new TextBlock();
					dataStruct.load(ds);
					ds.close();
					GameData.equipNames = new String[dataStruct.lineCount];
					GameData.equipTypes = new int[dataStruct.lineCount];
					GameData.equipPrices = new int[dataStruct.lineCount];
					GameData.equipPower = new int[dataStruct.lineCount];
					GameData.equipRange = new int[dataStruct.lineCount];
					GameData.equipSpeed = new int[dataStruct.lineCount];
					GameData.equipCount = new int[dataStruct.lineCount];
					GameData.equipTime = new int[dataStruct.lineCount];
					GameData.equipLevel = new int[dataStruct.lineCount];
					GameData.equipDescriptions = new String[dataStruct.lineCount];
					GameData.equipIcons = new int[dataStruct.lineCount];
					GameData.equipUnlock = new int[dataStruct.lineCount];
					GameData.equipFlags = new int[dataStruct.lineCount];
					for (int i=0; i<dataStruct.lineCount; i++) {
						String[] fields = TextBlock.split(dataStruct.getLine(i), "|");
						GameData.equipNames[i] = fields[0];
						GameData.equipTypes[i] = Integer.parseInt(fields[1]);
						GameData.equipPrices[i] = Integer.parseInt(fields[2]);
						GameData.equipPower[i] = Integer.parseInt(fields[3]);
						GameData.equipRange[i] = Integer.parseInt(fields[4]);
						GameData.equipSpeed[i] = Integer.parseInt(fields[5]);
						GameData.equipCount[i] = Integer.parseInt(fields[6]);
						GameData.equipTime[i] = Integer.parseInt(fields[7]);
						
						GameData.equipLevel[i] = Integer.parseInt(fields[8]);
						GameData.equipDescriptions[i] = fields[9];
						
						GameData.equipIcons[i] = Integer.parseInt(fields[10]);
						
						GameData.equipUnlock[i] = Integer.parseInt(fields[11]);
						
						GameData.equipFlags[i] = Integer.parseInt(fields[12]);
						
					}
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs whether or not the tables loaded, since table errors are caught above.
			mainPanel.init();
			GameCanvas2.frameInterval = 20;

			SoundManager.init();
			// Sound loading follows `SoundManager.init`, using the ids in `soundIds`.
			SoundManager.load(soundIds);
			return;
		case 7:
			ScriptThread.reset();
			ScriptThread.load("/bomb");
			// Reads the save into game state before the volume is picked below.
			loadAll();
			// the saved volume (loadAll has just read the save); a new player starts at 3 of 5, kept in the save from now on
			volumeLevel = firstRun ? 3 : GameCanvas2.getRecord(3137, 0);
			GameCanvas2.setRecord(volumeLevel, 3137, 0);
			applyVolume();
			return;
		}
		return;

	}

	/**
	 * Called when the canvas is hidden. It pauses `TextUtil` unless it was already paused, pauses
	 * sound, and clears all key state so a key held when hiding is not seen on return.
	 */
	public final void onHide() {
		if (TextUtil.paused) {
			waitingResume = false;
		} else {
			waitingResume = true;
			TextUtil.pause();
		}

		SoundManager.pause();
		// 268435455 (`0x0FFFFFFF`) is the code `render` treats as no key pressed.
		GameCanvas2.lastKeyCode = 268435455;
		GameCanvas2.keyCode = 268435455;
		GameCanvas2.keyStates = 0;
		GameCanvas2.keyHits = 0;

	}

	/**
	 * Resumes `TextUtil` only if `onHide` paused it; sound is resumed on every call.
	 */
	public final void onShow() {
		if (waitingResume) {
			TextUtil.resume();
		}

		SoundManager.resume();
	}

	/**
	 * Tests the key's bit in `GameCanvas2.keyStates`: '5' (53) maps to index 5, so bit 5 is
	 * checked. Keys `keyToIndex` does not map give false.
	 */
	public final boolean isKeyPressed(int keyCode) {
		if (keyToIndex(keyCode) > -1) {
			if ((GameCanvas2.keyStates >> keyToIndex(keyCode) & 1) > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Maps a key code to a bit index from 0 to 18. Codes 48–57 (digits) give 0–9; 42 and 35 give
	 * 10 and 11; -6, -7 and -5 give 12, 13 and 14. -3, -4, -1 and -2, the codes `isLeftKey`,
	 * `isRightKey`, `isUpKey` and `isDownKey` accept, give 15–18. Anything else gives -1.
	 */
	public static int keyToIndex(int keyCode) {
		if (keyCode >= 48 && keyCode <= 57)
			return keyCode - 48;
		switch (keyCode) {
		case -7:
			return 13;

		case -6:
			return 12;

		case -5:
			return 14;

		case -4:
			return 16;

		case -3:
			return 15;

		case -2:
			return 18;

		case -1:
			return 17;

		case 42: // '*'
			return 10;

		case 35: // '#'
			return 11;
		}
		return -1;
	}

	/**
	 * Applies a queued switch. With `ready` false only the state fields change. Otherwise
	 * `frameCounter` resets and `onStateExit` runs, then exit steps for the old state and enter
	 * steps for the new one, then `onStateEnter`, a key sound and `menu.onStateChanged`.
	 */
	public final void applyPendingState() {
		if (pendingState < 0) {
			return;
		}

		prevState = state;
		state = pendingState;
		pendingState = -1;

		// Silent switch for `queueState(..., false)` callers; `frameCounter` and all hooks are
		// left untouched.
		if (!ready) {
			ready = true;
			return;
		}

		frameCounter = 0;

		inputHandler.onStateExit();
		switch (prevState) {
		case 2:
			// Leaving the menu the first time writes record key 1 and saves at once, so `firstRun`
			// is false on the next launch.
			if (firstRun) {
				GameCanvas2.setRecord(1, 1, 0);
				firstRun = false;
				GameCanvas2.saveRecords();
				System.out.println(" save \u7b2c\u4e00\u6b21\u6e38\u620f");
			}
			break;

		case 60000:
			GameCanvas2.setSound(true);
			break;
		}
		switch (state) {
		case 2:
			// Width of one glyph in the current font, stored in `Settings.charWidth`.
			Settings.charWidth = GameCanvas2.graphics.getFont().stringWidth(
					"\u5bbd");
			GameState.hud.entered = false;
			SoundManager.playMusic(27);// SND_TITLE_B = 27
			

			System.out.println("BTsnd.SND_TITLE_B ");

			subCursor = 0;
			frameCounter = 0;
			break;

		case 6:
			// Effect slot 35 is stopped and cleared before the game panel is set to state 0.
			if (StageAssets.effects[35] != null) {
				StageAssets.effects[35].stop(true);
				StageAssets.effects[35] = null;
			}
			GameCanvas.mainPanel.setState(0);
			break;

		case 0:
			GameState.hud.entered = false;
			GameState.hud.handleTeachInput();
			currentAnim = StageAssets.logoAnim;
			GameState.hud.startIntro();
			break;

		// Loads the three splash images. The back color is the second image's top-left pixel with
		// its alpha byte masked off.
		case 16:
			SplashScreen splash = splashScreen;
			splash.ticks = 0;
			splash.firstImage = SplashScreen.loadImage("0");
			splash.secondImage = SplashScreen.loadImage("1");
			splash.thirdImage = SplashScreen.loadImage("2");
			int pixel[] = new int[1];
			splashScreen.secondImage.getRGB(pixel, 0, 1, 0, 0, 1, 1);
			splash.backColor = pixel[0] & 0xffffff;
			System.out.println(new StringBuffer().append("spBackColor = ")
					.append(splashScreen.backColor).toString());
			break;
		case 11:
			helpText.color = 16777215;
			// Lays out the help text 220 wide and 320 minus two font heights tall, with a line gap
			// of 5.
			helpText.layout(220, 320 - (GameCanvas2.fontHeight << 1),
					"\\", "|", false, true);
			helpText.lineGap = 5;
			break;

		case 3:
			try{
			page = 1;
			helpText.firstLine = 0;
			itemTotal = helpText.lineCount;
			// Pages are lines divided by lines per page, rounded up. With 23 lines and 8 lines per
			// page: 23 / 8 = 2 with remainder 7, so 3 pages. The try catches a zero
			// lines-per-page, leaving `pageCount` from before.
			pageCount = helpText.lineCount
					/ (helpText.height / TextBlock.lineHeight(false, 5));
			if (itemTotal
					% (helpText.height / TextBlock.lineHeight(false, 5)) != 0) {
				pageCount++;
			}
			} catch (Exception es) {
				
			}
			
			break;

		case 202:
			SoundManager.stopMusic();
			break;

		case 15:
			GameState.hud.initStats();
			break;

		case 13:
			page = 1;
			aboutText.firstLine = 0;
			itemTotal = aboutText.lineCount;
			pageCount = aboutText.lineCount
					/ (aboutText.height / TextBlock.lineHeight(false, 5));
			if (itemTotal
					% (aboutText.height / TextBlock.lineHeight(false, 5)) != 0) {
				pageCount++;
			}
			break;
		}
		inputHandler.onStateEnter();
		

		// The key that caused the switch plays effect 21 when it is -7, -6, -5 or '5', unless
		// `GameState.screen` is 1.
		switch (GameCanvas2.keyCode) {
		default:
			break;

		case -7:
		case -6:
		case -5:
		case 53: // '5'
			if (GameState.screen != 1) {
				SoundManager.playEffect(21);
			}
			break;
		}
		if (menu != null) {
			menu.onStateChanged();
		}
		
	}

	/**
	 * Public entry to `queueState` with hooks enabled.
	 */
	public final void changeState(int state) {
		queueState(state, true);
	}

	/**
	 * Only records the request; nothing changes until `applyPendingState`. A second call before
	 * then replaces the first.
	 */
	private static void queueState(int nextState, boolean isReady) {
		ready = isReady;
		pendingState = nextState;
	}

	/**
	 * Text at the bottom-left of the 240x320 screen, anchor TOP|LEFT (20).
	 */
	public static void drawLeftFooter(String text, int color) {
		GameCanvas2.graphics.setColor(color);
		GameCanvas2.graphics.drawString(text, 6, 301, 20);
	}

	/**
	 * Text at the bottom-right, anchor TOP|RIGHT (24).
	 */
	public static void drawRightFooter(String text, int color) {
		GameCanvas2.graphics.setColor(color);
		GameCanvas2.graphics.drawString(text, 234, 301, 24);
	}

	/**
	 * Draws one frame for the current state and handles that state's keys. Then it paints the
	 * input handler, tutorial, ranking screen and dialog layers on top. An exception inside is
	 * printed and ends that part of the frame.
	 */
	public final void render(Graphics g) {
		try {
		switch (state) {
		case 0:
			// Masked to 24 bits, so the count goes from 16777215 back to 0 instead of turning
			// negative.
			frameCounter = ++frameCounter & 0xffffff;
			GameCanvas2.graphics.setColor(16767669);
			GameCanvas2.graphics.fillRect(0, 0, 240, 320);
			try {
				if (currentAnim != null) {
					currentAnim.draw(120, 160, 20, 0, -1);
				}
				if (currentAnim == StageAssets.warningAnim) {
					if (frameCounter / 2 % 2 == 0) {
						int frame = currentAnim.frame;
					}
					currentAnim.nextFrame();
					if (GameCanvas2.inRange(currentAnim.frame, 16, 22)) {
						// While `inRange` reports the frame in 16..22, a red (16711680) wash peaks
						// at frame 19. Alpha `100 - |frame - 19| * 20` gives 100 at 19, 60 at 17
						// or 21, and 40 at 16 or 22.
						ImageUtil.fillAlpha(0, 0, 240, 320, 16711680, 100 - Math.abs(currentAnim.frame - 19) * 20);
					}
					// The warning ends when its animation finishes or on -5 or '5'.
					if (currentAnim.isFinished() || GameCanvas2.keyCode == -5 || GameCanvas2.keyCode == 53) {
						currentAnim = StageAssets.logoAnim;
					}
					StageMenu.teachPic.select(39);
					// The prompt blinks two animation frames on, two off.
					if (currentAnim.frame / 2 % 2 == 1) {
						StageMenu.teachPic.draw(119, 270, 17);
					}
					break;
				}
				currentAnim.nextFrame();
				// Any key on the logo screen queues the menu and starts its intro animation.
				if (GameCanvas2.keyCode != 268435455) {
					queueState(2, true);
					currentAnim = StageAssets.menuIntroAnim;
				}
				StageMenu.teachPic.select(14);
				if (frameCounter / 2 % 2 == 0) {
					StageMenu.teachPic.draw(119, 270, 17);
				}
				// Loaded on first need and kept. If loading fails it stays null and is tried again
				// next frame.
				if (copyrightImage == null) {
					try {
						copyrightImage = Image.createImage("/copyright.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				GameCanvas2.graphics.drawImage(copyrightImage, 120, 317, 33);
				break;
			} catch (Exception e) {
				new StringBuffer().append("tesStep=").append(0).append("..").append(e.toString()).toString();
				break;
			}

		case 2:
			GameCanvas2.clearScreen(0);
			GameCanvas2.graphics.setColor(16777215);

			// Only the looping animation gets the menu background and a 30-alpha black dim.
			if (currentAnim.equals(StageAssets.menuLoopAnim)) {
				StageAssets.menuBackground.select(148);
				StageAssets.menuBackground.draw(0, 0, 0);
				ImageUtil.fillAlpha(0, 0, 240, 320, 0, 30);
			}
			currentAnim.draw(120, 160, 20, 0, -1);
			currentAnim.nextFrame();

			if (currentAnim.equals(StageAssets.menuIntroAnim)
					&& currentAnim.isFinished()) {
				currentAnim = StageAssets.menuLoopAnim;
			}

			StageMenu.huaPic.select(73);

			// While rows slide in, no menu keys are read.
			if (menuOpening) {
				drawMenuRows(150, viewStart, 5, true);
			} else {
				drawMenuRows(150, viewStart, 5, false);

				// Two frames use the top half of `images[3]` and two the bottom half; `images[4]`
				// and `images[6]` shift 2 pixels in the second pair.
				animFrame++;
				animFrame &= 3;
				g.drawRegion(menu.images[3], 0,
						((animFrame < 2) ? 0
								: (menu.images[3].getHeight() / 2)), menu.images[3]
								.getWidth(), menu.images[3].getHeight() / 2,
						0, 240, 320, 40);
				g.drawImage(menu.images[4], 230, 316
						+ (animFrame >= 2 ? 2 : 0), 40);
				g.drawImage(menu.images[6], 145
						+ (animFrame >= 2 ? 2 : 0), 314, 36);

				// While a dialog is open only its answer is handled. A confirmation's effect
				// depends on the action under the cursor: action 5 calls `showMoreGames` and stops
				// music, action 7 queues state 201.
				if (DialogUtil.isOpen()) {

					if (DialogUtil.isConfirmed()) {
						if (nibbleLookup(cursorIndex) == 5) {
							menu.showMoreGames();
							SoundManager.stopMusic();
						} else {
							if (nibbleLookup(cursorIndex) == 7) {
								queueState(201, true);
							}
						}
						DialogUtil.dismiss();
					}

					if (DialogUtil.isCancelled()) {
						DialogUtil.dismiss();
					}
				} else if (!TextUtil.inputLocked) {
					int action = -1;
					if (subCursor == 0) {
						switch (GameCanvas2.keyCode) {
						case -7:
							queueState(202, true);
							break;

						case -6:
						case -5:
						case 53: // '5'
							action = nibbleLookup(cursorIndex);
							break;

						case -1:
						case 50: // '2'
							redrawFlag = true;
							SoundManager.playEffect(11);
							// Moves up through `GameCanvas2.previous`. Leaving the window's top
							// scrolls it up one. Landing on `menuLast - 1` (8) sets `viewStart` to
							// `menuLast - 5` (4), so rows 4–8 show.
							cursorIndex = GameCanvas2
									.previous(cursorIndex, menuLast, true);
							if (cursorIndex < viewStart) {
								viewStart--;
							} else {
								if (cursorIndex == menuLast - 1) {
									viewStart = menuLast - 5;
								}
							}
							break;

						case -2:
						case 56: // '8'
							redrawFlag = true;
							SoundManager.playEffect(11);
							// Moves down through `GameCanvas2.next`. Passing the window's bottom
							// scrolls it down one; returning to 0 resets the window to 0.
							cursorIndex = GameCanvas2
									.next(cursorIndex, menuLast, true);
							if (cursorIndex >= viewStart + 5) {
								viewStart++;
							} else {
								if (cursorIndex == 0) {
									viewStart = 0;
								}
							}
							break;

						case 48: // '0'
							GameCanvas2.onKeyZero();
							break;

						case 42: // '*'
							break;
						default: {

							// Codes from 1000 up to 1005 pick a visible row: code `1000 + n` is
							// row `viewStart + n`. Picking the row already under the cursor acts
							// on it; otherwise the cursor moves there. With `viewStart` 3, code
							// 1002 moves the cursor to 5.
							if(GameCanvas2.inRange(GameCanvas2.keyCode,
									1000, 1005)) {
								if (GameCanvas2.keyCode
										- 1000 == cursorIndex
										- viewStart) {
									System.out.println(new StringBuffer()
											.append(" isel=").append(
													cursorIndex)
											.append("  startI=").append(
													viewStart).toString());
									action = nibbleLookup(cursorIndex);
								} else {
									cursorIndex = GameCanvas2.keyCode - 1000
											+ viewStart;
								}
								
							}
							
						}

						}

						// Turns the action into a state change, dialog or `ScoreRankScreen` call;
						// -1 (no action key) matches nothing.
						switch (action) {
						case 0:
							queueState(6, true);
							break;

						case 1:
							queueState(14, true);
							break;

						case 2:
							queueState(3, true);
							break;

						case 3:
							queueState(13, true);
							break;

						case 4:
							queueState(15, true);
							break;

						case 5:
							DialogUtil.showConfirm(
											"\u9000\u51fa\u6e38\u620f\uff1f",
											"\u662f", "\u5426");
							break;

						case 6:
							menu.exitOnline(0);
							SoundManager.stopMusic();
							break;

						case 8:
							menu.openRanking(0);
							SoundManager.stopMusic();
							break;

						case 9:
							queueState(202, true);
							break;

						case 7:
							DialogUtil
									.showConfirm("\u8fde\u63a5QQ\u6e38\u620f\u4e2d\u5fc3\u4f1a\u9000\u51fa\u6e38\u620f\uff0c\u786e\u5b9a?");
							break;
						}

					}
				}
			}

			// The game overlay is hidden on every menu frame.
			GameCanvas.mainPanel.overlay.hide();

			break;

			
		case 6:
			// Game frame order: keys, logic, camera, then drawing.
			GameCanvas.mainPanel.handleKeys();
			GameCanvas.mainPanel.update();
			GameCanvas.mainPanel.updateCamera();
			GameCanvas.mainPanel.paint(g);
			break;
			
		case 14:
			GameState.hud.drawScrollingBackground();
			GameState.hud.drawMapBackground();

			// Left and right step the volume within `0..5` and apply it at once. Either soft key
			// returns to the menu and saves the volume.
			if (isLeftKey()) {
				volumeLevel--;
				if (volumeLevel < 0) {
					volumeLevel = 0;
				}
				applyVolume();
			} else {
				if (isRightKey()) {
					volumeLevel++;
					if (volumeLevel > 5) {
						volumeLevel = 5;
					}
					applyVolume();
				}
			}

			if (GameCanvas2.keyCode == -6
					|| GameCanvas2.keyCode == -7) {
				queueState(2, true);
				SoundManager.playEffect(11);
				saveVolume();
			}
			break;

		case 16:
			SplashScreen splash = splashScreen;
			GameCanvas2.graphics.setClip(0,0,240,320);
			
			// Splash timing by ticks: 0–24 show the first image on a fixed color, and 25–49 the
			// second image on its own back color. After that the third image is revealed from its
			// left edge.
			if (splash.ticks < 25) {
				GameCanvas2.clearScreen(16748800);
				GameCanvas2.graphics.drawImage(splash.firstImage, 120, 160, 3);
			} else if (splash.ticks < 50) {
				GameCanvas2.graphics.setClip(0,0,240,320);
				GameCanvas2.clearScreen(splash.backColor);
				GameCanvas2.graphics.drawImage(splash.secondImage, 120, 160, 3);
			} else {
				splash.revealStep = splash.revealStep + 1;
				GameCanvas2.clearScreen(0xffffff);
				// The clip widens 25 pixels per frame: `revealStep` 4 gives a clip 100 wide from
				// the image's left edge.
				GameCanvas2.graphics.setClip(120 - splash.thirdImage.getWidth() / 2, 0, splash.revealStep * 25, 320);
				GameCanvas2.graphics.drawImage(splash.thirdImage, 120, 160, 3);
			}
			splash.ticks++;
			// Once ticks reach 76, the first two images are released and load state 5 is queued.
			if (splash.ticks > 75) {
				splash.firstImage = null;
				splash.secondImage = null;
				System.gc();
				queueState(5, true);
			}

			break;

		case 15:
			GameState.hud.drawScrollingBackground();

			GameState.hud.drawStats();
			break;

		case 13:
			GameState.hud.drawScrollingBackground();

			GameState.hud.drawAbout();

			if (isLeftKey()) {
				page--;
			} else {
				if (isRightKey()) {
					page++;
				}
			}
			// Keeps the page within `1..pageCount` after left or right.
			if (page < 1) {
				page = 1;
			} else {
				if (page > pageCount) {
					page = pageCount;
				}
			}
			if (GameCanvas2.keyCode == -6
					|| GameCanvas2.keyCode == -7) {
				queueState(2, true);
				SoundManager.playEffect(11);
			}
			break;

		case 3:
			GameState.hud.drawScrollingBackground();
		
			GameState.hud.drawHelp();

			if (isLeftKey()) {
				page--;
			} else {
				if (isRightKey()) {
					page++;
				}
			}
			if (page < 1) {
				page = 1;
			} else {
				if (page > pageCount) {
					page = pageCount;
				}
			}
			if (GameCanvas2.keyCode == -6
					|| GameCanvas2.keyCode == -7) {
				queueState(2, true);
				SoundManager.playEffect(11);
			}
			break;
		}
		
		// Drawn after the state's content so these layers sit on top.
		inputHandler.paint();
		if (GameState.hud != null) {
			GameState.hud.handleTeachInput();
		}
		if (menu != null) {
			menu.paint();
		}
		DialogUtil.paint(g);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		// Outside the try, so it is painted even when the frame above threw.
		if ((GameState.screen == 1 || GameState.screen == 14) && 
				GameCanvas.mainPanel.overlay != null && TextUtil.current != null) {
			GameCanvas.mainPanel.overlay.paint();
		}
		
	}

	/**
	 * Passes `volumeLevel * 20` as both arguments, so level 3 gives 60. `soundOn` is false only at
	 * level 0.
	 */
	public static void applyVolume() {
		SoundManager.setVolume(volumeLevel * 20, volumeLevel * 20);
		soundOn = volumeLevel > 0;

	}

	/**
	 * Confirm is -5 or '5' (53). The helpers below each accept one negative code or a digit: '4'
	 * left, '6' right, '8' down, '2' up.
	 */
	public static boolean isConfirmPressed() {
		switch (GameCanvas2.keyCode) {
		case -5:
			return true;
		case 53:
			return true;
		default:
			return false;
		}
	}

	public static boolean isLeftKey() {
		switch (GameCanvas2.keyCode) {
		case -3:
			return true;
		case 52:
			return true;
		default:
			return false;
		}
	}

	public static boolean isRightKey() {
		switch (GameCanvas2.keyCode) {
		case -4:
			return true;
		case 54:
			return true;
		default:
			return false;
		}
	}

	public static boolean isDownKey() {
		switch (GameCanvas2.keyCode) {
		case -2:
			return true;
		case 56:
			return true;
		default:
			return false;
		}
	}

	public static boolean isUpKey() {
		switch (GameCanvas2.keyCode) {
		case -1:
			return true;
		case 50:
			return true;
		default:
			return false;
		}
	}

	// Both lookups read 4-bit entries packed into long constants.
	private static int shiftLookup(int i) {
		// Reads entry i of the first constant with `nibbleLookup`'s formula, then uses that entry
		// as the index into the second constant. `i << 2` turns an index into a bit offset.
		return (int) (581474276400L >> (((int) (22320542016L >> (i << 2)) & 0xf) << 2) & 0xfL);
	}

	/**
	 * Linear search; false for an empty array.
	 */
	public static boolean contains(int haystack[], int needle) {
		for (int i = 0; i < haystack.length; i++) {
			if (haystack[i] == needle)
				return true;
		}

		return false;
	}

	/**
	 * Draws the text one pixel left, right, up and down in the outline color, then the text itself
	 * on top.
	 */
	public static void drawOutlinedText(String text, int textColor,
			int outlineColor, int x, int y, int anchor) {

		GameCanvas2.graphics.setColor(outlineColor);
		GameCanvas2.graphics.drawString(text, x - 1, y, anchor);
		GameCanvas2.graphics.drawString(text, x + 1, y, anchor);
		GameCanvas2.graphics.drawString(text, x, y - 1, anchor);
		GameCanvas2.graphics.drawString(text, x, y + 1, anchor);
		GameCanvas2.graphics.setColor(textColor);
		GameCanvas2.graphics.drawString(text, x, y, anchor);

	}

	/**
	 * Like `drawOutlinedText`, but through `TextBlock.drawText` and with the four diagonals as
	 * well: eight outline passes, then the text.
	 */
	public static void drawLabel(String text, int textColor,
			int outlineColor, int x, int y, int anchor) {

		GameCanvas2.graphics.setColor(outlineColor);
		TextBlock.drawText(text, x - 1, y, anchor, true);
		TextBlock.drawText(text, x + 1, y, anchor, true);
		TextBlock.drawText(text, x, y - 1, anchor, true);
		TextBlock.drawText(text, x, y + 1, anchor, true);
		TextBlock.drawText(text, x - 1, y - 1, anchor, true);
		TextBlock.drawText(text, x + 1, y + 1, anchor, true);
		TextBlock.drawText(text, x + 1, y - 1, anchor, true);
		TextBlock.drawText(text, x - 1, y + 1, anchor, true);
		GameCanvas2.graphics.setColor(textColor);
		TextBlock.drawText(text, x, y, anchor, true);
	}

	/**
	 * Only x and the colors come from the arguments. y is fixed at 315 with anchor BOTTOM|HCENTER
	 * (33).
	 */
	public static void drawButtonText(String text, int textColor,
			int outlineColor, int x, int y, int anchor) {

		drawLabel(text, textColor, outlineColor, x, 315, 33);
	}

	/**
	 * Entry i of the packed table: bits `4i` to `4i + 3`. It maps a menu index to the action
	 * number `render` switches on.
	 */
	private static int nibbleLookup(int i) { 
		return (int) (22320542016L >> (i << 2) & 0xfL);
	}

	/**
	 * Draws five rows from index `first`, starting at y 150 and spaced by sprite frame 56's height
	 * plus 5. The selected row gets its own sprite, and each label is a 13-pixel band chosen by
	 * `shiftLookup(i) * 13`.
	 */
	private void drawMenuRows(int top, int first, int rowCount, boolean opening) {
		int rowSpacing = StageMenu.teachPic.select(56).getHeight() + 5;

		int screenIndex = 0;
		
		for (int i=first; i< first + 5; i++) {
			
			// While opening, even rows start at x -60 and odd rows at 300, moving 30 pixels per
			// step to meet at 120 on step 6: -60 + 6 * 30 = 120 and 300 - 6 * 30 = 120.
			int currentX = opening ? (i % 2 == 0 ? -60 + animStep * 180 / 6 : 300 - animStep * 180 / 6) : 120;
			int currentY = 150 + screenIndex * rowSpacing;
			
			StageMenu.teachPic.select(i == cursorIndex ? 56 : 57, (byte) -1, i == cursorIndex ? 100 : 75);
			StageMenu.teachPic.draw(currentX, currentY, 3);
			
			
			if (i == cursorIndex) {
				StageMenu.teachPic.select(54);
				ImageUtil.drawRegion(StageMenu.teachPic.image, 
						currentX, currentY, 0, 
				        shiftLookup(i) *  13, StageMenu.teachPic.image.getWidth() , 13, 3);
				
				
				// The extra highlight appears only on the frame the cursor moved.
				if (redrawFlag) {
					StageMenu.teachPic.select( 56, (byte) 1 );
					StageMenu.teachPic.draw(currentX, currentY, 3);
				}
				
			} else {
				StageMenu.teachPic.select(55);
				ImageUtil.drawRegion(StageMenu.teachPic.image, 
						currentX, currentY, 0, 
						shiftLookup(i) *  13, StageMenu.teachPic.image.getWidth() , 13, 3);
				
			}
			screenIndex++;
		}
		
		redrawFlag = false;
		
		if ( opening ) {
		
		animStep++;
		// Opening ends on the seventh call, when `animStep` reaches 7.
		if (animStep > 6) {
			menuOpening = false;
		}
		} else {
			frameCounter++;
			StageMenu.drawBlink( 120, 132, frameCounter);
			// The markers sit at y 132 and below the fifth row: with spacing 30, the lower one is
			// at 150 + 4 * 30 + 18 = 288.
			StageMenu.drawBlinkAlt( 120,150 + 5 * rowSpacing - rowSpacing + 18, frameCounter);
		}
	}

	/**
	 * Writes all saved progress to `GameCanvas2` records by key and index, then saves. Key 1 is
	 * set to 1 here too, so `firstRun` reads false after the next load.
	 */
	public static void saveRecords() {
		GameCanvas2.setRecord(1, 1, 0);
		GameCanvas2.setRecord(Counter.firePower, 2482, 0);
		GameCanvas2.setRecord(GameState.bombs, 2514, 0);
		GameCanvas2.setRecord(GameState.speedLevel, 2418, 0);
		GameCanvas2.setRecord(GameState.lifeLevel, 2450, 0);
		for (int i = 0; i < 26; i++) {
			GameCanvas2.setRecord(GameState.achievements[i], 2001, i);
		}

		// `totalStars` is rebuilt as the sum of the thirty `levelScores` entries while they are
		// written.
		GameState.totalStars = 0;
		for (int i = 0; i < 30; i++) {
			GameCanvas2.setRecord(GameState.levelScores[i], 82, i);
			GameCanvas2.setRecord(GameState.levelStars[i], 1042, i);
			GameState.totalStars += GameState.levelScores[i];
		}

		GameCanvas2.setRecord(StageMenu.unlockedLevel, 49, 0);
		GameCanvas2.setRecord(GameCanvas.tutorialStep, 65, 0);
		for (int i = 0; i < 3; i++) {
			GameCanvas2.setRecord(mainPanel.unlockedModes[i] ? 1 : 0, 2609, i);
		}
		GameCanvas2.setRecord(StageMenu.killCount, 2660, 0);
		GameCanvas2.setRecord(StageMenu.comboKills, 2721, 0);
		GameCanvas2.setRecord(GameCanvas.soundEnabled ? 1 : 0, 2769, 0);
		GameCanvas2.setRecord(StageMenu.maxCombo, 2738, 0);
		GameCanvas2.setRecord(GameState.fragments, 2852, 0);
		GameCanvas2.setRecord(GameState.points, 2788, 0);
		for (int i = 0; i < 7; i++) {
			GameCanvas2.setRecord(TextUtil.missionValues[i], 2913, i);
		}

		for (int i = 0; i < 6; i++) {
			GameCanvas2.setRecord(TextUtil.missionFlags[i], 3025, i);
		}

		GameCanvas2.setRecord(TextUtil.missionDay, 3121, 0);

		GameCanvas2.saveRecords();
	}

	/**
	 * Saves only the stats, achievements, fragments and points part of `saveRecords`.
	 */
	public static void saveCore() {
		GameCanvas2.setRecord(Counter.firePower, 2482, 0);
		GameCanvas2.setRecord(GameState.bombs, 2514, 0);
		GameCanvas2.setRecord(GameState.speedLevel, 2418, 0);
		GameCanvas2.setRecord(GameState.lifeLevel, 2450, 0);
		for (int i = 0; i < 26; i++) {
			GameCanvas2.setRecord(GameState.achievements[i], 2001, i);
		}
		GameCanvas2.setRecord(GameState.fragments, 2852, 0);
		GameCanvas2.setRecord(GameState.points, 2788, 0);

		GameCanvas2.saveRecords();
	}

	/**
	 * Reads the save back into game state using the keys `saveRecords` writes. The four stats keep
	 * their current values when the stored value is 0 or less; every other field takes the stored
	 * value directly.
	 */
	public static void loadAll() {
		GameCanvas2.loadRecords();
		int saved = GameCanvas2.getRecord(2482, 0);

		Counter.firePower = saved > 0 ? saved : Counter.firePower;

		saved = GameCanvas2.getRecord(2514, 0);

		GameState.bombs = saved > 0 ? saved : GameState.bombs;
		saved = GameCanvas2.getRecord(2418, 0);

		GameState.speedLevel = (saved > 0) ? saved : GameState.speedLevel;
		saved = GameCanvas2.getRecord(2450, 0);

		GameState.lifeLevel = (saved > 0) ? saved : GameState.lifeLevel;

		for (int i = 0; i < 26; i++) {
			GameState.achievements[i] = GameCanvas2.getRecord(2001, i);
		}

		GameState.totalStars = 0;
		for (int i = 0; i < 30; i++) {
			GameState.levelScores[i] = GameCanvas2.getRecord(82, i);
			GameState.levelStars[i] = GameCanvas2.getRecord(1042, i);
			GameState.totalStars += GameState.levelScores[i];
		}

		StageMenu.unlockedLevel = GameCanvas2.getRecord(49, 0);
		GameCanvas.tutorialStep = GameCanvas2.getRecord(65, 0);
		for (int i = 0; i < 3; i++) {
			mainPanel.unlockedModes[i] = GameCanvas2.getRecord(2609, i) == 1;
		}
		StageMenu.killCount = GameCanvas2.getRecord(2660, 0);
		StageMenu.comboKills = GameCanvas2.getRecord(2721, 0);
		StageMenu.maxCombo = GameCanvas2.getRecord(2738, 0);
		GameCanvas.soundEnabled = GameCanvas2.getRecord(2769, 0) == 1;
		// Keys 33 and 17 are written by `saveFlags`, not `saveRecords`.
		GameState.unlockedExtra = GameCanvas2.getRecord(33,
				0) == 1;
		GameState.activated = GameCanvas2.getRecord(17, 0) == 1;
		GameState.fragments = GameCanvas2.getRecord(2852, 0);
		GameState.points = GameCanvas2.getRecord(2788, 0);
		for (int i = 0; i < 7; i++) {
			TextUtil.missionValues[i] = GameCanvas2.getRecord(2913, i);
		}

		for (int i = 0; i < 6; i++) {
			TextUtil.missionFlags[i] = GameCanvas2.getRecord(3025, i);
		}

		TextUtil.missionDay = GameCanvas2.getRecord(3121, 0);
	}

	/**
	 * Stores the two flags as 1 or 0 under keys 33 and 17.
	 */
	public static void saveFlags() {
		GameCanvas2.setRecord(GameState.unlockedExtra ? 1 : 0, 33, 0);
		GameCanvas2.setRecord(GameState.activated ? 1 : 0, 17, 0);
		GameCanvas2.saveRecords();
	}

	/**
	 * Stores `volumeLevel` under key 3137 and saves; any exception is ignored.
	 */
	public static void saveVolume() {
		try {
			GameCanvas2.setRecord(volumeLevel, 3137, 0);
			GameCanvas2.saveRecords();
		} catch (Exception e) {

		}

	}

	/**
	 * Reloads records before reading key 3137.
	 */
	public static int loadVolume() {
		GameCanvas2.loadRecords();
		return GameCanvas2.getRecord(3137, 0);

	}

	/**
	 * Draws the string as text only when it equals `menuItems[6]`; any other string draws the
	 * confirm button instead.
	 */
	public final void setLeftSoftkey(String string, int color) {
		if (!string.equals(menuItems[6])) {
			StageMenu.drawConfirmButton();
			return;
		}

		GameCanvas2.graphics.setColor(color);
		GameCanvas2.graphics.drawString(string, 2, 318, 36);
	}

	public final void drawSoftkeys() {
		StageMenu.drawBackButton();
	}

	public final void setSound(boolean enabled) {
		GameCanvas2.setSound(enabled);
	}

	public final void back() {
		queueState(2, true);
	}

	/**
	 * Silent switch: with `ready` false, state 6 is set without exit or enter steps.
	 */
	public final void closeUpload() {
		queueState(6, false);
	}

	/**
	 * Handles dialog answers by id, then turns sound on and queues a silent switch to state 6. Id
	 * 0 confirmed adds 500 fragments and sets `activated`. Id 0 declined on screen 1 records the
	 * stage score with 3 stars. On screen 1 both answers advance `unlockedLevel`. Id 1 sets
	 * `unlockedExtra`, id 2 adds 50000 fragments, and id 3 resets stage resources or, when
	 * declined, asks again.
	 */
	public final void onDialogResult(boolean confirmed, int dialogId) {
		switch (dialogId) {
		case 0:
			if (confirmed) {
				if (GameState.screen == 1) {
					StageMenu.unlockedLevel++;
					StageMenu.scheduleRun();
					TextUtil.callHandler("ThankForbuy()");
					SoundManager.playMusic(9);
				} else {
					GameCanvas.mainPanel.setState(8);
				}
				GameState.fragments += 500;
				GameState.activated = true;
				saveRecords();
				saveFlags();
			} else {
				if (GameState.screen == 1) {
					StageMenu.unlockedLevel++;
					StageMenu.scheduleRun();
					GameState.levelScores[GameState.level] = StageMenu.stageScore;
					GameState.levelStars[GameState.level] = 3;
					saveRecords();
				}
				// A declined id 0 moves the game panel to state 8 on any screen.
				GameCanvas.mainPanel.setState(8);

			}
			break;

		case 1:
			if (confirmed) {
				GameState.unlockedExtra = true;
				saveFlags();
			}
			break;

		case 2:
			if (confirmed) {
				GameState.fragments += 50000;
				saveCore();
			}
			break;

		case 3:
			if (confirmed) {
				GameState.resources.reset();
				GameCanvas.mainPanel.setState(1);
			} else {
				DialogUtil
						.showConfirm("\u672c\u5173\u8fdb\u5ea6\u5c06\u4f1a\u6d88\u5931\uff0c\u662f\u5426\u786e\u8ba4\u653e\u5f03\uff1f");
			}
			break;
		}

		GameCanvas2.setSound(true);
		queueState(6, false);
	}

	/**
	 * Silent switch to state 6, with the game panel set to 11.
	 */
	public final void backToMenu() {
		queueState(6, false);
		mainPanel.setState(11);
	}

	public final int getState() {
		return state;
	}

	/**
	 * Draws the dimmed background, the title and a rule at y 44, then the body for status 1, 2 or
	 * 3. Other status values draw only the header.
	 */
	public final void drawRanking(int status) {
		GameState.hud.drawScrollingBackground();

		
		ImageUtil.fillAlpha(0, 0, 240, 320, 0, 50);
		ScoreRankScreen.drawOutlinedText(GameCanvas2.graphics, 
							"\u79ef\u5206\u6392\u884c\u699c", 120, 20, 17, menu.textColor,
						16777215);
		GameCanvas2.graphics.setColor(menu.textColor);
		GameCanvas2.graphics.drawLine(0, 44, 240, 44);
		GameCanvas2.graphics.setColor(menu.textColor);

		switch (status) {
		case 1:
			menu.drawLoadingRanking();
			break;

		case 2:
			menu.drawRankingList();
			break;

		case 3:
			menu.drawTextLines();
			break;

		
		}

	}

	/**
	 * The dialog size is fixed at 220 by 320. A height of 0 also sends the message to the HUD tip.
	 */
	public final void showPaymentMessage(int width, int height, String message) {
		menu.showDialog(220, 320, message);

		if (height == 0) {
			GameState.hud.popString = message;
			GameState.hud.loadTip();
		}
	}

	/**
	 * Clears the screen, then draws the overlay for `scrollId` 1, 5, 10, 11 or 12; `drawCount`
	 * grows on every call.
	 */
	public final void drawOverlay(int scrollId, int alpha) {
		GameCanvas2.clearScreen(0);

		switch (scrollId) {
		case 1:
			if (alpha == 0) {
				StageMenu.teachPic.select(15);
				StageMenu.teachPic.draw(0, 0, 20);
				GameCanvas2.graphics.setColor(16777215);
				// The tip box sits 30 pixels above the bottom, with top y = 320 - `popHeight` -
				// 30; its text starts 14 pixels in.
				DialogUtil.drawBox(GameCanvas2.graphics,
								TextUtil.tipImage, 16772312, 100, 0, 320
										- GameState.hud.popHeight - 30,
								GameState.hud.popWidth, GameState.hud.popHeight);
				GameCanvas2.graphics.setColor(0);
				
				TextUtil.drawWrapped(GameCanvas2.graphics,
						ScoreRankScreen.feeTexts[0], 14,
						320 - GameState.hud.popHeight - 30 + 14, GameState.hud.popLineChars, 6946816);

			}
			else {
				Graphics g = GameCanvas2.graphics;
				int mode = alpha;

				// Mode 3 draws the stage behind a box that ends at y 299 and grows upward by
				// `fontHeight + 8` per line. Three lines at `fontHeight` 16 make it 72 tall, from
				// y 227.
				if (mode == 3) {
					TextUtil.prepare();
					mainPanel.stage.paint(mainPanel.cameraX, mainPanel.cameraY);
					ImageUtil.fillAlpha(0, 0, 240, 320, 0, 50);
					StageMenu.huaPic.select(33);
					StageMenu.huaPic.draw(120, 20, 17);
			
					DialogUtil.initFrame(TextUtil.tipImage, 16772312, 100,
							12, 12, TextUtil.frameStyle);
					DialogUtil.setFrameColor(7805191);

					DialogUtil.drawBox(g, TextUtil.tipImage, 16772312, 100, 0,
							299 - menu.dialog.getLineCount() * (GameCanvas2.fontHeight + 8),240, menu.dialog.getLineCount() * (GameCanvas2.fontHeight + 8));
			
					menu.dialog.color = 0;
					menu.menu.drawList(menu.dialog, 10, 299 - menu.dialog.getLineCount() * (Settings.lineHeight), 20);

				} else {
					GameState.hud.drawScrollingBackground();
					ImageUtil.fillAlpha(0, 0, 240, 320, 0, 50);
					menu.dialog.color = 16777215;
					menu.menu.drawList(menu.dialog, 10, 10, 20);
				}
		} break;
		case 5:
			Graphics g = GameCanvas2.graphics;
			GameState.hud.drawScrollingBackground();
			ImageUtil.fillAlpha(0, 0, 240, 320, 0, 50);
			g.setColor(16777215);
			int lineHeight = GameCanvas2.fontHeight;
			g.drawString(GameConfig.SENDING_TEXTS[menu.selectedIndex], 120,
					160 - lineHeight, 17);
			// `listScroll` cycles `0..29`, so `dotCount = listScroll / 5` runs 0 to 5. The dots
			// are 8 pixels apart from x 103 at y 165.
			++listScroll;
			listScroll %= 30;
			int dotCount = listScroll / 5;
			for (int i = 0; i < dotCount; ++i) {
				g.fillRect(103 + (i << 3), 160 - lineHeight + lineHeight
						+ 5, 2, 2);
			}
			break;
		// Modes 10, 11 and 12 draw the same white list over the dimmed background.
		case 10:
			g = GameCanvas2.graphics;
			GameState.hud.drawScrollingBackground();
			ImageUtil.fillAlpha(0, 0, 240, 320, 0, 50);

			menu.dialog.color = 16777215;
			menu.menu.drawList(menu.dialog, 10, 10, 20);

			break;
			
		case 11:

			 g = GameCanvas2.graphics;
			GameState.hud.drawScrollingBackground();
			ImageUtil.fillAlpha(0, 0, 240, 320, 0, 50);
			menu.dialog.color = 16777215;
			menu.menu.drawList(menu.dialog, 10, 10, 20);
			break;
		case 12:
			 g = GameCanvas2.graphics;
			GameState.hud.drawScrollingBackground();
			ImageUtil.fillAlpha(0, 0, 240, 320, 0, 50);
			menu.dialog.color = 16777215;
			menu.menu.drawList(menu.dialog, 10, 10, 20);
			break;
			
		}


		StageMenu.drawCount++;
	}

	/**
	 * Draws the upload title, then the part for state 0 to 3; other states show only the title.
	 */
	public final void drawAccountScreen(int state) {
		GameState.hud.drawScrollingBackground();

		ImageUtil.fillAlpha(0, 0, 240, 320, 0, 50);
		menu.drawUploadTitle(GameCanvas2.graphics);

		switch (state) {
		default:
			break;

		case 0:
			menu.drawUploadPrompt(GameCanvas2.graphics);
			break;

		case 1:
			menu.drawUploading(GameCanvas2.graphics);
			break;

		case 2:
			menu.drawUploadError(GameCanvas2.graphics);
			break;

		case 3:
			menu.drawUploadResult();
			break;
		}

	}

	public final void drawLoginPrompt(String text) {
		menu.drawLoginPrompt();
	}

	public final void drawPlayerList(int state, String text) {
		menu.drawPlayerList(state);
	}

	public final void drawChallenge(int state, String text) {
		menu.drawChallenge(state);
	}

	public final void drawGiveUp(int state, String text) {
		menu.drawGiveUp(state);
	}

	public final void onPlayersLoaded() {
		menu.onPlayersLoaded();
	}

	/**
	 * Passes the geometry, cell and selection on to `drawPlayerRow`; `style` is not passed.
	 */
	public final void drawPanel(int x, int y, int width, int height, int row, int column, boolean selected, int listId, int style) {
		menu.drawPlayerRow(x, y, width, height, row, column, selected, listId);
	}

	public final void showPlayerList() {
		menu.showPlayerList();
	}
}
