/*
 * Runs one side-scrolling stage. updateEntities updates every entity and adds up their team
 * values; when the sum is -1 it takes the next LevelData from waveQueue and arms scrolling by
 * setting scrollX to length + 176. advanceScroll, called from paintGround, scrolls 4 px a frame
 * while the hero walks right past x 70, and loads the wave's pickups and enemies once distance
 * passes nextSpawnAt. With no waves left it marks the stage cleared. paintParallax draws a
 * background tiled every 176 px, picking a random variant for each tile.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Stage {

    /**
     * LevelData waves still to come, taken from the front.
     */
    Vector waveQueue;
    Vector entities;
    LevelData nextWave;
    Vector transientEffects;
    /**
     * Distance at which the pending wave is loaded: a third of its length beyond the distance when
     * it was queued.
     */
    int nextSpawnAt;
    byte scrollDelta;
    /**
     * Horizontal offset of the second image in a background tile, set by stage and tile variant
     * before each drawPair.
     */
    int groundY;
    /**
     * Remaining scroll for the current wave; scrolling continues while its absolute value exceeds
     * 176. For example, length 300 gives 476, which lasts 75 steps of 4 px.
     */
    int scrollX;
    /**
     * Tile variants: the low byte is the tile on screen, bits 8 and up are the next tile. At each
     * new tile the value shifts down 8 bits and a new random variant goes in above.
     */
    int parallaxOffset;
    /**
     * Total pixels scrolled in the stage, 4 per scrolling frame.
     */
    int distance;
    boolean dirty;
    int lastSegment;
    DragonCanvas canvas;

    public Stage(DragonCanvas dragoncanvas) {
        waveQueue = new Vector();
        transientEffects = new Vector();
        nextSpawnAt = 0;
        scrollX = 0;
        parallaxOffset = 0;
        groundY = 140;
        // Starts at a value no segment index can have, so the first tile boundary always counts as
        // new.
        lastSegment = -999;
        canvas = dragoncanvas;
        dirty = true;
        entities = new Vector();
    }


    void addEffect(Pickup effect) {
        transientEffects.addElement(effect);
    }

    /**
     * Scrolling advances only while the menu is closed. Background drawing errors are ignored,
     * then a grey strip covers y 122 to 170 across the 176 px width.
     */
    void paintGround(Graphics g) {
        if (!canvas.menuOpen) {
            advanceScroll(0);
        }
        try {
            paintParallax(g);
        } catch (Exception _ex) {
        }

        g.setColor(102, 102, 102);
        g.fillRect(0, 122, 176, 48);
    }

    void paintEffects(Graphics g) {
        // Walks backwards so removing a pickup that reports a hit does not shift an element not
        // yet visited.
        for (int i = transientEffects.size() - 1; i >= 0; i--) {
            Pickup effect = (Pickup) transientEffects.elementAt(i);
            if (effect != null) {
                if (!effect.checkHit()) {
                    effect.draw(g);
                } else {
                    transientEffects.removeElement(effect);
                }
            }
        }
    }

    void paintEntities(Graphics g) {
        // Entities are painted in the order returned by sortByHeight.
        Vector vector = DragonCanvas.sortByHeight(entities);
        for (int i = 0; i < vector.size(); i++) {
            Enemy enemy = (Enemy) vector.elementAt(i);
            if (enemy != null) {
                enemy.paint(g);
            }
        }

    }

    /**
     * Runs at most once per wave because nextWave is cleared. Pickup x positions are read as
     * unsigned bytes, so a stored -56 becomes 200.
     */
    void loadWave() {
        if (nextWave == null) {
            return;
        }
        for (int i = 0; i < nextWave.positions.length; i++) {
            Pickup effect = new Pickup(canvas, nextWave.positions[i][0] & 0xff, nextWave.positions[i][1]);
            addEffect(effect);
        }

        addSegments(nextWave);
        nextWave = null;
        canvas.blinkTimer = 0;
    }

    boolean addEntity(Enemy enemy) {
        entities.addElement(enemy);
        return true;
    }

    void addSegments(LevelData leveldata) {
        for (int i = 0; i < leveldata.codes.length; i++) {
            // Spawn slots are numbered from 1 in code order.
            spawnFromCode(leveldata.codes[i], i + 1);
        }

    }

    boolean advanceScroll(int i) {
        // With nextSpawnAt = distance + 100, a wave loads on the 26th scrolling step, when
        // distance first exceeds it. Returns true in every case.
        if (canvas.hero.posX >= 70 && 176 < java.lang.Math.abs(scrollX) && canvas.hero.moving == true && canvas.hero.direction == 0) {
            distance += 4;
            if (distance > nextSpawnAt) {
                loadWave();
            }
            scrollX -= 4;
            dirty = true;
            scrollDelta = -4;
        } else {
            scrollDelta = 0;
        }
        return true;
    }

    void updateEntities() {
        int i = 0;
        for (int j = 0; j < entities.size(); j++) {
            Enemy enemy = (Enemy) entities.elementAt(j);
            if (enemy != null) {
                // Team values are summed over every non-null entity; removal happens when updateAi
                // returns true.
                i += enemy.team;
                if (enemy.updateAi()) {
                    entities.removeElementAt(j);
                }
            }
        }

        // A sum of -1 while the hero is not done moves on to the next wave or ends the stage.
        if (i == -1 && !canvas.hero.done) {
            if (waveQueue.size() > 0) {
                // A new wave is taken only while blinkTimer is 0; it is set to 12 here and reset
                // to 0 when loadWave runs.
                if (canvas.blinkTimer == 0) {
                    canvas.blinkTimer = 12;
                    nextWave = (LevelData) waveQueue.firstElement();
                    nextSpawnAt = nextWave.length / 3 + distance;
                    scrollX = nextWave.length + 176;
                    waveQueue.removeElementAt(0);
                }
            } else if (nextWave == null && !canvas.hudHidden) {
                canvas.frameCounter = 0;
                canvas.hudHidden = true;
                if (canvas.stage < canvas.stageCount + 1) {
                    canvas.stage++;
                }
            }
        }
        // exitRequested is cleared on every update.
        canvas.exitRequested = false;
    }

    void drawPair(Graphics g, Image top, Image bottom, int topX, int bottomX) {
        if (top != null) {
            g.drawImage(top, topX, 0, 0);
        }
        if (bottom != null) {
            g.drawImage(bottom, bottomX, 0, 0);
        }
    }

    /**
     * code[0] selects the enemy type from 1 to 5 and code[1] is passed to its constructor; any
     * other type spawns nothing.
     */
    void spawnFromCode(byte[] code, int slot) {
        switch (code[0]) {
            case 1:
                addEntity(new Scout(canvas, 0, 0, slot, 1, code[1]));
                break;

            case 2:
                addEntity(new Ranger(canvas, 0, 0, slot, 2, code[1]));
                break;

            case 3:
                addEntity(new Trapper(canvas, 0, 0, slot, 3, code[1]));
                break;

            case 4:
                addEntity(new Hunter(canvas, 0, 0, slot, 4, code[1]));
                break;

            case 5:
                // free the regular enemy graphics before loading the boss sheet
                try {
                    DragonCanvas.enemy1Image = null;
                    canvas.enemy1Sprite = null;
                    DragonCanvas.enemy3Image = null;
                    canvas.enemy3Sprite = null;
                    System.gc();
                    DragonCanvas.bossImage = Image.createImage("/boss.png");
                    // If loading the boss sheet fails the error is swallowed, and the boss entity
                    // is still added.
                    canvas.bossSprite = new Sprite(DragonCanvas.bossImage, 58, 58);
                } catch (Exception _ex) {
                }
                addEntity(new Enemy2(canvas, 0, 0, slot, 5, code[1]));
                break;

            default:
                break;
        }
    }

    protected void paintParallax(Graphics g) {
        // i is the tile index and j, from -175 to 0, is the x of the tile on screen. For example,
        // distance 180 gives i = 1 and j = -4, so the current tile is drawn at -4 and the next one
        // at 172.
        int i = distance / 176;
        int j = -distance % 176;
        // The variants shift only when a tile lines up exactly at x 0 for a tile index not seen
        // before.
        if (j == 0 && lastSegment != i) {
            lastSegment = i;
            int k = canvas.randomBelow(2);
            parallaxOffset >>= 8;
            parallaxOffset += k << 8;
        }
        // Variant 0 draws the top image first, variant 1 swaps the two images; groundY places the
        // second one, with a value set per stage for each variant.
        if ((parallaxOffset & 0xff) == 0) {
            if (canvas.visibleStage < 3) {
                groundY = 140;
            } else if (canvas.visibleStage == 3) {
                groundY = 124;
            } else if (canvas.visibleStage == 4) {
                groundY = 99;
            } else if (canvas.visibleStage == 5) {
                groundY = 120;
            }
        } else if (canvas.visibleStage < 3) {
            groundY = 37;
        } else if (canvas.visibleStage == 3) {
            groundY = 52;
        } else if (canvas.visibleStage == 4) {
            groundY = 77;
        } else if (canvas.visibleStage == 5) {
            groundY = 80;
        }
        int k1 = j + groundY;
        if ((parallaxOffset & 0xff) == 0) {
            if (canvas.visibleStage < 3) {
                drawPair(g, canvas.backgroundTop1, canvas.backgroundBottom1, j, k1);
            } else if (canvas.visibleStage == 3) {
                drawPair(g, canvas.backgroundTop3, canvas.backgroundBottom3, j, k1);
            } else if (canvas.visibleStage == 4) {
                drawPair(g, canvas.backgroundTop4, canvas.backgroundBottom4, j, k1);
            } else if (canvas.visibleStage == 5) {
                drawPair(g, canvas.backgroundTop5, canvas.backgroundBottom5, j, k1);
            }
        } else if (canvas.visibleStage < 3) {
            drawPair(g, canvas.backgroundBottom1, canvas.backgroundTop1, j, k1);
        } else if (canvas.visibleStage == 3) {
            drawPair(g, canvas.backgroundBottom3, canvas.backgroundTop3, j, k1);
        } else if (canvas.visibleStage == 4) {
            drawPair(g, canvas.backgroundBottom4, canvas.backgroundTop4, j, k1);
        } else if (canvas.visibleStage == 5) {
            drawPair(g, canvas.backgroundBottom5, canvas.backgroundTop5, j, k1);
        }
        // When the tile is not aligned, the next tile is drawn 176 px to the right, using its own
        // variant from the high bits.
        if (j != 0) {
            if (parallaxOffset >> 8 == 0) {
                if (canvas.visibleStage < 3) {
                    groundY = 140;
                } else if (canvas.visibleStage == 3) {
                    groundY = 124;
                } else if (canvas.visibleStage == 4) {
                    groundY = 99;
                } else if (canvas.visibleStage == 5) {
                    groundY = 120;
                }
            } else if (canvas.visibleStage < 3) {
                groundY = 37;
            } else if (canvas.visibleStage == 3) {
                groundY = 52;
            } else if (canvas.visibleStage == 4) {
                groundY = 77;
            } else if (canvas.visibleStage == 5) {
                groundY = 80;
            }
            int l1 = j + 176;
            int l = l1 + groundY;
            if (parallaxOffset >> 8 == 0) {
                if (canvas.visibleStage < 3) {
                    drawPair(g, canvas.backgroundTop1, canvas.backgroundBottom1, l1, l);
                } else if (canvas.visibleStage == 3) {
                    drawPair(g, canvas.backgroundTop3, canvas.backgroundBottom3, l1, l);
                } else if (canvas.visibleStage == 4) {
                    drawPair(g, canvas.backgroundTop4, canvas.backgroundBottom4, l1, l);
                } else if (canvas.visibleStage == 5) {
                    drawPair(g, canvas.backgroundTop5, canvas.backgroundBottom5, l1, l);
                }
            } else if (canvas.visibleStage < 3) {
                drawPair(g, canvas.backgroundBottom1, canvas.backgroundTop1, l1, l);
            } else if (canvas.visibleStage == 3) {
                drawPair(g, canvas.backgroundBottom3, canvas.backgroundTop3, l1, l);
            } else if (canvas.visibleStage == 4) {
                drawPair(g, canvas.backgroundBottom4, canvas.backgroundTop4, l1, l);
            } else if (canvas.visibleStage == 5) {
                drawPair(g, canvas.backgroundBottom5, canvas.backgroundTop5, l1, l);
            }
        }
    }
}
