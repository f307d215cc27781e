/*
 * Moves, animates and draws the player-controlled hero once per frame, with paint doing both the
 * state update and the drawing. Paint picks one mode: nothing while the world fades out, the slide
 * sequence when returning or dead, a victory pose once the stage is cleared, and otherwise idle
 * moves or walking. When idle (recoverTimer zero), each active move flag advances its own step
 * method by one call; all of them share the frame2 counter and pick a sprite through frameIndex.
 * Moves also write the world's chargingFire and dashReady flags. updateAi only turns zero health
 * into the dead state.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Actor extends Enemy {

    /**
     * Per-step (dx, dy) pairs for the slide sequence, read at index frame2; dx is added when
     * facing is 1 and subtracted when facing is 0. stepSlide finishes when frame2 reaches the row
     * count of 16.
     */
    byte[][] slideOffsets;
    /**
     * Per-step (dx, dy) pairs for a roll, read at index frame2 - 1. With facing 1 the dx values
     * total -82, so a full roll moves the hero 82 px left before clamping; with facing 0 the sign
     * flips.
     */
    byte[][] rollOffsets;
    int frameLimit;
    /**
     * Step counter shared by every step method; each one resets it to 0 when its sequence ends.
     */
    int frame2;
    /**
     * Five counts that become an end-of-stage bonus of scores[j] * 10 * (j + 1); for example {2,
     * 0, 1, 0, 0} gives 20 + 30 = 50.
     */
    byte scores[];

    boolean flipping;
    boolean dead;
    boolean kicking;
    boolean returning;
    boolean rolling;
    boolean jumping;
    boolean moving;
    /**
     * Walking direction used while recoverTimer is nonzero: 0 moves right, 1 left, 2 up (jumpY
     * falls), 3 down.
     */
    int direction;
    /**
     * While nonzero, paint walks the hero in direction and counts this down once per frame the
     * menu is closed; at zero the hero is idle and moves can run.
     */
    int recoverTimer;
    /**
     * Index into renderer.frameIndices, not a sprite frame number; the drawn frame is
     * frameIndices[frameIndex].
     */
    int frameIndex;
    /**
     * Rows of (dx, dy, kind) for the burst drawn by stepSlide while frame2 is 9 to 12, using rows
     * 0 to 3.
     */
    byte burstOffsets[][];
    int baseY;

    public Actor(DragonCanvas dragoncanvas) {
        super(dragoncanvas, 70, 70, -1);
        frameIndex = 0;
        scores = new byte[5];
        baseY = 0;
        rollOffsets = (new byte[][]{
            {
                0, 0
            }, {
                -10, -8
            }, {
                -10, -14
            }, {
                -18, -6
            }, {
                -16, 10
            }, {
                -16, 16
            }, {
                -12, 2
            }
        });
        slideOffsets = (new byte[][]{
            {
                0, 0
            }, {
                4, 0
            }, {
                20, -4
            }, {
                10, -8
            }, {
                10, -4
            }, {
                10, 4
            }, {
                10, 8
            }, {
                10, 8
            }, {
                10, 11
            }, {
                0, 0
            }, {
                0, 0
            }, {
                0, 0
            }, {
                0, 0
            }, {
                0, 0
            }, {
                0, 0
            }, {
                0, 0
            }
        });
        burstOffsets = (new byte[][]{
            {
                0, 10, 0
            }, {
                10, 20, 1
            }, {
                20, 10, 1
            }, {
                40, 15, 0
            }, {
                0, 0, -1
            }
        });
        homeY = 70;
        health = 100;
        speed = 6;
        vSpeed = 4;
        // posY is the feet line, kept 47 px below jumpY, the top of the sprite; the walking clamps
        // work on posY.
        posY = homeY + 47;
    }

    /**
     * Clamps health at 0 and, only on the first call after it runs out (guarded by dead), notifies
     * the world, clears every move flag and pins homeY to the current jumpY. It returns false in
     * every case, so Stage.updateEntities never removes the hero.
     */
    boolean updateAi() {
        if (health <= 0) {
            health = 0;
            if (!dead) {
                world.onStageChanged(300);
                frame2 = 0;
                dead = true;
                jumping = false;
                rolling = false;
                holding = false;
                kicking = false;
                flipping = false;
                attacking = false;
                returning = false;
                moving = false;
                world.chargingFire = false;
                world.dashReady = false;
                homeY = jumpY;
            }
        }
        return false;
    }

    /**
     * Plays six steps with frameIndex 25 to 30; the seventh call sees frame2 == 6, ends the flip
     * and resets the counter.
     */
    void stepFlip() {
        if (frame2 == 6) {
            flipping = false;
            world.dashReady = false;
            frame2 = 0;
            return;
        } else {
            frameIndex = 25 + frame2 % 6;
            frame2++;
            return;
        }
    }

    void paint(Graphics g) {
        if (world.fadingOut) {
            return;
        }
        // Returning takes priority over every other mode; stepSlide both moves and draws the hero.
        if (returning) {
            stepSlide(g);
            return;
        }
        // When the dead slide finishes, stepSlide marks the hero done and starts the fade-out.
        if (dead) {
            stepSlide(g);
        } else if (world.hudHidden) {
            if (world.frameCounter < 15) {
                if (jumpY < 48) {
                    jumpY = 48;
                } else if (jumpY > 115) {
                    jumpY = 115;
                }
            } else if (world.frameCounter == 15) {
                world.controlMusic(3);
                // world.stage was already incremented and is capped at stageCount + 1, so reaching
                // that value means no stage is left and the story runs instead of loading.
                if (world.stage < world.stageCount + 1) {
                    world.loading = true;
                } else {
                    world.storyActive = true;
                }
                int i = 0;
                for (int j = 0; j < 5; j++) {
                    i += scores[j] * 10 * (j + 1);
                }
                // Saves only when the score plus bonus beats the stored best; a failed save is
                // ignored and savedScore keeps the new value.
                if (world.savedScore < world.score + i) {
                    world.savedScore = world.score + i;
                    try {
                        world.saveProgress();
                    } catch (Exception _ex) {
                    }
                }
            }
            g.drawImage(DragonCanvas.victoryImage, posX, jumpY, 0);
        } else {
            // Idle: unless the menu is open, frameIndex falls back to 0 each frame. Each active
            // move then takes one step. With the menu open the steps are frozen, but the world
            // flags are still set.
            if (recoverTimer == 0) {
                if (!world.menuOpen) {
                    moving = false;
                    frameIndex = 0;
                }
                if (kicking) {
                    world.chargingFire = false;
                    world.dashReady = true;
                    if (!world.menuOpen) {
                        stepKick();
                    }
                }
                if (holding) {
                    world.chargingFire = false;
                    world.dashReady = true;
                    if (!world.menuOpen) {
                        stepSidle();
                    }
                }
                if (jumping) {
                    world.chargingFire = false;
                    world.dashReady = true;
                    if (!world.menuOpen) {
                        stepJump();
                    }
                }
                if (flipping) {
                    world.chargingFire = false;
                    world.dashReady = false;
                    if (!world.menuOpen) {
                        stepFlip();
                    }
                }
                if (rolling) {
                    world.chargingFire = false;
                    world.dashReady = true;
                    if (!world.menuOpen) {
                        stepRoll();
                    }
                }
                // Attacking and charging draw their own poses below, so the normal frame is
                // skipped for them.
                if (!attacking && !world.chargingFire) {
                    world.renderer.drawHero(g, posX, jumpY, world.renderer.frameIndices[frameIndex], facing);
                    // Renderer frames 12 to 15 get an extra block overlay; frame % 4 picks the
                    // offsets, which are mirrored by facing. For example, frame 13 with facing 1
                    // gives k = 1, l = posX - 13 and i1 = jumpY - 5.
                    if (world.renderer.frameIndices[frameIndex] >= 12 && world.renderer.frameIndices[frameIndex] <= 15) {
                        int k = world.renderer.frameIndices[frameIndex] % 4;
                        int l = 0;
                        int i1 = 0;
                        switch (k) {
                            case 0:
                                if (facing == 1) {
                                    l = posX - 24;
                                    i1 = jumpY - 5;
                                } else {
                                    l = posX - 17;
                                    i1 = jumpY - 5;
                                }
                                break;

                            case 1:
                                if (facing == 1) {
                                    l = posX - 13;
                                    i1 = jumpY - 5;
                                } else {
                                    l = posX - 28;
                                    i1 = jumpY - 5;
                                }
                                break;

                            case 2:
                                if (facing == 1) {
                                    l = posX - 22;
                                    i1 = jumpY - 3;
                                } else {
                                    l = posX - 19;
                                    i1 = jumpY - 3;
                                }
                                break;

                            case 3:
                                if (facing == 1) {
                                    l = posX - 19;
                                    i1 = jumpY - 1;
                                } else {
                                    l = posX - 22;
                                    i1 = jumpY - 1;
                                }
                                break;
                        }
                        world.renderer.drawBlock(g, l, i1, posX, k, facing);
                    }
                }
            } else {
                moving =true;
                if (direction == 2) {
                    if (!world.menuOpen) {
                        jumpY -= vSpeed;
                    }
                    // keep the feet line inside the walkable band
                    posY = jumpY + 47;
                    // The feet line must stay at or below 97, so jumpY cannot go under 50.
                    if (posY < 97) {
                        jumpY = 97 - 47;
                    }
                } else if (direction == 3) {
                    if (!world.menuOpen) {
                        jumpY += vSpeed;
                    }
                    posY = jumpY + 47;
                    // The feet line must stay at or above 164, so jumpY cannot exceed 117.
                    if (posY > 164) {
                        jumpY = 164 - 47;
                    }
                } else if (direction == 1) {
                    if (!world.menuOpen) {
                        posX -= speed;
                    }
                    if (posX < 0) {
                        posX = 0;
                    }
                } else if (direction == 0) {
                    // The hero walks right only left of x 70 or once the remaining scroll is 176
                    // or less. Otherwise Stage.advanceScroll, under exactly the opposite
                    // condition, scrolls the background instead.
                    if (!world.menuOpen && ((posX < 70) || (java.lang.Math.abs(world.world.scrollX) <= 176))) {
                        posX += speed;
                    }
                    if (posX > 140) {
                        posX = 140;
                    }
                }
                // Moves return the hero to homeY, so it follows the walked position.
                homeY = jumpY;
                if (!attacking && !world.chargingFire) {
                    // Walk cycle through frameIndices[3] to [6], advanced by the global frame
                    // counter.
                    world.renderer.drawHero(g, posX, jumpY, world.renderer.frameIndices[3 + world.frameCounter % 4], facing);
                }
                if (!world.menuOpen) {
                    // The countdown pauses while the menu is open.
                    recoverTimer--;
                }
            }
            if (attacking) {
                // Attack pose plus an icon that alternates every frame, placed 17 or 22 px right
                // of posX depending on facing.
                world.renderer.drawHero(g, posX, jumpY, world.renderer.frameIndices[14], facing);
                if (facing == 0) {
                    world.renderer.drawIcon11(g, posX + 17, jumpY + 10, world.frameCounter % 2);
                } else {
                    world.renderer.drawIcon11(g, posX + 22, jumpY + 10, world.frameCounter % 2);
                }
            }
            if (world.chargingFire) {
                world.renderer.drawHero(g, posX, jumpY, world.renderer.frameIndices[13], facing);
            }
        }
    }

    /**
     * Seven steps with frameIndex 31 to 37. frame2 is incremented first, so the offsets are read
     * at frame2 - 1. The eighth call ends the roll and copies homeY into jumpY. Rightward movement
     * is blocked by the same scroll rule as walking.
     */
    void stepRoll() {
        if (frame2 == rollOffsets.length) {
            moving = false;
            rolling = false;
            world.dashReady = false;
            frame2 = 0;
            jumpY = homeY;
            return;
        } else {
            frame2++;
            moving = true;
            frameIndex = 31 + (frame2 - 1) % 7;
            if (facing == 1) {
                posX += rollOffsets[frame2 - 1][0];
                jumpY += rollOffsets[frame2 - 1][1];
                if (posX < 0) {
                    posX = 0;
                }
            } else if (facing == 0) {
                if ((posX < 70) || (java.lang.Math.abs(world.world.scrollX) <= 176)) {
                    posX += -rollOffsets[frame2 - 1][0];
                }
                jumpY += rollOffsets[frame2 - 1][1];
                if (posX > 140) {
                    posX = 140;
                }
            }
            // Each roll step sets homeY to baseY, and the ending call copies that value into
            // jumpY.
            homeY = baseY;
            return;
        }
    }

    /**
     * Runs the 16-step slide used both for dying and for returning, one step per unpaused frame,
     * with frameIndex 38 to 53. Unlike a roll, facing 1 moves right here; the dx values total 84
     * px, clamped to 0..140. On the call after the last step it either ends the run (dead: done,
     * fade-out, music stop, score save) or restores the hero to normal play (returning).
     */
    void stepSlide(Graphics g) {
        if (frame2 == slideOffsets.length) {
            if (!returning) {
                done = true;
                world.fadingOut = true;
                world.frameCounter = 0;
                world.controlMusic(3);
                int i = 0;
                for (int j = 0; j < 5; j++) {
                    i += scores[j] * 10 * (j + 1);
                }
                if (world.savedScore < world.score + i) {
                    world.savedScore = world.score + i;
                    try {
                        world.saveProgress();
                    } catch (Exception _ex) {
                    }
                }
            } else {
                returning = false;
                // Puts back the posY = jumpY + 47 relation that walking relies on.
                jumpY = homeY = posY - 47;
                frame2 = 0;
                jumping = false;
                rolling = false;
                holding = false;
                kicking = false;
                flipping = false;
                attacking = false;
                returning = false;
                moving = false;
                world.chargingFire = false;
                world.dashReady = false;
                world.clearKeyState();
            }
            return;
        }
        if (!world.menuOpen) {
            // The step advances only with the menu closed; drawing below still happens while
            // paused.
            frameIndex = 38 + frame2 % 16;
            if (facing == 1) {
                posX += slideOffsets[frame2][0];
                jumpY += slideOffsets[frame2][1];
                if (posX > 140) {
                    posX = 140;
                }
            } else if (facing == 0) {
                posX += -slideOffsets[frame2][0];
                jumpY += slideOffsets[frame2][1];
                if (posX < 0) {
                    posX = 0;
                }
            }
        }
        // At step 8 the rest height is re-anchored with the feet 20 px below jumpY, clamped to the
        // band 97..164, so jumpY ends up between 77 and 144.
        if (frame2 == 8) {
            homeY = jumpY;
            posY = homeY + 20;
            if (posY < 97) {
                homeY = jumpY = 97 - 20;
            } else if (posY > 164) {
                homeY = jumpY = 164 - 20;
            }
        }
        if (!world.menuOpen) {
            frame2++;
        }
        if (returning) {
            // A renderer value of 100 means no image: a returning hero shows frame 17 instead, a
            // dying one draws nothing.
            if (world.renderer.frameIndices[frameIndex] == 100) {
                world.renderer.drawHero(g, posX, jumpY, 17, facing);
            } else {
                world.renderer.drawHero(g, posX, jumpY, world.renderer.frameIndices[frameIndex], facing);
            }
        } else if (world.renderer.frameIndices[frameIndex] != 100) {
            world.renderer.drawHero(g, posX, jumpY, world.renderer.frameIndices[frameIndex], facing);
        }
        // frame2 has already been incremented, so the burst appears on steps 8 to 11 and reads
        // burstOffsets rows 0 to 3.
        if (frame2 >= 9 && frame2 <= 12) {
            world.renderer.drawStatus(g, posX + burstOffsets[frame2 - 9][0], jumpY + burstOffsets[frame2 - 9][1], burstOffsets[frame2 - 9][2]);
        }
    }

    /**
     * Lasts two calls. The first makes frame2 odd and shows frameIndex 13; the second makes frame2
     * 2, which ends the kick and resets the counter.
     */
    void stepKick() {
        if (++frame2 % 2 == 1) {
            frameIndex = 13;
        }
        if (frame2 > 1) {
            kicking = false;
            world.dashReady = false;
            frame2 = 0;
        }
    }

    /**
     * frame2 is incremented first, so frameIndex runs 7 to 12. The seventh call clears the flags
     * but still moves. Each call shifts posX by speed / 3 (2 px with speed 6) in the facing
     * direction, about 14 px in all.
     */
    void stepSidle() {
        frame2++;
        moving = true;
        frameIndex = 7 + (frame2 - 1) % 6;
        if (frame2 > 6) {
            moving = false;
            holding = false;
            world.dashReady = false;
            frame2 = 0;
        }
        if (facing == 1) {
            posX -= speed / 3;
            if (posX < 0) {
                posX = 0;
            }
        } else if (facing == 0) {
            if ((posX < 70) || (java.lang.Math.abs(world.world.scrollX) <= 176)) {
                posX += speed / 3;
            }
            if (posX > 140) {
                posX = 140;
            }
        }
    }

    /**
     * Ten steps of 13 px each (130 px before clamping), with frameIndex 15 to 24. jumpY sits at
     * homeY on steps 1 and 10 and 6 px higher in between; the eleventh call ends the jump and
     * restores jumpY.
     */
    void stepJump() {
        if (frame2 == 10) {
            moving = false;
            jumping = false;
            world.dashReady = false;
            frame2 = 0;
            jumpY = homeY;
            return;
        } else {
            frame2++;
            moving = true;
            frameIndex = 15 + (frame2 - 1) % 10;
            if (facing == 1) {
                posX -= 13;
                if (posX < 0) {
                    posX = 0;
                }
            } else if (facing == 0) {
                if ((posX < 70) || (java.lang.Math.abs(world.world.scrollX) <= 176)) {
                    posX += 13;
                }
                if (posX > 140) {
                    posX = 140;
                }
            }
            if (frame2 == 1 || frame2 == 10) {
                jumpY = homeY;
            } else {
                jumpY = homeY - 6;
            }
            return;
        }
    }
}
