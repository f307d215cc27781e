/*
 * Checks DragonCanvas on one headless emulator started once for the whole class, so state left by
 * one test is still there in the next. Some tests call DragonCanvas methods directly with no game
 * running: key-hold counting, the progress record and the depth sort. The energy test first starts
 * a game from the menu. It then presses keys through GameHost.hold, which paints the given number
 * of frames between press and release.
 */
package game;

import static game.GameHost.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** DragonCanvas: keys, the saved record, draw order and the special moves' energy. */
public class DragonCanvasTest {

    @BeforeClass
    public static void host() throws Exception {
        start();
    }

    @Test
    public void keyHoldsCountUpToThreeAndClearOnRelease() {
        int[] counts = null;
        // Four calls with bit 0x4 set drive the count in slot 0 through 1, 2, 3, 3, so it rises by
        // one a call and stops at three.
        for (int i = 1; i <= 4; i++) {
            counts = game.updateKeyHolds(0x4);
            assertEquals("key 2 is up", Math.min(i, 3), counts[0]);
        }
        // Holding only bit 0x4 leaves slot 6 at zero, and a call with no bits set puts slot 0 back
        // to zero.
        assertEquals(0, counts[6]);
        assertEquals(0, game.updateKeyHolds(0)[0]);
    }

    @Test
    public void progressRecordIsFourBytesWithTheScoreKeptTo16Bits() throws Exception {
        // 70000 is 0x11170. The record keeps only its low 16 bits, 0x1170, high byte first,
        // followed by the sound flag and the music flag, so reading it back gives 4464 and not
        // 70000.
        game.savedScore = 70000;
        game.soundMuted = 1;
        game.musicMuted = 1;
        game.saveProgress();
        assertArrayEquals(new byte[] {0x11, 0x70, 1, 1}, record());
        game.loadSavedProgress();
        assertEquals(0x1170, game.savedScore);
    }

    @Test
    public void sortByHeightOrdersByTheFeetLineKeepingTies() {
        Vector v = new Vector();
        int[] feet = {120, 100, 140, 100};
        for (int i = 0; i < feet.length; i++) {
            Enemy e = new Scout(game, 0, 0, i + 1, 1, 0);
            e.posY = feet[i];
            v.addElement(e);
        }
        Vector sorted = DragonCanvas.sortByHeight(v);
        Object[] expected = {v.elementAt(1), v.elementAt(3), v.elementAt(0), v.elementAt(2)};
        assertArrayEquals(expected, sorted.toArray());
        // The original vector still starts with the 120 entry, so sortByHeight returns a new
        // vector and leaves its argument in its old order.
        assertEquals(120, ((Enemy) v.firstElement()).posY);
    }

    @Test
    public void dragonKickNeedsFiftyEnergyAndRollThirtyFive() throws Exception {
        startGame();
        // At 49 energy key 1 does nothing. At 50 it starts the kick's jump and takes 10, leaving
        // 40.
        game.energy = 49;
        hold(Canvas.KEY_NUM1, 1);
        assertFalse(game.hero.jumping);
        game.energy = 50;
        hold(Canvas.KEY_NUM1, 1);
        assertTrue(game.hero.jumping);
        assertEquals("the kick drains energy", 40, game.energy);
        // Twelve frames run between the kick and the roll tries.
        frames(12);
        // The roll has a threshold of 35: at 34 nothing happens, and at 35 it starts and takes 5,
        // leaving 30.
        game.energy = 34;
        hold(Canvas.KEY_NUM3, 1);
        assertFalse(game.hero.rolling);
        game.energy = 35;
        hold(Canvas.KEY_NUM3, 1);
        assertTrue(game.hero.rolling);
        assertEquals(30, game.energy);
    }
}
