/*
 * Boots the game as a MIDlet. startApp shows a progress screen whose worker thread reads a
 * resource index, pulls images out of one packed resource, builds the game canvas, restores saved
 * progress and then shows the main menu. loadBytes fetches image bytes from that packed resource,
 * and cacheStream decides how: it either reopens the resource and skips to an entry, or keeps
 * reading the stream that is already open. The menu starts a game or opens the settings, help and
 * about screens, and each of those screens leads back to the menu. The shared state lives in
 * DragonCanvas statics: the loaded images, the healFull flag and sessionCounter, which also sets
 * the loading bar's width.
 */
package game;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Keeps the single running MIDlet in instance so the nested screens and exitGame can reach the
 * Display and the game canvas.
 */
public class Main extends MIDlet {
    int loadCount;
    /**
     * Open stream on the packed resource. Between loadBytes calls, its read position marks where
     * the previous entry ended, and that is where the next read starts when cacheStream is false.
     */
    InputStream inputStream;
    DragonCanvas game;
    /**
     * Runs parallel to names and startOffsets. Entry i covers bytes startOffsets[i] up to, but not
     * including, endOffsets[i], so its length is the difference.
     */
    int[] endOffsets;
    short[][] grid;
    String[] names;
    static Main instance;
    /**
     * When true, each loadBytes call reopens the resource and seeks to the entry. When false, it
     * reads from wherever inputStream currently stands.
     */
    boolean cacheStream = true;

    LoadingCanvas loadingCanvas;
    /**
     * Guards startApp so that a resume after pauseApp does not start a second loading thread.
     */
    boolean started = false;

    MenuCanvas menuCanvas;

    int[] startOffsets;

    /**
     * Sets DragonCanvas.healFull from an application descriptor property. Only the value true
     * turns it on, ignoring surrounding spaces and letter case. A missing property, any other
     * value, or an error while reading it leaves it off.
     */
    public Main() {
        instance = this;

        try {
            String sAgent = getAppProperty("Motorola-BugTracing");
            if (sAgent == null) {
                DragonCanvas.healFull = false;
            } else if (sAgent.trim().toLowerCase().equals("true")) {
                DragonCanvas.healFull = true;
            } else {
                DragonCanvas.healFull = false;
            }
        } catch (Exception localException) {
            DragonCanvas.healFull = false;
            localException.printStackTrace();
        }

    }

    /**
     * Drops the first character of the name, so "/boom.png" is looked up in the index as
     * "boom.png", then decodes the stored bytes. Throws if the name is not indexed or the bytes do
     * not form an image.
     */
    Image loadImage(String resName) throws Exception {
        return decodeImage(loadBytes(resName.substring(1)));
    }

