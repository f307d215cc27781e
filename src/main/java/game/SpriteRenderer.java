/*
 * Draws HUD cells and character sprites for DragonCanvas. Sheet cells go through drawClipped,
 * which clips to one cell and resets the clip to 240x240 afterwards. Each character method draws
 * longImage at a foot position, stores that height in the entity's or hero's posY, and sets the
 * frame on a sprite that the canvas shares. It mirrors that sprite with transform 2 when flip is
 * 1, then resets the transform to 0 so the next caller starts unmirrored.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteRenderer {
    /**
     * Transform used for tool frame 3; it is redrawn from transforms on each unpaused draw and
     * kept while the menu is open.
     */
    int transform;
    byte[] frameMapA;
    byte[] frameMapB;
    byte[] frameMapC;
    byte[] frameMapD;
    byte[] frameMapE;
    /**
     * Pool that drawTool picks from with randomBelow(5); the constructor starts with the first
     * entry.
     */
    int transforms[] = {
            2, 1, 4, 7, 0
    };

    byte[] frameIndices;

    /**
     * Indexed [tool][flip][x or y]: pixel offsets from the hero position for tools 0 to 2, used by
     * drawHero frames 3, 5 and 6. For example, frame 5 with flip 1 places tool 1 at (x - 8, y +
     * 7).
     */
    byte[][][] offsets;
    DragonCanvas game;

    public SpriteRenderer(DragonCanvas canvas) {
        transform = transforms[0];
        frameIndices = (new byte[]{
                0, 2, 1, 8, 10, 9, 10, 1, 2, 3,
                4, 5, 6, 11, 7, 10, 12, 13, 14, 15,
                12, 13, 14, 15, 0, 11, 19, 20, 20, 20,
                0, 10, 18, 12, 13, 13, 13, 10, 10, 7,
                16, 16, 16, 16, 16, 16, 17, 100, 17, 100,
                17, 100, 17, 100
        });
        offsets = (new byte[][][]{
                {
                        {
                                20, 15
                        }, {
                        2, 15
                }
                }, {
                {
                        30, 7
                }, {
                -8, 7
        }
        }, {
                {
                        23, 13
                }, {
                -1, 13
        }
        }
        });
        frameMapB = (new byte[]{
                0, 1, 0, 2, 3, 5, 4, 0, 6, 7,
                8
        });
        frameMapC = (new byte[]{
                0, 1, 2, 3, 4, 5, 6, 4, 7, 8,
                9
        });
        frameMapD = (new byte[]{
                0, 1, 2, 3, 4, 5, 6, 5, 5, 7,
                8, 9
        });
        frameMapE = (new byte[]{
                0, 1, 4, 2, 3, 4, 5, 4, 4, 6,
                7, 8
        });
        frameMapA = (new byte[]{
                0, 1, 3, 2, 3, 4, 5, 4, 5, 6,
                7, 8, 10, 9
        });
        game = canvas;
    }

    /**
     * Always draws five digits right to left, ending at x, and pads with zeros; 42 at x = 100 puts
     * 2 at 93, 4 at 86 and zeros at 79, 72 and 65. Digits above the fifth are dropped.
     */
    public void drawNumber(Graphics g, int x, int y, int value) {
        int i = 0;
        do {
            x -= 7;
            drawDigit(g, x, y, value % 10);
            value /= 10;
        } while (++i < 5);
    }

    /**
     * Draws the 11x11 cell at column index of statusBarImage.
     */
    void drawIcon11(Graphics g, int x, int y, int index) {
        drawClipped(g, x, y, DragonCanvas.statusBarImage, index * 11, 0, 11, 11);
    }

    /**
     * posY defaults to baseY + 53. Frame 8 moves it and longImage up to baseY + 31, and frame 10
     * draws no longImage at all. longImage sits 12 px in when unflipped and 14 px in when flipped.
     */
    void drawBody(Graphics g, int x, int y, int baseY, int frame, int flip, Enemy entity) {
        entity.posY = baseY + 53;
        if (flip == 0) {
            if (frame == 8) {
                g.drawImage(DragonCanvas.longImage, x + 12, baseY + 31, 0);
                entity.posY = baseY + 31;
            } else if (frame != 10) {
                g.drawImage(DragonCanvas.longImage, x + 12, baseY + 53, 0);
            }
        } else if (frame == 8) {
            g.drawImage(DragonCanvas.longImage, x + 14, baseY + 31, 0);
            entity.posY = baseY + 31;
        } else if (frame != 10) {
            g.drawImage(DragonCanvas.longImage, x + 14, baseY + 53, 0);
        }
        game.bossSprite.setFrame(frame);
        if (flip == 1) {
            game.bossSprite.setTransform(2);
        }
        game.bossSprite.setPosition(x, y);
        game.bossSprite.paint(g);
        game.bossSprite.setTransform(0);
    }

    /**
     * Ties hero.posY to homeY + 47 whatever y is passed; longImage follows shadowX rather than x.
     */
    void drawBlock(Graphics g, int x, int y, int shadowX, int index, int flip) {
        game.hero.posY = game.hero.homeY + 47;
        g.drawImage(DragonCanvas.longImage, shadowX + 10, game.hero.homeY + 47, 0);
        game.wideSprite.setFrame(index);
        if (flip == 1) {
            game.wideSprite.setTransform(2);
        }
        game.wideSprite.setPosition(x, y);
        game.wideSprite.paint(g);
        game.wideSprite.setTransform(0);
    }

    /**
     * Frame 8 raises the foot line to baseY + 32, and longImage sits at x + 7 or x + 20 by flip.
     * posY is set before the null check, so it is updated even when enemy1Sprite is missing.
     */
    void drawScout(Graphics g, int x, int y, int baseY, int frame, int flip, Enemy entity) {
        entity.posY = baseY + 52;
        if (flip == 0) {
            if (frame == 8) {
                g.drawImage(DragonCanvas.longImage, x + 7, baseY + 32, 0);
                entity.posY = baseY + 32;
            } else {
                g.drawImage(DragonCanvas.longImage, x + 7, baseY + 52, 0);
            }
        } else if (frame == 8) {
            g.drawImage(DragonCanvas.longImage, x + 20, baseY + 32, 0);
            entity.posY = baseY + 32;
        } else {
            g.drawImage(DragonCanvas.longImage, x + 20, baseY + 52, 0);
        }
        if (game.enemy1Sprite == null) {
            return;
        }
        game.enemy1Sprite.setFrame(frame);
        if (flip == 1) {
            game.enemy1Sprite.setTransform(2);
        }
        game.enemy1Sprite.setPosition(x, y);
        game.enemy1Sprite.paint(g);
        game.enemy1Sprite.setTransform(0);
    }

    /**
     * Index 2 draws nothing but still sets posY. Indices above 2 map to sprite cell index - 1, so
     * index 9 shows cell 8; index 9 also raises the foot line to baseY + 38.
     */
    void drawRanger(Graphics g, int x, int y, int baseY, int index, int flip, Enemy entity) {
        entity.posY = baseY + 53;
        if (index == 2) {
            return;
        }
        if (flip == 0) {
            if (index == 9) {
                g.drawImage(DragonCanvas.longImage, x + 14, baseY + 38, 0);
                entity.posY = baseY + 38;
            } else {
                g.drawImage(DragonCanvas.longImage, x + 14, baseY + 53, 0);
            }
        } else if (index == 9) {
            g.drawImage(DragonCanvas.longImage, x + 10, baseY + 38, 0);
            entity.posY = baseY + 38;
        } else {
            g.drawImage(DragonCanvas.longImage, x + 10, baseY + 53, 0);
        }
        if (index > 2) {
            game.playerSprite.setFrame(index - 1);
        } else {
            game.playerSprite.setFrame(index);
        }
        if (flip == 1) {
            game.playerSprite.setTransform(2);
        }
        game.playerSprite.setPosition(x, y);
        game.playerSprite.paint(g);
        game.playerSprite.setTransform(0);
    }

    /**
     * frame is ignored: shotSprite always shows cell 0 at (x + 18, y - 3) in both directions and
     * is only mirrored when flip is 1. longImage moves from x + 20 to x + 8 when flipped.
     */
    void drawRangerAim(Graphics g, int x, int y, int baseY, int frame, int flip, Enemy entity) {
        entity.posY = baseY + 53;
        game.shotSprite.setFrame(0);
        if (flip == 1) {
            g.drawImage(DragonCanvas.longImage, x + 8, baseY + 53, 0);
            game.shotSprite.setTransform(2);
            game.shotSprite.setPosition(x + 18, y - 3);
        } else {
            g.drawImage(DragonCanvas.longImage, x + 20, baseY + 53, 0);
            game.shotSprite.setPosition(x + 18, y - 3);
        }
        game.shotSprite.paint(g);
        game.shotSprite.setTransform(0);
    }

    /**
     * longImage stays at x + 19 whichever way the sprite faces; only index 9 lifts the foot line,
     * from baseY + 63 to baseY + 37.
     */
    void drawTrapper(Graphics g, int x, int y, int baseY, int index, int flip, Enemy entity) {
        entity.posY = baseY + 63;
        if (index == 9) {
            g.drawImage(DragonCanvas.longImage, x + 19, baseY + 37, 0);
            entity.posY = baseY + 37;
        } else {
            g.drawImage(DragonCanvas.longImage, x + 19, baseY + 63, 0);
        }
        if (game.enemy3Sprite == null) {
            return;
        }
        game.enemy3Sprite.setFrame(index);
        if (flip == 1) {
            game.enemy3Sprite.setTransform(2);
        }
        game.enemy3Sprite.setPosition(x, y);
        game.enemy3Sprite.paint(g);
        game.enemy3Sprite.setTransform(0);
    }

    /**
     * Frames 0 and 1 add a second longImage at x + 6 (x + 10 when flipped) beside the one at x +
     * 8. Frame 8 lifts the foot line to baseY + 26.
     */
    void drawHunter(Graphics g, int x, int y, int baseY, int frame, int flip, Enemy entity) {
        entity.posY = baseY + 43;
        if (flip == 0) {
            if (frame == 0 || frame == 1) {
                g.drawImage(DragonCanvas.longImage, x + 6, baseY + 43, 0);
            }
            if (frame == 8) {
                g.drawImage(DragonCanvas.longImage, x + 8, baseY + 26, 0);
                entity.posY = baseY + 26;
            } else {
                g.drawImage(DragonCanvas.longImage, x + 8, baseY + 43, 0);
            }
        } else {
            if (frame == 0 || frame == 1) {
                g.drawImage(DragonCanvas.longImage, x + 10, baseY + 43, 0);
            }
            if (frame == 8) {
                g.drawImage(DragonCanvas.longImage, x + 8, baseY + 26, 0);
                entity.posY = baseY + 26;
            } else {
                g.drawImage(DragonCanvas.longImage, x + 8, baseY + 43, 0);
            }
        }
        game.bulletSprite.setFrame(frame);
        if (flip == 1) {
            game.bulletSprite.setTransform(2);
        }
        game.bulletSprite.setPosition(x, y);
        game.bulletSprite.paint(g);
        game.bulletSprite.setTransform(0);
    }

    void drawPickupIcon(Graphics g, int x, int y, int index) {
        // Kinds 0 and 1 come from foodImage in 21x10 rows. Kinds 2 and up come from iconSheet in
        // 9-px columns and are drawn 6 px further right so they stay centred.
        if (index < 2) {
            drawClipped(g, x, y, DragonCanvas.foodImage, 0, index * 10, 21, 10);
        } else {
            drawClipped(g, x + 6, y, DragonCanvas.iconSheet, 9 * (index - 2), 0, 9, 10);
        }
    }

    /**
     * Indices 12 to 15 draw nothing but still reset posY. Index 17 lifts the foot line to homeY +
     * 29. Indices from 16 up use sprite cell index - 4, so 17 shows cell 13.
     */
    void drawHero(Graphics g, int x, int y, int index, int flip) {
        game.hero.posY = game.hero.homeY + 47;
        if (index >= 12 && index <= 15) {
            return;
        }
        if (index == 17) {
            g.drawImage(DragonCanvas.longImage, x + 10, game.hero.homeY + 29, 0);
            game.hero.posY = game.hero.homeY + 29;
        } else {
            g.drawImage(DragonCanvas.longImage, x + 10, game.hero.homeY + 47, 0);
        }
        if (index <= 15) {
            game.heroSprite.setFrame(index);
        } else {
            game.heroSprite.setFrame(index - 4);
        }
        if (flip == 1) {
            game.heroSprite.setTransform(2);
        }
        game.heroSprite.setPosition(x, y);
        game.heroSprite.paint(g);
        game.heroSprite.setTransform(0);
        // Frames 3, 5 and 6 overlay tools 0, 1 and 2 after the body is painted, so each tool
        // appears on top.
        switch (index) {
            case 3:
                drawTool(g, x + offsets[0][flip][0], y + offsets[0][flip][1], 0, flip);
                break;

            case 5:
                drawTool(g, x + offsets[1][flip][0], y + offsets[1][flip][1], 1, flip);
                break;

            case 6:
                drawTool(g, x + offsets[2][flip][0], y + offsets[2][flip][1], 2, flip);
                break;
        }
    }

    /**
     * Draws the 16x16 cell at column index of menuImage.
     */
    void drawBadge(Graphics g, int x, int y, int index) {
        drawClipped(g, x, y, DragonCanvas.menuImage, index * 16, 0, 16, 16);
    }

    /**
     * c is expected to be 0 to 9 and picks the 7x8 cell at c * 7 of hudDigits.
     */
    void drawDigit(Graphics g, int x, int y, int c) {
        drawClipped(g, x, y, DragonCanvas.hudDigits, c * 7, 0, 7, 8);
    }

    /**
     * Frame 3 takes the random transform and ignores flip; other frames mirror only when flip is
     * 1.
     */
    void drawTool(Graphics g, int x, int y, int frame, int flip) {
        game.miniSprite.setFrame(frame);
        if (frame == 3) {
            if (!game.menuOpen) {
                transform = transforms[game.randomBelow(5)];
            }
            game.miniSprite.setTransform(transform);
        } else if (flip == 1) {
            game.miniSprite.setTransform(2);
        }
        game.miniSprite.setPosition(x, y);
        game.miniSprite.paint(g);
        game.miniSprite.setTransform(0);
    }

    /**
     * Draws the 15x13 cell at column index of menuLeftImage.
     */
    void drawStatus(Graphics g, int x, int y, int index) {
        drawClipped(g, x, y, DragonCanvas.menuLeftImage, index * 15, 0, 15, 13);
    }

    /**
     * Draws only the digits the value needs, right to left from x, and always at least one, so 0
     * draws "0". For 305 the 5 lands at x - 7, the 0 at x - 14 and the 3 at x - 21.
     */
    public void drawNumberTrailing(Graphics g, int x, int y, int value) {
        do {
            x -= 7;
            drawDigit(g, x, y, value % 10);
        } while ((value /= 10) != 0);
    }

    /**
     * Draws the 13x7 cell only when xiaImage has been loaded.
     */
    void drawMarker(Graphics g, int x, int y, int index) {
        if (DragonCanvas.xiaImage != null) {
            drawClipped(g, x, y, DragonCanvas.xiaImage, index * 13, 0, 13, 7);
        }
    }

    // Draws a w x h cell of a sheet at (x, y), shrinking the clip when the cell is partly off-screen.
    static void drawClipped(Graphics g, int x, int y, Image img, int srcX, int srcY, int w, int h) {
        // The image is offset by (-srcX, -srcY) so the wanted cell lands at (x, y), and the clip
        // hides the rest of the sheet.
        if (x >= 0 && y >= 0) {
            g.setClip(x, y, w, h);
            g.drawImage(img, x - srcX, y - srcY, 0);
            g.setClip(0, 0, 240, 240);
        } else if (x < 0 && y < 0) {
            g.setClip(0, 0, w + x, h + y);
            g.drawImage(img, x - srcX, y - srcY, 0);
            g.setClip(0, 0, 240, 240);
        } else if (x < 0) {
            g.setClip(0, y, w + x, h);
            g.drawImage(img, x - srcX, y - srcY, 0);
            g.setClip(0, 0, 240, 240);
        } else {
            g.setClip(x, 0, w, h + y);
            g.drawImage(img, x - srcX, y - srcY, 0);
            g.setClip(0, 0, 240, 240);
        }
    }


}
