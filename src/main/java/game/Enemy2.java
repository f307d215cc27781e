/*
 * An enemy type built on Enemy, with 100 health and a 58 reach. The base class drives it through
 * per-state hooks that set the sprite frame, place it against the hero, wear down health and hurt
 * the hero. Movement hooks keep its vertical position in a fixed screen band and switch to state
 * 14 when the paused flag is set. The flag is rolled in evaluateAttack at odds that depend on
 * remaining health, and paint reads the same tick, state and flags to choose the sprites, effects
 * and flicker to draw.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Enemy2
extends Enemy {
    /**
     * Offset pairs handed to the base class as attackPath in the constructor.
     */
    byte[][] frameOffsets = new byte[][]{{-15, -5}, {-15, -5}, {-15, -5}, {-12, 5}, {-10, 8}, {-10, 11}, {-8, 13}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
    /**
     * Rows of x offset, y offset and a third value passed to drawStatus; paint reads rows 0 to 3
     * as the tick runs 7..10 in state 7 or 2..5 in state 99.
     */
    byte[][] hitboxOffsets = new byte[][]{{0, 15, 0}, {10, 25, 1}, {20, 20, 1}, {40, 15, 0}, {0, 0, -1}};

    public Enemy2(DragonCanvas dragonCanvas, int px, int py, int team, int level, int spawn) {
        super(dragonCanvas, px, py, team);
        this.reach = 58;
        this.level = level;
        this.health = 100;
        // Spawn 0 to 3 picks the left (-30) or right (200) x and the upper (60) or lower (100)
        // height; any other value keeps what the super constructor set.
        switch (spawn) {
            case 0: {
                this.posX = -30;
                this.jumpY = 60;
                break;
            }
            case 1: {
                this.posX = -30;
                this.jumpY = 100;
                break;
            }
            case 2: {
                this.posX = 200;
                this.jumpY = 60;
                break;
            }
            case 3: {
                this.posX = 200;
                this.jumpY = 100;
            }
        }
        this.homeY = this.jumpY;
        // posY sits 53 below the height, the same offset that onHit and clampScreenY use.
        this.posY = this.homeY + 53;
        this.attackPath = this.frameOffsets;
    }

    void onStep() {
        if (this.world.hero.jumping) {
            this.frame = 9;
        } else if (this.tick == 0) {
            this.frame = 8;
        } else if (this.tick == 1) {
            this.frame = 9;
        }
    }

    void advance() {
        super.advance();
        // Tick 1 places this enemy beside the hero on the side given by the hero's facing. It
        // costs 5 health here plus 5 more in onIdle, or 10 more if the hero is rolling. Tick 2
        // moves to state 7.
        switch (this.tick) {
            case 1: {
                if (this.world.hero.facing == 0) {
                    this.posX = this.world.hero.posX - 14;
                } else {
                    this.posX = this.world.hero.posX + 10;
                }
                this.jumpY = this.world.hero.jumpY - 10;
                this.frame = 9;
                this.health -= 5;
                this.onIdle();
                break;
            }
            case 2: {
                this.posX = this.world.hero.posX - 4;
                this.jumpY = this.world.hero.jumpY - 10;
                this.frame = 10;
                this.setState(7);
            }
        }
    }

    void finish() {
        // Even ticks show frame 11 and odd ticks show -1, which paint skips once health is 0, so a
        // defeated enemy blinks.
        this.frame = this.tick % 2 == 0 ? 11 : -1;
        super.finish();
    }

    void paint(Graphics graphics) {
        if (this.health <= 0 && this.frame == -1 || this.state == 14 && !this.paused) {
            return;
        }
        // While holding, a copy of frame 12 is drawn at each x in eventFlags up to the first zero
        // entry, and then the body itself.
        if (this.holding) {
            for (int i = 0; i < this.world.eventFlags.length && this.world.eventFlags[i] != 0; ++i) {
                this.world.renderer.drawBody(graphics, this.world.eventFlags[i], this.jumpY, this.homeY, this.world.renderer.frameMapA[12], this.facing, this);
            }
            if (this.frame == 13) {
                this.world.renderer.drawBody(graphics, this.posX, this.jumpY, this.homeY, this.world.renderer.frameMapA[13], this.facing, this);
            } else {
                this.world.renderer.drawBody(graphics, this.posX, this.jumpY, this.homeY, this.world.renderer.frameMapA[this.frame], this.facing, this);
            }
            return;
        }
        // Late in state 7 the body is drawn with jumpY in place of homeY.
        if (this.state == 7 && this.tick > 6) {
            this.world.renderer.drawBody(graphics, this.posX, this.jumpY, this.jumpY, this.world.renderer.frameMapA[this.frame], this.facing, this);
        } else if (this.paused) {
            // Paused enemies flicker by drawing only on even timer values.
            if (this.timer % 2 == 0) {
                this.world.renderer.drawBody(graphics, this.posX, this.jumpY, this.homeY, this.world.renderer.frameMapA[this.frame], this.facing, this);
            }
        } else {
            this.world.renderer.drawBody(graphics, this.posX, this.jumpY, this.homeY, this.world.renderer.frameMapA[this.frame], this.facing, this);
        }
        if (this.attacking) {
            // The sound plays only on tick 1, and not while the menu is open.
            if (this.tick == 1 && !this.world.menuOpen) {
                this.world.soundBank.playSound(0);
            }
            if (this.facing == 0) {
                this.world.renderer.drawTool(graphics, this.posX + 16, this.jumpY + 5, 3, 0);
            } else {
                this.world.renderer.drawTool(graphics, this.posX + 15, this.jumpY + 5, 3, 0);
            }
        }
        if (this.state == 7 && this.tick > 6 && this.tick <= 10) {
            this.world.renderer.drawStatus(graphics, this.posX + this.hitboxOffsets[this.tick - 7][0], this.jumpY + this.hitboxOffsets[this.tick - 7][1], this.hitboxOffsets[this.tick - 7][2]);
        }
        if (this.state == 99 && this.tick > 1 && this.tick <= 5) {
            this.world.renderer.drawStatus(graphics, this.posX + this.hitboxOffsets[this.tick - 2][0], this.jumpY + this.hitboxOffsets[this.tick - 2][1], this.hitboxOffsets[this.tick - 2][2]);
        }
    }

    void onMove() {
        if (this.tick <= 5) {
            this.frame = 10;
        } else {
            this.frame = 11;
        }
    }

    /**
     * Health is floored at 0 before syncStatus reports it.
     */
    void onIdle() {
        this.health -= 5;
        if (this.world.hero.rolling) {
            this.health -= 5;
        }
        if (this.health <= 0) {
            this.health = 0;
        }
        this.syncStatus();
    }

    /**
     * The walk cycles frames 4 to 7. From tick 15 on, a paused enemy switches to state 14.
     */
    void approach() {
        super.approach();
        this.clampScreenY();
        this.frame = 4 + this.world.frameCounter % 4;
        if (this.tick >= 15) {
            this.attackIfReady();
        }
    }

    void retreat() {
        super.retreat();
        this.clampScreenY();
        this.frame = 4 + this.world.frameCounter % 4;
        if (this.tick >= 15) {
            this.attackIfReady();
        }
    }

    void launchArc() {
        super.launchArc();
        this.clampScreenY();
        this.frame = 4 + this.world.frameCounter % 4;
    }

    void onHit() {
        // Inverse of the 53 offset: homeY is rebuilt from the current posY.
        this.homeY = this.posY - 53;
    }

    void chooseAction() {
        ++this.tick;
        this.frame = this.world.frameCounter % 2;
        // At tick 6 the next state is picked. If randomBelow(10) yields 0 to 9, the remainder 0 or
        // 1 comes from three values each and 2 or 3 from two each. Only state 11 skips the paused
        // roll.
        if (this.tick == 6) {
            int n = 0;
            switch (this.world.randomBelow(10) % 4) {
                case 0: {
                    this.evaluateAttack();
                    this.setState(1);
                    break;
                }
                case 1: {
                    this.evaluateAttack();
                    this.setState(2);
                    break;
                }
                case 2: {
                    this.evaluateAttack();
                    this.setState(9);
                    break;
                }
                case 3: {
                    this.setState(11);
                }
            }
        }
    }

    void evaluateAttack() {
        // Each branch draws a fresh random number. Health 51..90 needs a roll of at most 22,
        // 26..50 at most 12, and 11..25 at most 6. Above 90 or at 10 and below, paused is never
        // set. The flag is only ever set here, not cleared.
        if (this.world.randomBelow(this.health) <= 22 && this.health > 50 && this.health <= 90) {
            this.paused = true;
        } else if (this.world.randomBelow(this.health) <= 12 && this.health > 25 && this.health <= 50) {
            this.paused = true;
        } else if (this.world.randomBelow(this.health) <= 6 && this.health > 10 && this.health <= 25) {
            this.paused = true;
        }
        this.timer = 0;
    }

    void hover() {
        super.hover();
        this.frame = 4 + this.world.frameCounter % 4;
    }

    void attackIfReady() {
        if (this.paused) {
            this.setState(14);
        }
    }

    void flee() {
        // Unlike advance, this places the enemy on the opposite side of the hero for the same
        // facing.
        super.flee();
        this.frame = 9;
        if (this.world.hero.facing == 0) {
            this.posX = this.world.hero.posX + 14;
        } else {
            this.posX = this.world.hero.posX - 18;
        }
        this.jumpY = this.world.hero.jumpY - 10;
    }

    void clampScreenY() {
        // This keeps jumpY within 44..111. For example, jumpY 30 gives posY 83, which is below 97,
        // so jumpY becomes 44. homeY then follows jumpY.
        this.posY = this.jumpY + 53;
        if (this.posY < 97) {
            this.jumpY = 97 - 53;
        } else if (this.posY > 164) {
            this.jumpY = 164 - 53;
        }
        this.homeY = this.jumpY;
    }

    void onReset() {
        // The tick runs a four-step cycle: frame 3 on remainders 1 and 2, frame 2 otherwise.
        if (this.tick % 4 >= 1 && this.tick % 4 <= 2) {
            this.frame = 3;
        } else {
            this.frame = 2;
        }
        // On remainder 1, for example tick 5, the hero takes 5 damage floored at 0. If both face
        // the same way, the hero is turned to 1 - facing so the two face each other.
        if (this.tick % 4 == 1) {
            this.world.hero.attacking = true;
            this.world.hero.flipping = false;
            this.world.soundBank.playSound(0);
            this.world.onStageChanged(100);
            this.world.hero.health -= 5;
            if (this.world.hero.health <= 0) {
                this.world.hero.health = 0;
            }
            this.syncStatus();
            if (this.facing == this.world.hero.facing) {
                this.world.hero.direction = this.world.hero.facing = 1 - this.facing;
            }
        } else if (this.tick % 4 == 2) {
            this.world.hero.attacking = true;
            // On remainder 2 the hero is pushed 2 pixels away from this enemy and then held within
            // x 0..140.
            if (this.posX < this.world.hero.posX) {
                this.world.hero.posX += 2;
            } else {
                this.world.hero.posX -= 2;
            }
            if (this.world.hero.posX < 0) {
                this.world.hero.posX = 0;
            } else if (this.world.hero.posX > 140) {
                this.world.hero.posX = 140;
            }
        } else {
            this.world.hero.attacking = false;
        }
    }

    void patrolStep() {
        super.patrolStep();
        this.clampScreenY();
        this.frame = 4 + this.world.frameCounter % 4;
        // Same as approach, but a paused enemy switches to state 14 from tick 5.
        if (this.tick >= 5) {
            this.attackIfReady();
        }
    }
}
