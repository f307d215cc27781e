package game;

import static game.GameHost.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** The main menu's Exit command; it ends the MIDlet, so it has an emulator of its own. */
public class ExitTest {

    @Test
    public void exitReleasesSoundAndEndsTheMidlet() throws Exception {
        // Exit ends the MIDlet and clears Main.instance, so no other test can share this emulator.
        start();
        RecordingPlayer clip = new RecordingPlayer();
        // The proxy's slot going null shows the sound bank closed and released it.
        game.soundBank.players[0] = clip.player;
        main.menuCanvas.commandAction(main.menuCanvas.exitCommand, main.menuCanvas);
        assertNull(Main.instance);
        assertNull("the players were closed", game.soundBank.players[0]);
    }
}
