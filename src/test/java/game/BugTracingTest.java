package game;

import static game.GameHost.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/** The test property in the application descriptor keeps the hero's health at 100. */
public class BugTracingTest {

    @Test
    public void bugTracingKeepsTheHeroAtFullHealth() throws Exception {
        // start does nothing once an emulator runs, so this descriptor only takes effect in a test
        // class of its own.
        start("--propertiesjad", new File(getClass().getResource("/bugtracing.jad").toURI()).getPath());
        startGame();
        // Below 100, so one frame must put it back.
        game.hero.health = 40;
        frames(1);
        assertEquals(100, game.hero.health);
    }
}