    /**
     * Reads the index in this format: a big-endian short entry count, then for each entry a
     * modified-UTF-8 name, a start offset and an end offset as ints. All three arrays are
     * replaced, so a later call discards the previous index.
     */
    void loadIndex(String indexName) throws Exception {
        DataInputStream inputStream = new DataInputStream(getClass().getResourceAsStream(indexName));
        short count = inputStream.readShort();
        names = new String[count];
        startOffsets = new int[count];
        endOffsets = new int[count];
        for (int i = 0; i < count; i++) {
            names[i] = inputStream.readUTF();
            startOffsets[i] = inputStream.readInt();
            endOffsets[i] = inputStream.readInt();
            // Moves the loading bar from 1 up to at most 20. With 40 entries, the last one gives
            // 20*39/40 + 1 = 19 + 1 = 20; with 5 entries, the last one gives only 16 + 1 = 17.
            DragonCanvas.sessionCounter = (20 * i / count) + 1;
            // The pause lets each repaint show, so a large index costs 50 ms per entry.
            Thread.sleep(50L);
            loadingCanvas.repaint();
        }
        inputStream.close();
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Sets the read mode for later loadBytes calls. Passing true also closes and drops the open
     * stream; passing false leaves it open so the next entry is read right after the previous one.
     * Close errors are printed and otherwise ignored.
     */
    void releaseStream(boolean keepCache) {
        cacheStream = keepCache;
        try {
            if ((keepCache) && (inputStream != null)) {
                inputStream.close();
                inputStream = null;
                System.gc();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Acts only once the game canvas exists and no fade, story or load is running. It then flags
     * the in-game menu open and passes 2 to controlMusic.
     */
    public void pauseApp() {
        if (game == null) {
            return;
        }
        if ((!game.fadingOut) && (!game.storyActive) && (!game.loading)) {
            game.menuOpen = true;
            game.controlMusic(2);
        }
    }

    /**
     * Stops the sound players and asks the game thread to stop before telling the platform the
     * MIDlet is done. It reads instance.game, so it relies on the loading thread having already
     * built the game canvas.
     */
    public static void exitGame() {
        instance.game.soundBank.closePlayers();
        instance.game.gameThread.stopRequested = true;
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    /**
     * Finds the key by a linear search over names, and the first match wins. In cached mode it
     * opens a fresh stream and skips to the entry's start. Otherwise it reads from the current
     * position, so the result is the named entry only when entries are requested in the order they
     * are stored, back to back. Start 1200 and end 1500 give a 300-byte array.
     */
    byte[] loadBytes(String key) throws Exception {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(key)) {
                if (cacheStream) {
                    inputStream = new DataInputStream(getClass().getResourceAsStream("/b"));
                    inputStream.skip(startOffsets[i]);
                }
                byte[] bytes = new byte[endOffsets[i] - startOffsets[i]];
                // readFully blocks until the whole array is filled and throws EOFException if the
                // stream ends first. It leaves the stream at the entry's end, which the non-cached
                // mode relies on for the next call.
                new DataInputStream(inputStream).readFully(bytes);
                return bytes;
            }
        }
        // Reached when no index name matches, including when the index is empty.
        throw new Exception("no img:" + key);
    }

    /**
     * Only the first call builds the loading screen, starts its worker thread and shows it. Later
     * calls, such as a resume, change nothing.
     */
    public void startApp() {
        if (!started) {
            loadingCanvas = new LoadingCanvas(this);
            new Thread(loadingCanvas).start();
            Display.getDisplay(instance).setCurrent(loadingCanvas);
            started = true;
        }

    }

    /**
     * Decodes the whole array in a format createImage supports, such as PNG. A zero-length or
     * corrupt array makes createImage throw.
     */
    Image decodeImage(byte[] bytes) throws Exception {
        return Image.createImage(bytes, 0, bytes.length);
    }

    /**
     * Fixed text screen with one command of type Command.BACK (the 2) at priority 1. Its listener
     * is the menu canvas, which answers any command from another screen by showing the menu again.
     */
    static class AboutForm extends Form {
        private final Main owner;

        public AboutForm(Main owner, MenuCanvas listener) {
            super("\u5173\u4e8e");
            this.owner = owner;
            append("\u540d\u79f0\uff1a\u9f99\u884c\u8005\n");
            append("\u7248\u672c:1.0.4\n");
            append("\u5382\u5546\uff1a\u793a\u4f8b\u5de5\u4f5c\u5ba4\n");
            append("EXAMPLE STUDIO\n");
            append("\u7248\u6743\uff1a\u793a\u4f8b\u5de5\u4f5c\u5ba4\n");
            append("EXAMPLE STUDIO INC.\n");
            append("\u7f51\u5740\uff1awww.studio.example\n");
            addCommand(new Command("\u8fd4\u56de", 2, 1));
            setCommandListener(listener);
        }
    }

    /**
     * Built like the about screen: several appended text items and a back command that the menu
     * canvas handles.
     */
    static class HelpForm extends Form {
        private final Main owner;

        public HelpForm(Main owner, MenuCanvas listener) {
            super("\u6e38\u620f\u5e2e\u52a9");
            this.owner = owner;
            append("\u6309\u4e0a\u3001\u4e0b\u3001\u5de6\u3001\u53f3\u65b9\u5411\u952e\u6216\u201c2\u201d\u3001\u201c8\u201d\u3001\u201c4\u201d\u3001\u201c6\u201d\u6570\u5b57\u952e\u6765\u63a7\u5236\u4e3b\u4eba\u516c\u7684\u79fb");
            append("\u52a8\u3002\u6309\u201c3\u201d\u952e\u53ef\u4ee5\u4f7f\u7528\u201c\u534a\u6708\u817f\u201d\uff0c\u6309\u201c1\u201d\u952e\u5c06\u4f7f\u7528\u201c\u5c60\u9f99\u811a\u201d\u3002\u4f46\u8981\u6839\u636e\u80fd\u91cf\u7684\u591a\u5c11\u800c\u5b9a\uff0c");
            append("\u80fd\u91cf\u5c11\u4e8e\u4e8c\u5206\u4e4b\u4e00\u65f6\u65e0\u6cd5\u4f7f\u7528\u201c\u5c60\u9f99\u811a\u201d\uff0c\u5c11\u4e8e\u4e09\u5206\u4e4b\u4e00\u65f6\u65e0\u6cd5\u4f7f\u7528\u201c\u534a\u6708\u817f\u201d\u548c\u201c\u5c60\u9f99\u811a\u201d\u3002");
            append("\u80fd\u91cf\u4f1a\u5728\u6e38\u620f\u8fdb\u884c\u4e2d\u9010\u6e10\u7684\u589e\u52a0\uff0c\u76f4\u81f3\u6ee1\u80fd\u91cf\u4e3a\u6b62\u3002\u5728\u6e38\u620f\u8fc7\u7a0b\u4e2d\u968f\u65f6\u53ef\u4ee5\u6309\u53f3\u529f\u80fd\u952e");
            append("\u6765\u6682\u505c\u6e38\u620f\u3002\u8fd4\u56de\u5230\u201c\u4e3b\u83dc\u5355\u201d\u540e\u53ef\u9000\u51fa\u6e38\u620f\u3002");
            addCommand(new Command("\u8fd4\u56de", 2, 1));
            setCommandListener(listener);
        }
    }

    /**
     * Main menu with four rows: 0 starts a game, 1 opens settings, 2 opens help and 3 opens about.
     * The select key and the select command run the same row action. The canvas also receives the
     * back command of the help and about forms.
     */
    static class MenuCanvas extends Canvas implements CommandListener {
        /**
         * Vertical shift added to every row position. With -9 the rows draw at 113, 129, 145 and
         * 161.
         */
        int y;
        Command exitCommand;
        Command selectCommand;
        byte menuIndex;
        boolean busy; // 是否正在进行操作
        private final Main owner;

        /**
         * Loads the cover straight from the JAR, not from the packed resource, and replaces
         * DragonCanvas.coverImage. If that fails, the error is printed and the previous image
         * stays.
         */
        public MenuCanvas(Main owner) {
            this.owner = owner;
            exitCommand = new Command("\u9000\u51fa", Command.EXIT, 0); // 退出
            selectCommand = new Command("\u9009\u62e9", Command.OK, 0); // 选择
            y = -9;
            setCommandListener(this);
            addCommand(exitCommand);
            addCommand(selectCommand);
            try {
                busy = false;
                DragonCanvas.coverImage = Image.createImage("/cover.png");
            } catch (Exception localException) {
                localException.printStackTrace();
            }

        }

        /**
         * Commands from this canvas either exit or run the highlighted row's action. A command
         * from the help or about form just shows this menu again.
         */
        public void commandAction(Command command, Displayable displayable) {
            if (displayable == this) {
                if (command == exitCommand) {
                    Main.exitGame();
                } else {
                    switch (menuIndex) {
                        case 0:
                            // Stops a second start request while the first is still loading the
                            // stage. The flag stays set until other code clears it.
                            if (busy) {
                                return;
                            }
                            busy = true;
                            try {
                                // Releasing the cover and collecting before loadStage frees heap
                                // for the stage data. The later collection clears whatever loading
                                // discarded.
                                DragonCanvas.coverImage = null;
                                System.gc();
                                // Every new game begins at stage 1 with a score of zero and the
                                // in-game cursor at 0.
                                owner.game.menuCursor = 0;
                                owner.game.score = 0;
                                owner.game.stage = 1;
                                owner.game.visibleStage = 1;
                                owner.game.loadStage();
                                System.gc();
                            } catch (Exception localException) {
                                // A failed stage load is swallowed here, and the game canvas is
                                // still shown below.
                                localException.getMessage();
                            }

                            Display.getDisplay(instance).setCurrent(owner.game);
                            break;
                        case 1:
                            Display.getDisplay(instance).setCurrent(new SettingsCanvas(owner, this));
                            break;
                        case 2:
                            Display.getDisplay(instance).setCurrent(new HelpForm(owner, this));
                            break;
                        case 3:
                            Display.getDisplay(instance).setCurrent(new AboutForm(owner, this));
                            break;
                    }
                }
            } else {
                Display.getDisplay(instance).setCurrent(this);
            }

        }

        /**
         * Key code 53 is Canvas.KEY_NUM5. It and -20 act as select and run the same actions as the
         * select command. Any other key is mapped to a game action: UP and DOWN move the highlight
         * with wrap-around, and every such key repaints.
         */
        public void keyPressed(int keyCode) {
            if ((keyCode == -20) || (keyCode == 53)) {
                switch (menuIndex) {
                    case 0:
                        if (busy) {
                            return;
                        }
                        busy = true;
                        try {
                            DragonCanvas.coverImage = null;
                            System.gc();
                            owner.game.menuCursor = 0;
                            owner.game.score = 0;
                            owner.game.stage = 1;
                            owner.game.visibleStage = 1;
                            owner.game.loadStage();
                            System.gc();
                        } catch (Exception localException1) {
                        }

                        Display.getDisplay(instance).setCurrent(owner.game);
                        break;
                    case 1:
                        Display.getDisplay(instance).setCurrent(new SettingsCanvas(owner, this));
                        break;
                    case 2:
                        Display.getDisplay(instance).setCurrent(new HelpForm(owner, this));
                        break;
                    case 3:
                        Display.getDisplay(instance).setCurrent(new AboutForm(owner, this));
                        break;
                }
            } else {
                switch (getGameAction(keyCode)) {
                    case UP:
                        // From row 0, UP gives -1, which wraps to 3. From row 3, DOWN gives 4,
                        // which wraps to 0.
                        menuIndex = (byte) (menuIndex - 1);
                        if (menuIndex < 0) {
                            menuIndex = 3;
                        }
                        break;
                    case DOWN:
                        menuIndex = (byte) (menuIndex + 1);
                        if (menuIndex > 3) {
                            menuIndex = 0;
                        }
                        break;
                }
                repaint();
                serviceRepaints();
            }
        }

        /**
         * Draws the cover and the saved best score centred at x 88. Next come all four row labels,
         * unhighlighted, from optionTwoImage. The current row is then redrawn from optionOneImage
         * with an arrow on each side. The labels are cut from one strip at x 0, 53, 107 and 160,
         * with widths 53, 54, 53 and 33.
         */
        protected void paint(Graphics g) {
            g.setColor(0);
            g.fillRect(0, 0, 176, 204);
            // Yellow, 0xFFFF00, is used for the score text.
            g.setColor(16776960);
            g.drawImage(DragonCanvas.coverImage, 0, 0, 0);
            g.drawString("\u6700\u9ad8\u5206  " + owner.game.savedScore, 88, 90, 1 | Graphics.TOP);
            drawImagePart(g, 62, 122 + y, DragonCanvas.optionTwoImage, 0, 0, 53, 12);
            drawImagePart(g, 62, 138 + y, DragonCanvas.optionTwoImage, 53, 0, 54, 12);
            drawImagePart(g, 62, 154 + y, DragonCanvas.optionTwoImage, 107, 0, 53, 12);
            drawImagePart(g, 72, 170 + y, DragonCanvas.optionTwoImage, 160, 0, 33, 12);
            // Stays 0 only if menuIndex is outside 0 to 3, which the key handling prevents.
            int drawY = 0;
            switch (menuIndex) {
                case 0:
                    drawImagePart(g, 62, 122 + y, DragonCanvas.optionOneImage, 0, 0, 53, 12);
                    drawY = 122 + y;
                    break;
                case 1:
                    drawImagePart(g, 62, 138 + y, DragonCanvas.optionOneImage, 53, 0, 54, 12);
                    drawY = 138 + y;
                    break;
                case 2:
                    drawImagePart(g, 62, 154 + y, DragonCanvas.optionOneImage, 107, 0, 53, 12);
                    drawY = 154 + y;
                    break;
                case 3:
                    drawImagePart(g, 72, 170 + y, DragonCanvas.optionOneImage, 160, 0, 33, 12);
                    drawY = 170 + y;
                    break;
            }
            // The arrows come from the two 6-pixel halves of arrowIcons, placed one pixel below
            // the row's top. For row 2, drawY is 154 - 9 = 145, so both arrows draw at y 146.
            drawImagePart(g, 53, drawY + 1, DragonCanvas.arrowIcons, 0, 0, 6, 9);
            drawImagePart(g, 118, drawY + 1, DragonCanvas.arrowIcons, 6, 0, 6, 9);
            System.gc();
        }

        /**
         * Copies the w by h region at (srcX, srcY) to (x, y) by clipping to the target and
         * shifting the whole image back by the source offset. With x 62 and srcX 53 the image sits
         * at 9, so only its columns 53 to 106 show. The clip then resets to the full 176 by 204
         * screen, not to the caller's clip. The parameter y hides the field y.
         */
        public void drawImagePart(Graphics g, int x, int y, Image src, int srcX, int srcY, int w, int h) {
            g.setClip(x, y, w, h);
            g.drawImage(src, x - srcX, y - srcY, 0);
            g.setClip(0, 0, 176, 204);
        }

        /**
         * Repaints and waits for the repaint whenever the menu becomes current again, for example
         * on returning from settings, help or about.
         */
        public void showNotify() {
            repaint();
            serviceRepaints();
        }
    }

    /**
     * Progress screen that also runs all startup loading on its own thread. Its bar follows
     * DragonCanvas.sessionCounter, which run raises step by step.
     */
    static class LoadingCanvas extends Canvas implements Runnable {
        int progress;
        private final Main owner;

        LoadingCanvas(Main owner) {
            this.owner = owner;
            progress = 0;
        }

        /**
         * The bar frame is 105 pixels wide starting at x 36. The filled part covers sessionCounter
         * + 1 pixels, so the final value of 104 fills all 105.
         */
        protected void paint(Graphics g) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0);
            g.drawString("\u52a0\u8f7d\u4e2d...", 63, 119, 0);
            g.setColor(0);
            g.drawRoundRect(35, 138, 105, 9, 3, 3);
            g.setColor(16763904);
            g.drawLine(36, 139, 140, 139);
            g.setColor(16750848);
            g.fillRect(36, 140, 105, 7);
            g.setColor(13395456);
            g.drawLine(36, 147, 140, 147);
            g.setColor(10079487);
            g.drawLine(36, 139, 36 + DragonCanvas.sessionCounter, 139);
            g.setColor(39423);
            g.fillRect(36, 140, DragonCanvas.sessionCounter + 1, 7);
            g.setColor(26316);
            g.drawLine(36, 147, 36 + DragonCanvas.sessionCounter, 147);
        }

        /**
         * The index must be read before any image. The first image is read in cached mode, which
         * opens the resource and seeks to it. Switching to non-cached mode right after means each
         * later image is read directly after the previous one, so these calls must follow the
         * storage order. cover.png comes from the JAR and does not move the stream. Any exception
         * ends the thread with the loading screen still shown.
         */
        public void run() {
            try {
                Thread.sleep(50L);
                DragonCanvas.sessionCounter = 0;
                repaint();
                owner.loadIndex("/a");
                // With 20 or more index entries, the index stage ends at 20. The increments below
                // add 84 more, reaching the 104 that showNotify treats as finished.
                DragonCanvas.sessionCounter += 5;
                repaint();
                DragonCanvas.statusBarImage = owner.loadImage("/boom.png");
                owner.releaseStream(false);
                DragonCanvas.overheatIcon = owner.loadImage("/bossblood.png");
                DragonCanvas.sessionCounter += 5;
                repaint();
                Thread.sleep(50L);
                DragonCanvas.hudFrameImage = owner.loadImage("/bottom.png");
                DragonCanvas.crateImage = owner.loadImage("/box.png");
                DragonCanvas.coverImage = Image.createImage("/cover.png");
                DragonCanvas.sessionCounter += 5;
                repaint();
                Thread.sleep(50L);
                DragonCanvas.iconSheet = owner.loadImage("/d.png");
                DragonCanvas.longImage = owner.loadImage("/dark.png");
                DragonCanvas.wideSpriteImage = owner.loadImage("/dazhao.png");
                DragonCanvas.sessionCounter += 10;
                repaint();
                Thread.sleep(50L);
                DragonCanvas.playerImage = owner.loadImage("/enemy2.png");
                DragonCanvas.shotImage = owner.loadImage("/enemy22.png");
                DragonCanvas.sessionCounter += 5;
                repaint();
                Thread.sleep(50L);
                DragonCanvas.bulletImage = owner.loadImage("/enemy4.png");
                DragonCanvas.hudBar = owner.loadImage("/enemyblood.png");
                DragonCanvas.sessionCounter += 5;
                repaint();
                Thread.sleep(50L);
                DragonCanvas.foodImage = owner.loadImage("/food.png");
                DragonCanvas.gameOverImage = owner.loadImage("/gameover.png");
                DragonCanvas.blinkIcon = owner.loadImage("/go.png");
                DragonCanvas.sessionCounter += 5;
                repaint();
                Thread.sleep(50L);
                DragonCanvas.menuImage = owner.loadImage("/icon.png");
                DragonCanvas.arrowIcons = owner.loadImage("/jt.png");
                DragonCanvas.scoreBoardImage = owner.loadImage("/level.png");
                DragonCanvas.hudDigits = owner.loadImage("/num.png");
                DragonCanvas.sessionCounter += 10;
                repaint();
                Thread.sleep(50L);
                DragonCanvas.miniImage = owner.loadImage("/pipi.png");
                DragonCanvas.heroImage = owner.loadImage("/player.png");
                DragonCanvas.menuLeftImage = owner.loadImage("/pupu.png");
                DragonCanvas.sessionCounter += 10;
                repaint();
                Thread.sleep(50L);
                DragonCanvas.scoreImage = owner.loadImage("/score.png");
                DragonCanvas.victoryImage = owner.loadImage("/vic.png");
                DragonCanvas.optionTwoImage = owner.loadImage("/word1.png");
                DragonCanvas.sessionCounter += 10;
                repaint();
                Thread.sleep(50L);
                DragonCanvas.optionOneImage = owner.loadImage("/word2.png");
                DragonCanvas.ghostImage = owner.loadImage("/xdie.png");
                DragonCanvas.sessionCounter += 14;
                repaint();
                Thread.sleep(50L);
                // Closes the stream and returns to cached mode once every image is in memory.
                owner.releaseStream(true);
                System.gc();
                Thread.sleep(100L);
                owner.game = new DragonCanvas(Main.instance);
                try {
                    // A missing or unreadable save is ignored, leaving the canvas's own starting
                    // values.
                    owner.game.loadSavedProgress();
                } catch (Exception localException3) {
                }

                // The index is dropped to free memory, so loadBytes and loadImage cannot be used
                // after this point.
                owner.names = null;
                owner.startOffsets = null;
                owner.endOffsets = null;
                owner.grid = null;
                System.gc();
                // Creates the menu only if showNotify has not already done so.
                if (owner.menuCanvas == null) {
                    owner.menuCanvas = new MenuCanvas(owner);
                }
                Display.getDisplay(instance).setCurrent(owner.menuCanvas);
            } catch (Exception localException1) {
                localException1.printStackTrace();
            }

        }


        public void showNotify() {
            // A value of 104 with the game built means loading has finished. If this canvas is
            // shown again after that, the display goes straight to the menu instead of a full bar.
            if (DragonCanvas.sessionCounter == 104 && owner.game != null) {
                if (owner.menuCanvas == null) {
                    owner.menuCanvas = new MenuCanvas(owner);
                }
                Display.getDisplay(instance).setCurrent(owner.menuCanvas);
            }

            // Repaints in every case, so a loading screen shown again displays the current
            // progress.
            repaint();
            serviceRepaints();
        }


    }

    /**
     * Two-row settings screen for the sound and music flags on the game canvas. Each change is
     * saved at once and flipped back in memory if saving throws.
     */
    static class SettingsCanvas extends Canvas implements CommandListener {
        Command backCommand;
        int selectedRow;
        Command changeCommand;
        MenuCanvas menu;
        private final Main owner;

        public SettingsCanvas(Main owner, MenuCanvas parent) {
            this.owner = owner;
            // Back is an EXIT-type command and change is a CANCEL-type one. The types only affect
            // where the device places them, since commandAction tells them apart by identity.
            backCommand = new Command("返回", Command.EXIT, 0);
            changeCommand = new Command("更改", Command.CANCEL, 1);
            // The menu canvas to show again on back.
            menu = parent;
            setCommandListener(this);
            addCommand(changeCommand);
            addCommand(backCommand);
        }

        @Override
        public void commandAction(Command command, Displayable disp) {
            if (command == backCommand) {
                Display.getDisplay(instance).setCurrent(menu);
            } else {
                // Row 0 toggles soundMuted and row 1 toggles musicMuted. Each is a 0/1 flag, and 0
                // is shown as on.
                if (selectedRow == 0) {
                    owner.game.soundMuted = (owner.game.soundMuted == 0) ? (byte) 1 : 0;
                } else {
                    owner.game.musicMuted = (owner.game.musicMuted == 0) ? (byte) 1 : 0;
                }
                // Saves right after the flip. On failure, the second flip restores the previous
                // flag value.
                try {
                    owner.game.saveProgress();
                } catch (Exception e) {
                    if (selectedRow == 0) {
                        owner.game.soundMuted = (owner.game.soundMuted == 0) ? (byte) 1 : 0;
                    } else {
                        owner.game.musicMuted = (owner.game.musicMuted == 0) ? (byte) 1 : 0;
                    }
                }
                repaint();
                serviceRepaints();
            }
        }

        @Override
        public void keyPressed(int keyCode) {
            // The select keys flip the highlighted row's flag just like the change command, then
            // still go through the game-action check below.
            if (keyCode == -20 || keyCode == 53) {
                if (selectedRow == 0) {
                    owner.game.soundMuted = (owner.game.soundMuted == 0) ? (byte) 1 : 0;
                } else {
                    owner.game.musicMuted = (owner.game.musicMuted == 0) ? (byte) 1 : 0;
                }
                try {
                    owner.game.saveProgress();
                } catch (Exception e) {
                    if (selectedRow == 0) {
                        owner.game.soundMuted = (owner.game.soundMuted == 0) ? (byte) 1 : 0;
                    } else {
                        owner.game.musicMuted = (owner.game.musicMuted == 0) ? (byte) 1 : 0;
                    }
                }
            }
            switch (getGameAction(keyCode)) {
                case UP:
                case DOWN:
                    // With only two rows, UP and DOWN both switch to the other row.
                    selectedRow = (selectedRow == 0) ? 1 : 0;
                    break;
            }
            repaint();
            serviceRepaints();
        }

        /**
         * Uses a fixed 176 by 204 layout: a white page, a header band with a rule at y 25, row
         * labels at y 30 and 60 in red when highlighted, and each row's state at x 120.
         */
        @Override
        protected void paint(Graphics g) {
            g.setColor(0x00FFFFFF);
            g.fillRect(0, 0, 176, 204);
            // setColor ignores the top byte, so 0x099CCCCC draws as 0x9CCCCC.
            g.setColor(0x099CCCCC);
            g.fillRect(0, 0, 176, 25);

            g.setColor(0x00000000);
            g.drawLine(0, 25, 176, 25);

            g.drawString("功能设置", 0, 3, 0);

            if (selectedRow == 0) {
                g.setColor(0x00FF0000);
                g.drawString("音效设定", 0, 30, 0);
                g.setColor(0x00000000);
                g.drawString("背景音乐设定", 0, 60, 0);
            } else {
                g.setColor(0x00000000);
                g.drawString("音效设定", 0, 30, 0);
                g.setColor(0x00FF0000);
                g.drawString("背景音乐设定", 0, 60, 0);
            }

            g.setColor(0x00000000);
            if (owner.game.soundMuted == 0) {
                g.drawString("开启", 120, 30, 0);
            } else {
                g.drawString("关闭", 120, 30, 0);
            }
            if (owner.game.musicMuted == 0) {
                g.drawString("开启", 120, 60, 0);
            } else {
                g.drawString("关闭", 120, 60, 0);
            }

        }

        /**
         * Repaints on becoming current, so the states shown reflect the game canvas's present flag
         * values.
         */
        @Override
        public void showNotify() {
            repaint();
            serviceRepaints();
        }
    }
}
