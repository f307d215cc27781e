/*
 * Checks how a defeated Enemy scores and how launchArc moves it, on one emulator shared by the
 * class.
 */
package game;

import static game.GameHost.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Enemy: the points a defeated enemy is worth, the arc flight. */
public class EnemyTest {

    @BeforeClass
    public static void host() throws Exception {
        start();
    }

    @Test
    public void finishWaitsTenTicksThenScoresByLevel() {
        // Points for levels 1 to 6 in order; a level-6 enemy is worth nothing.
        int[] points = {50, 100, 150, 80, 200, 0};
        for (int level = 1; level <= 6; level++) {
            Enemy e = new Scout(game, 0, 0, 1, level, 0);
            e.setState(Enemy.STATE_DONE);
            int before = game.score;
            // Nine finish calls in STATE_DONE leave it not done. The tenth marks it done and adds
            // the level's points to the score.
            for (int i = 0; i < 9; i++) {
                e.finish();
            }
            assertFalse(e.done);
            e.finish();
            assertTrue(e.done);
            assertEquals("level " + level, points[level - 1], game.score - before);
        }
    }

    @Test
    public void arcStraightUpKeepsItsX() throws Exception {
        startGame();
        Enemy e = new Scout(game, 0, 0, 1, 1, 0);
        // The enemy is placed 15 plus its reach right of the hero and 40 below it. After launchArc
        // its x is unchanged and its jumpY is smaller, which on a y-down screen means higher.
        int x = game.hero.posX + 15 + e.reach, y = e.jumpY;
        e.posX = x;
        e.posY = game.hero.posY + 40;
        e.launchArc();
        assertEquals(x, e.posX);
        assertTrue("it rises", e.jumpY < y);
    }
}
