/*
 * Models one dropped item that scrolls with the world, falls into place, plays a short opening
 * animation and then shows its icon until the hero reaches it or it leaves the screen. The owner
 * calls draw each frame and checkHit to learn when to remove it; both hold the item still while
 * game.menuOpen is set.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Pickup {

    int groundY;
    int kind;
    DragonCanvas game;
    int frame;
    int x;
    int y;

    public Pickup(DragonCanvas canvas, int x, int itemKind) {
        this.x = x;
        game = canvas;
        groundY = 100;
        kind = itemKind;
    }

    /**
     * Returns true when the item should be removed: once x drops below -10, or on contact (within
     * 15 px across and with y - jumpY within 20 of 52). Kinds 0 and 1 heal 30 or 50, capped at 100
     * (80 + 50 gives 100); higher kinds add one to scores[kind - 2].
     */
    boolean checkHit() {
        if (!game.menuOpen) {
            x += game.world.scrollDelta;
        }
        int heroX = game.hero.posX;
        int heroY = game.hero.jumpY;
        if (x < -10) {
            return true;
        }
        if (Math.abs(x - heroX) <= 15 && Math.abs((y - heroY) - 52) <= 20) {
            switch (kind) {
                case 0:
                    game.hero.health += 30;
                    break;

                case 1:
                    game.hero.health += 50;
                    break;
            }
            if (kind < 2) {
                if (game.hero.health > 100) {
                    game.hero.health = 100;
                }
                game.stageRunning = true;
                game.transitionTimer = 20;
            } else {
                game.hero.scores[kind - 2] = (byte) (game.hero.scores[kind - 2] + 1);
            }
            return true;
        }
        return false;
    }

    /**
     * Falls 10 px per call while y is above groundY - 30, then shows sheet rows 1 to 3. It then
     * shifts by (10, 20) once, when frame is 3, and draws the kind's icon from then on.
     */
    void draw(Graphics g) {
        if (frame < 3) {
            g.drawImage(DragonCanvas.longImage, x + 5, groundY - 5, 0);
        }
        if (y < groundY - 30) {
            if (!game.menuOpen) {
                y += 10;
            }
            SpriteRenderer.drawClipped(g, x, y, DragonCanvas.crateImage, 0, 0, 44, 28);
            return;
        }
        if (frame < 3) {
            if (!game.menuOpen) {
                frame++;
            }
            SpriteRenderer.drawClipped(g, x, y, DragonCanvas.crateImage, 0, frame * 28, 44, 28);
            return;
        }
        if (!game.menuOpen) {
            if (frame == 3) {
                x += 10;
                y += 20;
            }
            frame++;
        }
        game.renderer.drawPickupIcon(g, x, y, kind);
    }
}
