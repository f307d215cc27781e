package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator inside the test JVM (one emulator per test class: surefire forks
 * a JVM per class) and steps it a frame at a time: the repaint thread is stopped, and each frame
 * is one call of the game canvas's paint on an offscreen image.
 */
final class GameHost {
    static Main main;
    static DragonCanvas game;
    static Graphics g;

    private GameHost() {
    }

    /** Starts the start MIDlet with the device profile and in-memory record stores; waits for the menu. */
    static void start(String... extra) throws Exception {
        // One emulator per JVM; later calls keep the first one and ignore their arguments.
        if (main != null) {
            return;
        }
        // Five fixed arguments, then the extras, then the MIDlet class last: 6 + extras slots.
        String[] args = new String[6 + extra.length];
        String[] base = {"--usesystemclassloader", "--rms", "memory", "--device",
            "org/microemu/device/default/motorola.xml"};
        System.arraycopy(base, 0, args, 0, 5);
        System.arraycopy(extra, 0, args, 5, extra.length);
        args[args.length - 1] = "game.EmulatorMain";
        Headless.main(args);
        // Polls up to 30 s for the menu to be current, the sign that loading is over.
        long end = System.currentTimeMillis() + 30000;
        while (Main.instance == null || Main.instance.menuCanvas == null
               || Display.getDisplay(Main.instance).getCurrent() != Main.instance.menuCanvas) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the menu did not appear");
            }
            Thread.sleep(20);
        }
        main = Main.instance;
        game = main.game;
        // Stop the game thread and wake it if it is waiting, so frames come only from frames(n).
        game.gameThread.stopRequested = true;
        synchronized (game.gameThread) {
            game.gameThread.notify();
        }
        // Joined so none of its own frames runs alongside the test's calls.
        game.gameThread.join();
        // Offscreen 176 by 204 image; what paint draws is never shown.
        g = Image.createImage(176, 204).getGraphics();
        settle();
    }

    /** Waits until the emulator has handled every screen change and repaint asked for so far. */
    static void settle() throws Exception {
        // Twice, so a screen change made while the first round is handled is handled too.
        for (int i = 0; i < 2; i++) {
            final Object done = new Object();
            final boolean[] ran = new boolean[1];
            synchronized (done) {
                // The runnable runs after the events queued before it, so its flag shows they are
                // done.
                Display.getDisplay(main).callSerially(new Runnable() {
                    public void run() {
                        synchronized (done) {
                            ran[0] = true;
                            done.notify();
                        }
                    }
                });
                while (!ran[0]) {
                    // Loops until run has happened, also across spurious wakeups.
                    done.wait(5000);
                }
            }
            Displayable d = current();
            if (d instanceof Canvas) {
                ((Canvas) d).serviceRepaints();
            }
        }
    }

    /** Record 1 of the store "Dragon": best score, sound flag, music flag. */
    static byte[] record() throws Exception {
        // false: the store must already exist; this never creates it.
        RecordStore rs = RecordStore.openRecordStore("Dragon", false);
        byte[] r = rs.getRecord(1);
        rs.closeRecordStore();
        return r;
    }

    static Display display() {
        return Display.getDisplay(main);
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Paints n game frames. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            game.paint(g);
        }
    }

    /** Holds a key for n frames, then lets it go. */
    static void hold(int keyCode, int n) {
        game.keyPressed(keyCode);
        frames(n);
        game.keyReleased(keyCode);
    }

    /** Picks "start" on the main menu with the select key, as the player does. */
    static void startGame() throws Exception {
        // Entry 0 is start.
        main.menuCanvas.menuIndex = 0;
        main.menuCanvas.keyPressed(-20);
        settle();
    }
}
