/*
 * Tests each feature the player can use, in name order, on one shared emulator. Screens, the
 * record store and the score carry from one test to the next. Most tests begin with newGame: it
 * quits any running game through the pause menu, starts again from the main menu and seeds the
 * game's Random. Frames only advance when the tests paint them through GameHost, so every wait is
 * a bounded loop of frames that ends once a condition holds.
 */
package game;

import static game.GameHost.*;
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One test for each thing the game offers its player, run in name order on one emulator, driven as the player does. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    @BeforeClass
    public static void host() throws Exception {
        start();
    }

    /** Quits a running game from its pause menu, then starts stage 1 with a fixed random sequence. */
    static void newGame() throws Exception {
        // Quitting is needed only when the game canvas is current; from the menu the game starts
        // directly.
        if (current() == game) {
            quitFromPauseMenu();
        }
        startGame();
        // The seed is set after the stage starts, so the game's later random draws repeat from run
        // to run.
        game.random = new Random(7);
    }

    static void quitFromPauseMenu() throws Exception {
        // Key code -22 opens the pause menu, DOWN moves to its second entry, and -22 acts on it.
        // settle then waits for the switch back to the main menu.
        hold(-22, 1);
        hold(game.getKeyCode(Canvas.DOWN), 1);
        hold(-22, 1);
        settle();
    }

    static Enemy spawnBesideHero(int type) {
        // spawnFromCode appends the new enemy, so the last element of entities is the enemy just
        // created.
        game.world.spawnFromCode(new byte[] {(byte) type, 2}, 1);
        Enemy e = (Enemy) game.world.entities.lastElement();
        e.posX = game.hero.posX + 15;
        // jumpY is shifted by the same amount posY moves, so the gap between them is kept. homeY
        // is set to match, and facing is set to 1, next to the hero.
        e.jumpY += game.hero.posY - e.posY;
        e.homeY = e.jumpY;
        e.posY = game.hero.posY;
        e.facing = 1;
        return e;
    }

    @Test
    public void job01LoadingEndsOnTheMenu() throws Exception {
        // The record has four bytes after start-up, which shows loading the saved progress created
        // the store when it had none.
        assertEquals(104, DragonCanvas.sessionCounter);
        assertSame(main.menuCanvas, current());
        assertNotNull(game.heroSprite);
        assertNull("the index is dropped once the game is built", main.names);
        assertEquals("saved progress was read, creating the store", 4, record().length);
    }

    @Test
    public void job02MenuWrapsAndOpensTheChosenEntry() throws Exception {
        Main.MenuCanvas menu = main.menuCanvas;
        int up = menu.getKeyCode(Canvas.UP), down = menu.getKeyCode(Canvas.DOWN);
        menu.menuIndex = 0;
        // The menu has four entries (0 to 3). UP from 0 wraps to 3 and DOWN from 3 wraps to 0.
        // DOWN once more and the select command open entry 1, the settings.
        menu.keyPressed(up);
        assertEquals(3, menu.menuIndex);
        menu.keyPressed(down);
        assertEquals(0, menu.menuIndex);
        menu.keyPressed(down);
        menu.commandAction(menu.selectCommand, menu);
        settle();
        assertTrue(current() instanceof Main.SettingsCanvas);
    }

    @Test
    public void job03SettingsToggleIsStoredAndSilencesSound() throws Exception {
        // The settings screen is put up directly, so this test does not depend on the screen the
        // previous one left.
        display().setCurrent(new Main.SettingsCanvas(main, main.menuCanvas));
        settle();
        Main.SettingsCanvas settings = (Main.SettingsCanvas) current();
        // Select (-20) toggles the first row, sound, and saves it at byte 2 at once. On the second
        // row the change command does the same for music at byte 3.
        settings.keyPressed(-20);
        assertEquals(1, game.soundMuted);
        assertEquals(1, record()[2]);
        settings.keyPressed(settings.getKeyCode(Canvas.DOWN));
        settings.commandAction(settings.changeCommand, settings);
        assertEquals(1, game.musicMuted);
        assertEquals(1, record()[3]);

        // A counting proxy replaces sound player 0. With sound muted, playSound must not start it.
        RecordingPlayer clip = new RecordingPlayer();
        game.soundBank.players[0] = clip.player;
        game.soundBank.playSound(0);
        assertEquals(0, clip.starts);
        settings.keyPressed(settings.getKeyCode(Canvas.UP));
        // Key code 53 is the '5' key, which also toggles a row. Both flags go back to 0 in the
        // store, and playSound then starts the clip once.
        settings.keyPressed(53);
        settings.keyPressed(settings.getKeyCode(Canvas.DOWN));
        settings.keyPressed(53);
        assertArrayEquals(new byte[] {0, 0}, new byte[] {record()[2], record()[3]});
        game.soundBank.playSound(0);
        assertEquals(1, clip.starts);
        settings.commandAction(settings.backCommand, settings);
        settle();
        assertSame(main.menuCanvas, current());
    }

    @Test
    public void job04HelpAndAboutReturnToTheMenu() throws Exception {
        // Entries 2 and 3 open the help form and the about form. Any BACK command passed to the
        // menu canvas's commandAction returns to the menu.
        for (int entry = 2; entry <= 3; entry++) {
            main.menuCanvas.menuIndex = (byte) entry;
            main.menuCanvas.keyPressed(53);
            settle();
            assertEquals(entry == 2 ? Main.HelpForm.class : Main.AboutForm.class, current().getClass());
            main.menuCanvas.commandAction(new Command("back", Command.BACK, 1), current());
            settle();
            assertSame(main.menuCanvas, current());
        }
    }

    @Test
    public void job05StartLoadsStageOne() throws Exception {
        newGame();
        // A fresh stage 1 puts the hero at x 70 with jumpY 70 and queues both waves of the stage
        // file. It also starts the music and loads the background image.
        assertSame(game, current());
        assertEquals(1, game.visibleStage);
        assertEquals(70, game.hero.posX);
        assertEquals(70, game.hero.jumpY);
        assertEquals("the two waves of /l1.dat", 2, game.world.waveQueue.size());
        LevelData first = (LevelData) game.world.waveQueue.firstElement();
        assertEquals(300, first.length);
        assertArrayEquals(new byte[] {1, 0}, first.codes[0]);
        assertArrayEquals(new byte[] {100, 0}, first.positions[0]);
        assertNotNull("the music was started", game.bgmPlayer);
        assertNotNull(DragonCanvas.backgroundTop1);
    }

    @Test
    public void job06WalkingScrollsBringsTheWaveAndStaysInTheBand() throws Exception {
        newGame();
        // After 40 frames of walking right, the hero is still left of x 80 while the world
        // distance has passed 100, so the ground scrolls under it. By then wave 1 has added a
        // scout and a crate effect.
        hold(game.getKeyCode(Canvas.RIGHT), 40);
        assertTrue("the ground scrolls instead of the hero walking on", game.hero.posX < 80);
        assertTrue(game.world.distance > 100);
        assertEquals("wave 1 came: the hero and a scout", 2, game.world.entities.size());
        assertTrue(game.world.entities.elementAt(1) instanceof Scout);
        assertEquals("with its crate", 1, game.world.transientEffects.size());
        hold(Canvas.KEY_NUM2, 20);
        assertEquals("feet at the top of the band", 97, game.hero.posY);
        hold(Canvas.KEY_NUM4, 30);
        assertEquals(0, game.hero.posX);
    }

    @Test
    public void job07KickLowersAnEnemysHealthAndAGrabbedOneIsThrown() throws Exception {
        newGame();
        Enemy scout = spawnBesideHero(1);
        // A two-frame kick with key 5 takes the scout beside the hero down to health 25.
        hold(Canvas.KEY_NUM5, 2);
        assertEquals(25, scout.health);

        newGame();
        // With seed 2, walking into the scout sets chargingFire, the grab. One more frame, then
        // key 5 held for three frames, throws it: it is left in STATE_WAIT at health 20.
        game.random = new Random(2);
        scout = spawnBesideHero(1);
        hold(game.getKeyCode(Canvas.RIGHT), 2);
        assertTrue("walking into it grabbed it", game.chargingFire);
        frames(1);
        hold(Canvas.KEY_NUM5, 3);
        assertEquals("thrown", Enemy.STATE_WAIT, scout.state);
        assertEquals(20, scout.health);
    }

    @Test
    public void job08EveryEnemyTypeComesAtTheHeroAndHits() throws Exception {
        for (int type = 1; type <= 5; type++) {
            newGame();
            game.world.spawnFromCode(new byte[] {(byte) type, 2}, 1);
            int frames = 0;
            // Each type gets at most 1000 frames to hurt the hero. A type that never hits fails
            // the test rather than looping forever.
            while (game.hero.health == 100 && frames < 1000) {
                frames(1);
                frames++;
            }
            assertTrue("type " + type + " hit the hero", game.hero.health < 100);
        }
        newGame();
        Enemy scout = spawnBesideHero(1);
        // At health 5 a single kick knocks the scout down. Forty frames give finish time to count
        // down and remove it. The score goes from 0 to 50, the level-1 value seen in EnemyTest.
        scout.health = 5;
        hold(Canvas.KEY_NUM5, 2);
        frames(40);
        assertFalse("knocked down, it died and was removed", game.world.entities.contains(scout));
        assertEquals(50, game.score);
    }

    @Test
    public void job09CrateHealsTheHeroWhoReachesIt() throws Exception {
        newGame();
        // The hero first moves up for ten frames. A kind-0 crate dropped at its x then raises
        // health from 60 to 90 within 20 frames and is removed from the effects.
        hold(Canvas.KEY_NUM2, 10);
        game.hero.health = 60;
        game.world.addEffect(new Pickup(game, game.hero.posX, 0));
        frames(20);
        assertEquals(90, game.hero.health);
        assertEquals(0, game.world.transientEffects.size());
    }

    @Test
    public void job10PauseMenuContinuesOrQuits() throws Exception {
        newGame();
        // -22 toggles the pause menu. While it is open, painting does not advance frameCounter.
        hold(-22, 1);
        assertTrue(game.menuOpen);
        int frame = game.frameCounter;
        frames(5);
        assertEquals("paused: no frame goes by", frame, game.frameCounter);
        hold(-22, 1);
        assertFalse(game.menuOpen);
        // pauseApp opens the pause menu as well. DOWN and select (-20) on its second entry end the
        // game and return to the main menu.
        main.pauseApp();
        assertTrue(game.menuOpen);
        hold(game.getKeyCode(Canvas.DOWN), 1);
        assertEquals(1, game.menuCursor);
        hold(-20, 1);
        settle();
        assertSame(main.menuCanvas, current());
    }

    /** Clears what is left of the current stage, as if its last wave had been beaten. */
    static void beatLastWave() {
        // Emptying the wave queue, the pending wave and every entity except the hero leaves the
        // stage with nothing left to beat.
        game.world.waveQueue.removeAllElements();
        game.world.nextWave = null;
        game.world.entities.removeAllElements();
        game.world.entities.addElement(game.hero);
    }

    @Test
    public void job11aStageClearSavesTheBestScoreAndLoadsStageTwo() throws Exception {
        newGame();
        // A stage bonus of 10 per hero.scores[0] turns 300 into 310. That becomes the best score
        // and is stored high byte first: 1 * 256 + 54 = 310.
        game.score = 300;
        game.savedScore = 0;
        game.hero.scores[0] = 1;
        beatLastWave();
        // Frames run until stage 2 is showing and no longer loading, with a limit of 500.
        for (int i = 0; i < 500 && !(game.visibleStage == 2 && !game.loading); i++) {
            frames(1);
        }
        assertEquals(2, game.visibleStage);
        assertEquals("the stage bonus counted in", 310, game.score);
        assertEquals(310, game.savedScore);
        assertArrayEquals(new byte[] {1, 54}, new byte[] {record()[0], record()[1]});
        assertEquals("the two waves of /l2.dat", 2, game.world.waveQueue.size());
        assertArrayEquals(new byte[] {2, 2}, ((LevelData) game.world.waveQueue.firstElement()).codes[0]);
    }

    @Test
    public void job11bAfterStageFiveTheStoryRunsAndTheMenuReturns() throws Exception {
        newGame();
        // Stage 5 is loaded and cleared. Frames run, up to 1000, until the story screen is active,
        // loading has begun and frameCounter reaches 100.
        game.stage = 5;
        game.loadStage();
        beatLastWave();
        for (int i = 0; i < 1000 && !(game.storyActive && game.loading && game.frameCounter >= 100); i++) {
            frames(1);
        }
        assertTrue("the story scrolled to its end", game.storyScroll + 7 * 18 < 20);
        settle();
        assertSame(main.menuCanvas, current());
    }

    @Test
    public void job12DeathSavesTheBestScoreAndReturnsToTheMenu() throws Exception {
        newGame();
        // At health 0 the hero dies. The score 4321 becomes the best score and is stored as 16 and
        // -31: 16 * 256 + 225 = 4321, with -31 being the signed form of byte 225.
        game.score = 4321;
        game.savedScore = 0;
        game.hero.health = 0;
        for (int i = 0; i < 100 && !(game.fadingOut && game.frameCounter >= 15); i++) {
            frames(1);
        }
        assertTrue(game.hero.dead);
        assertEquals(4321, game.savedScore);
        assertArrayEquals(new byte[] {16, -31}, new byte[] {record()[0], record()[1]});
        settle();
        assertSame(main.menuCanvas, current());
    }

    @Test
    public void job13BestScoreAndFlagsComeBackFromTheStore() throws Exception {
        // The store keeps the best score and the music flag through a save and a load. Music is
        // then saved as on again, so the tests after this one start with it unmuted.
        game.savedScore = 777;
        game.musicMuted = 1;
        game.saveProgress();
        game.savedScore = 0;
        game.musicMuted = 0;
        game.loadSavedProgress();
        assertEquals(777, game.savedScore);
        assertEquals(1, game.musicMuted);
        game.musicMuted = 0;
        game.saveProgress();
    }

    @Test
    public void job14HiddenGameStandsStillAndResumesWhereItWas() throws Exception {
        newGame();
        Enemy scout = spawnBesideHero(1);
        frames(3);
        // Putting any other screen up suspends the game thread. The scout's tick and x stay as
        // they were until the game is current again.
        display().setCurrent(new Form(""));
        settle();
        assertTrue(game.gameThread.suspended);
        int tick = scout.tick, x = scout.posX;
        display().setCurrent(game);
        settle();
        assertFalse(game.gameThread.suspended);
        assertEquals(tick, scout.tick);
        assertEquals(x, scout.posX);
        // Painting frames after the game returns moves the scout's tick on.
        frames(3);
        assertTrue(scout.tick != tick);
    }
}
