/*
 * Checks Pickup.checkHit against the hero of a game started once for the class; both tests act on
 * that same hero.
 */
package game;

import static game.GameHost.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Pickup: what touching a crate does. */
public class PickupTest {

    @BeforeClass
    public static void host() throws Exception {
        start();
        startGame();
    }

    static Pickup touching(int kind) {
        Pickup p = new Pickup(game, game.hero.posX, kind);
        // A crate at the hero's x and at jumpY + 52 counts as touching.
        p.y = game.hero.jumpY + 52;
        return p;
    }

    @Test
    public void healingIsCappedAtOneHundred() {
        // A crate of kind 1 adds health to 90 but stops at 100.
        game.hero.health = 90;
        assertTrue(touching(1).checkHit());
        assertEquals(100, game.hero.health);
    }

    @Test
    public void bonusKindsCountItemsAndDoNotHeal() {
        game.hero.health = 40;
        assertTrue(touching(4).checkHit());
        assertEquals(1, game.hero.scores[2]);
        assertEquals(40, game.hero.health);
        // Kind 4 adds one to hero.scores[2] and leaves health at 40. The same crate moved 16
        // further right no longer touches.
        Pickup far = touching(4);
        far.x += 16;
        assertFalse(far.checkHit());
    }
}
