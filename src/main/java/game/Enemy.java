/*
 * Runs one enemy's per-frame behaviour as a state machine over the STATE_ constants. updateAi
 * first moves the enemy with the world scroll and lets the hero's dash or movement interrupt the
 * current state, then calls the one handler for the current state and returns the done flag. Every
 * handler shares the tick counter, which setState zeroes, and several pack extra data into tick's
 * upper bytes on their first frame. Subclasses hook in through the empty onStep, onHit, onIdle,
 * onMove, onReset and paint methods. At level 5 the enemy can grab the hero, which ties it to the
 * canvas's shared eventFlags and idleCounter.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class Enemy {

    static final int STATE_PURSUIT_DELAY = 10;
    static final int STATE_ATTACK = 5;

    static final int STATE_STRIKE = 8;
    static final int STATE_FORMATION = 12;
    static final int STATE_ESCAPE = 6;
    static final int STATE_SPIN = 13;
    static final int STATE_DONE = 99;

    static final int STATE_FINISH = 14;
    /**
     * Set by finish; updateAi returns it so the caller can tell when this enemy has ended.
     */
    boolean done;
    static final int STATE_WAIT = 7;

    /**
     * formationStep only knocks back entities whose team differs from this one.
     */
    int team;
    static final int STATE_ADVANCE = 1;
    static final int STATE_RETREAT = 2;
    static final int STATE_CHARGE = 11;
    static final int STATE_RETURN = 9;
    static final int STATE_GRAB = 15;
    static final int STATE_PATROL = 4;
    /**
     * Ten x/y offsets that patrolStep patterns 1 and 3 add one row per frame; its length also ends
     * a patrol after ten steps.
     */
    byte waypoints[][] = {{-1,-1},{-5,-2},{-8,-3},{-6,-4},{-4,-5},{-2,-6},{-0,-8},{6,-6},{7,4},{2,8}};
    /**
     * Created zeroed with 11 rows; formationStep adds one row per tick to position and jumpY, and
     * its length ends that state.
     */
    byte attackPath[][] = new byte[11][2];
    int health;
    /**
     * Resting jumpY, restored when an animation that moved jumpY ends.
     */
    int homeY;
    /**
     * Counts frames for cooldown only, separately from tick.
     */
    int timer;
    int facing;
    int frame;
    boolean paused;
    boolean attacking;
    boolean holding;
    static final int STATE_PURSUE = 10;
    static final int GRAB_FRAMES = 15;
    static final int MAX_DELAY = 20;
    DragonCanvas world;
    int posY;
    int speed = 4;
    int vSpeed = 2;
    int state;
    /**
     * Frame counter for the current state, reset by setState; launchArc, hover, chargeAttack,
     * retreat, approach and patrolStep keep packed values in its upper bytes and the count in the
     * low byte.
     */
    int tick;
    /**
     * Picks the score in finish, the sound in formationStep and, at 5, the grab behaviour.
     */
    int level;
    int reach;
    int posX;
    /**
     * The vertical value the movement handlers change; posY is what the distance checks read.
     */
    int jumpY;

    /**
     * The starting y goes into jumpY, not posY, and the enemy starts in STATE_PATROL.
     */
    public Enemy(DragonCanvas canvas, int px, int py, int t) {
        world = canvas;
        posX = px;
        jumpY = py;
        setState(STATE_PATROL);
        team = t;
    }

    boolean updateAi() {
        int heroX = world.hero.posX;
        int heroY = world.hero.posY;
        // Shift with the world scroll first, so every distance test below compares against the
        // hero's current coordinates.
        posX += world.world.scrollDelta;
        // This assigns state directly and does not zero tick, unlike setState.
        if (world.hero.health <= 0)
            state = STATE_PATROL;
        else if (world.dashReady && world.hero.facing != facing &&
                 state != STATE_STRIKE && state != STATE_SPIN && !paused && state != STATE_FINISH && state != STATE_WAIT && state != STATE_FORMATION &&
                 health > 0) {
            // The hero's dash lands when the enemy is within 15 + speed horizontally and 10
            // vertically; with speed 4 that is 19 by 10.
            if (Math.abs(posX - heroX) <= 15 + speed && Math.abs(posY - heroY) <= 10) {
                world.hero.attacking = false;
                attacking = true;
                // A kick sends the enemy into STATE_SPIN (recover), anything else into
                // STATE_STRIKE (guard).
                if (world.hero.kicking)
                    setState(STATE_SPIN);
                else
                    setState(STATE_STRIKE);
                // Being hit releases a level-5 grab: holding, idleCounter and the eventFlags trail
                // are all cleared.
                if (level == 5) {
                    holding = false;
                    world.idleCounter = 0;
                    for (int i = 0; i < world.eventFlags.length; i++)
                        world.eventFlags[i] = 0;
                }
            }
        } else if (!world.dashReady && !world.hero.attacking && health > 0 &&
                   world.hero.facing != facing && state != STATE_RETURN && state != STATE_ESCAPE && !world.chargingFire && !paused && state !=
                   STATE_STRIKE && world.hero.moving &&
                   state != STATE_FINISH && state != STATE_SPIN && state != STATE_WAIT && state != STATE_FORMATION && state != STATE_GRAB) {
            // This second branch lets a moving, non-attacking hero touch the enemy; the contact
            // range is 15 rather than 15 + speed.
            if (Math.abs(posX - heroX) <= 15 && Math.abs(posY - heroY) <= 10) {
                // When randomBelow(100) exceeds 40 the enemy takes the hero into STATE_ESCAPE,
                // setting chargingFire and clearing keys; otherwise it attacks, unless it is
                // already in STATE_ATTACK.
                if (world.randomBelow(100) > 40) {
                    setState(STATE_ESCAPE);
                    world.chargingFire = true;
                    world.clearKeyState();
                    world.hero.recoverTimer = 0;
                    posY = heroY;
                    onHit();
                } else if (state != STATE_ATTACK)
                    resetToIdle();
            }
        }
        // Handler names do not match the state names: RETURN runs patrolStep, STRIKE runs guard,
        // WAIT runs formationStep, FORMATION runs advance, SPIN runs recover, GRAB runs
        // chargeAttack and FINISH runs cooldown. A state not listed does nothing.
        switch (state) {
            case STATE_PATROL:
                chooseAction();
                break;
            case STATE_CHARGE:
                launchArc();
                break;
            case STATE_ADVANCE:
                approach();
                break;
            case STATE_RETREAT:
                retreat();
                break;
            case STATE_PURSUE:
                hover();
                break;
            case STATE_ATTACK:
                tryAttack();
                break;
            case STATE_RETURN:
                patrolStep();
                break;
            case STATE_STRIKE:
                guard();
                break;
            case STATE_WAIT:
                formationStep();
                break;
            case STATE_FINISH:
                cooldown();
                break;
            case STATE_ESCAPE:
                flee();
                break;
            case STATE_FORMATION:
                advance();
                break;
            case STATE_SPIN:
                recover();
                break;
            case STATE_GRAB:
                chargeAttack();
                break;
            case STATE_DONE:
                finish();
                break;
        }
        return done;
    }

    /**
     * On its first call it only sets exitRequested. On later calls it stops if the enemy faces the
     * same way as the hero. While the hero stays in range and is not returning, each frame counts
     * tick, turns to the hero and calls the onReset hook.
     */
    void tryAttack() {
        syncStatus();
        if (!world.exitRequested)
            world.exitRequested = true;
        else if (facing == world.hero.facing) {
            setState(STATE_RETURN);
            world.hero.attacking = false;
            return;
        }
        int heroX = world.hero.posX;
        int heroY = world.hero.posY;
        if (Math.abs(posX - heroX) <= 15 + speed && Math.abs(posY - heroY) <= 10 &&
            !world.hero.returning) {
            tick++;
            if (posX < world.hero.posX)
                facing = 0;
            else
                facing = 1;
            onReset();
        } else {
            setState(STATE_RETURN);
            world.hero.attacking = false;
        }
    }

    /**
     * Alternates frame between 0 and 1 every 3 canvas frames, and on the sixth frame picks a move
     * from randomBelow(10) % 4: 0 advances, 1 retreats, 2 patrols and 3 charges.
     */
    void chooseAction() {
        tick++;
        frame = world.frameCounter / 3 % 2;
        if (tick == 6) {
            int i = world.randomBelow(10);
            switch (i % 4) {
                case 0:
                    setState(STATE_ADVANCE);
                    return;
                case 1:
                    setState(STATE_RETREAT);
                    return;
                case 2:
                    setState(STATE_RETURN);
                    return;
                case 3:
                    setState(STATE_CHARGE);
                    break;
            }
        }
    }

    void onStep() {
    }

    /**
     * Holds until the hero attacks while the enemy is alive, then restores jumpY and patrols.
     */
    void advance() {
        if (world.hero.attacking && health > 0) {
            jumpY = homeY;
            setState(STATE_RETURN);
            return;
        }
        tick++;
    }

    /**
     * Mirror of approach that targets the spot 15 + reach to the right of the hero. While it
     * travels in x and is within 20 of the hero's y it moves away from that y. Once x is set it
     * moves toward the hero's y and, within vSpeed of it, pursues or, at level 5 on about half the
     * draws, grabs.
     */
    void retreat() {
        int dirY = 1;
        int dirX = 1;
        int attackX = world.hero.posX + 15 + reach;
        int heroY = world.hero.posY;
        // the top byte holds the frame count after which the enemy gives up and charges
        if (tick == 0) {
            tick += (world.randomBelow(10) + 30) << 24;
        }
        tick++;
        // The playfield band is y 97 to 164. If the hero's ±20 range fits inside it, dirY follows
        // the enemy's side of the hero; otherwise it pushes back into the band.
        if (heroY - 20 >= 97 && heroY + 20 <= 164) {
            if (posY < heroY)
                dirY = -1;
        } else if (heroY - 20 < 97)
            dirY = 1;
        else if (heroY + 20 > 164)
            dirY = -1;
        if (posX < attackX)
            dirX = 1;
        else
            dirX = -1;
        boolean xReady = false;
        if (Math.abs(posX - attackX) < speed)
            xReady = true;
        else
            posX += speed * dirX;
        if (xReady) {
            if (Math.abs(posY - heroY) >= vSpeed * 1)
                jumpY -= vSpeed * dirY;
            else if (level == 5 && world.randomBelow(10) >= 5)
                setState(STATE_GRAB);
            else
                setState(STATE_PURSUE);
        } else if (Math.abs(posY - heroY) <= 20)
            jumpY += vSpeed * dirY;
        // Gives up when the low-byte frame count reaches the top byte. For example, a top byte of
        // 33 switches to STATE_CHARGE after 33 frames.
        if (tick >> 24 == (tick & 255))
            setState(STATE_CHARGE);
        if (posX < world.hero.posX)
            facing = 0;
        else
            facing = 1;
    }

    /**
     * Flies toward the spot 15 + reach beside the hero on the enemy's side. The velocity is aimed
     * once with Trig.atan2 on differences shifted left by 8, then scaled by 2048 (x) and 1024 (y)
     * and shifted back.
     */
    void launchArc() {
        int heroX = world.hero.posX;
        int heroY = world.hero.posY;
        // tick packs the x step, the y step, the target y and the frame count, one byte each
        if (tick == 0) {
            int j = 0;
            if (posX < heroX - 15 - reach)
                j = heroX - 15 - reach;
            else
                j = heroX + 15 + reach;
            int angle = Trig.atan2((j << 8) - (posX << 8), (heroY << 8) - (posY << 8));
            int vx = (Trig.mulFixed(2048, Trig.cos(angle)) >> 8);
            int vy = (-Trig.mulFixed(1024, Trig.sin(angle)) >> 8);
            // The y step is masked to its byte, so a negative one does not borrow from the x step
            // in the top byte; the y step is recovered below by casting its
            // byte to byte. The target y must fit in 0..255.
            tick += vx << 24;
            tick += (vy & 255) << 16;
            tick += heroY << 8;
        }
        posX += tick >> 24;
        jumpY += (byte) ((tick >> 16) & 255);
        tick++;
        // Close enough once posY is within 10 of the y saved at launch; otherwise the flight ends
        // after 16 frames.
        if (Math.abs(posY - ((tick >> 8) & 255)) <= 10) {
            if (level == 5 && world.randomBelow(10) >= 5)
                setState(STATE_GRAB);
            else
                setState(STATE_PURSUE);
        }
        if ((tick & 255) > 15)
            setState(STATE_PATROL);
        if (posX < world.hero.posX)
            facing = 0;
        else
            facing = 1;
    }

    /**
     * Runs at speed + 1 toward the point 15 to the enemy's side of the hero. With heroX 100, posX
     * 40 and speed 4 the target is 85: posX goes 40, 45 … 85, and at 85 (15 from the hero) it
     * attacks if the y is within 10, else it patrols.
     */
    void hover() {
        int heroX = world.hero.posX;
        int heroY = world.hero.posY;
        // the top byte holds the target x plus 20, bit 16 the direction of travel
        if (tick == 0)
            if (posX < heroX - 15) {
                // The +20 offset keeps the byte non-negative, so the target x must lie in
                // -20..235.
                tick += (heroX - 15 + 20) << 24;
                tick += 1 << 16;
            } else if (posX <= heroX + 15) {
                // Already within 15 of the hero, so it attacks at once.
                resetToIdle();
                return;
            } else {
                tick += (heroX + 15 + 20) << 24;
            }
        if ((tick >> 16 & 0xff) != 0)
            posX += speed + 1;
        else
            posX -= speed + 1;
        if (posX < world.hero.posX)
            facing = 0;
        else
            facing = 1;
        if (Math.abs(posX - heroX) <= 15 + speed && Math.abs(posY - heroY) <= 10)
            resetToIdle();
        else if (Math.abs(posX - ((tick >> 24 & 0xff) - 20)) <= speed)
            setState(STATE_PATROL);
    }

    void onHit() {
    }

    /**
     * Level-5 grab run: the same packed target as hover but at triple speed, with a trail of
     * positions in eventFlags and idleCounter counting the frames in contact.
     */
    void chargeAttack() {
        holding = true;
        int heroX = world.hero.posX;
        int heroY = world.hero.posY;
        if (tick == 0) {
            if (posX < heroX - 15) {
                tick += (heroX - 15 + 20) << 24;
                tick += 1 << 16;
            } else if (posX <= heroX + 15) {
                holding = false;
                world.idleCounter = 0;
                for (int i = 0; i < world.eventFlags.length; i++)
                    world.eventFlags[i] = 0;
                resetToIdle();
                return;
            } else {
                tick += (heroX + 15 + 20) << 24;
            }
        }
        // Each frame stores posX in the first empty (zero) slot; once slot 19 is filled, the run
        // is abandoned below.
        for (int i = 0; i < world.eventFlags.length; i++)
            if (world.eventFlags[i] == 0) {
                world.eventFlags[i] = posX;
                break;
            }
        // frame is 13 here only if the previous frame ended in contact, so a caught enemy stops
        // moving.
        if (frame != 13)
            if ((tick >> 16 & 0xff) != 0)
                posX += speed * 3;
            else
                posX -= speed * 3;
        if (posX < world.hero.posX)
            facing = 0;
        else
            facing = 1;
        // Uses running frames 4 to 7 unless contact sets 13 just below.
        frame = 4 + world.frameCounter % 4;
        if (Math.abs(posX - heroX) <= 15 + speed && Math.abs(posY - heroY) <= 10) {
            frame = 13;
            world.idleCounter++;
            // The first contact frame is the hit. The hero's action flags are cleared, the hero is
            // lifted 47 above posY, and 5 health is taken, clamped at 0. The hero is also turned
            // to face the enemy.
            if (world.idleCounter == 1) {
                // A hero who is already returning cannot be caught; the grab is released and the
                // enemy patrols.
                if (world.hero.returning) {
                    holding = false;
                    world.idleCounter = 0;
                    for (int i = 0; i < world.eventFlags.length; i++)
                        world.eventFlags[i] = 0;
                    setState(STATE_RETURN);
                    return;
                }
                world.hero.frame2 = 0;
                world.hero.jumping = false;
                world.hero.rolling = false;
                world.hero.holding = false;
                world.hero.kicking = false;
                world.hero.flipping = false;
                world.hero.attacking = true;
                world.hero.returning = true;
                world.hero.moving = false;
                world.chargingFire = false;
                world.dashReady = false;
                world.clearKeyState();
                world.hero.homeY = world.hero.posY - 47;
                world.hero.jumpY = world.hero.homeY;
                world.soundBank.playSound(0);
                world.onStageChanged(100);
                world.hero.health -= 5;
                if (world.hero.health <= 0)
                    world.hero.health = 0;
                syncStatus();
                if (facing == world.hero.facing) {
                    world.hero.facing = 1 - facing;
                    world.hero.direction = world.hero.facing;
                }
            } else if (world.idleCounter == 4) {
                holding = false;
                world.idleCounter = 0;
                for (int i = 0; i < world.eventFlags.length; i++)
                    world.eventFlags[i] = 0;
                resetToIdle();
                return;
            }
        } else
        if (Math.abs(posX - ((tick >> 24 & 0xff) - 20)) <= speed ||
            world.eventFlags[19] != 0) {
            holding = false;
            world.idleCounter = 0;
            for (int i = 0; i < world.eventFlags.length; i++)
                world.eventFlags[i] = 0;
            setState(STATE_PATROL);
        }
    }

    /**
     * For the first six frames (tick 0 to 5) it knocks back other-team enemies that are within 5
     * in y and within 22 px in front. They are put into STATE_WAIT with their jumpY saved. Then
     * attackPath is played one row per frame.
     */
    void formationStep() {
        if (tick == 0) {
            jumpY = homeY;
        }
        if (tick <= 5)
            for (int i = 0; i < world.world.entities.size(); i++) {
                // Every entity is cast to Enemy, so the entity list must hold only Enemy objects.
                Enemy g = (Enemy) world.world.entities.elementAt(i);
                if (g.team != team && g.state != STATE_WAIT && Math.abs(posY - g.posY) <= 5 && (facing ==
                                                                                                 1 && g.posX >= posX && g.posX <= posX + 22 ||
                                                                                                 facing
                                                                                                 == 0
                                                                                                 && g.posX <= posX && g.posX >= posX - 22) && !(level ==
                        5 && holding)) {
                    if (level == 5) {
                        holding = false;
                        world.idleCounter = 0;
                        for (int i1 = 0; i1 < world.eventFlags.length; i1++)
                            world.eventFlags[i1] = 0;
                    }
                    if (g.state == STATE_ATTACK)
                        world.hero.attacking = false;
                    g.onIdle();
                    g.setState(STATE_WAIT);
                    g.homeY = g.jumpY;
                    g.attacking = false;
                }
            }

        int heroX = world.hero.posX;
        int heroY = world.hero.posY;
        // The check comes before the indexing, so rows 0 to 10 are read and tick 11 ends the move.
        if (tick == attackPath.length) {
            if (Math.abs(posX - heroX) <= 15 + speed && Math.abs(posY - heroY) <= 10)
                resetToIdle();
            else
                setState(STATE_PATROL);
            jumpY = homeY;
            frame = 0;
            return;
        }
        // Facing 0 means the hero is at larger x, so path x offsets are mirrored when facing 1.
        if (facing == 0)
            posX += attackPath[tick][0];
        else
            posX += -attackPath[tick][0];
        jumpY += attackPath[tick][1];
        // On the third frame a sound plays: 2 at level 4, otherwise 1 for levels 1 to 5.
        if (tick == 2) {
            if (level == 1)
                world.soundBank.playSound(1);
            else if (level == 2)
                world.soundBank.playSound(1);
            else if (level == 3)
                world.soundBank.playSound(1);
            else if (level == 4)
                world.soundBank.playSound(2);
            else if (level == 5)
                world.soundBank.playSound(1);
        }
        if (tick <= 5) {
            onMove();
            attacking = false;
        } else {
            onMove();
            // An enemy with no health finishes from frame 7. This is how one sent here by recover
            // or a knockback reaches STATE_DONE.
            if (health <= 0 && tick >= 7) {
                health = 0;
                homeY = jumpY;
                setState(STATE_DONE);
                return;
            }
        }
        tick++;
    }

    /**
     * After 10 frames it sets done and adds the level's score; level 5 also signals stage change
     * 300. Other levels add nothing.
     */
    void finish() {
        tick++;
        if (tick >= 10) {
            done = true;
            switch (level) {
                case 1:
                    world.score += 50;
                    break;
                case 2:
                    world.score += 100;
                    break;
                case 3:
                    world.score += 150;
                    break;
                case 4:
                    world.score += 80;
                    break;
                case 5:
                    world.score += 200;
                    world.onStageChanged(300);
                    break;
            }
        }
    }

    void paint(Graphics g) {
    }

    void onMove() {
    }

    /**
     * Unpauses at timer 8. At 13 it reappears 30 px on the side the hero faces away from, at the
     * hero's y with jumpY 53 above, facing the same way, and starts a grab.
     */
    void cooldown() {
        timer++;
        if (timer == 8)
            paused = false;
        else if (timer == 13) {
            if (world.hero.facing == 0)
                posX = world.hero.posX - 30;
            else
                posX = world.hero.posX + 30;
            posY = world.hero.posY;
            homeY = posY - 53;
            jumpY = homeY;
            facing = world.hero.facing;
            timer = 0;
            setState(STATE_GRAB);
        }
    }

    void onIdle() {
    }

    /**
     * Enters STATE_ATTACK; at level 1 tick starts at 3 instead of 0.
     */
    void resetToIdle() {
        setState(STATE_ATTACK);
        if (level == 1)
            tick = 3;
    }

    /**
     * The masked top half is never negative, so the early return means the stage is running and
     * that half is zero. Otherwise it starts a transition that packs health into bits 16 and up
     * and level into bits 8 to 15.
     */
    void syncStatus() {
        if (world.stageRunning && (world.transitionTimer >> 16 & 0xffff) <= 0)
            return;
        world.stageRunning = true;
        world.transitionTimer = 0;
        world.transitionTimer += health << 16;
        world.transitionTimer += level << 8;
    }

    /**
     * Wanders for waypoints.length (10) frames, then returns to STATE_PATROL. The end check comes
     * before setup because a fresh state has tick 0.
     */
    void patrolStep() {
        int dir = 1;
        int heroX = world.hero.posX;
        // the top byte picks the pattern, bit 16 the direction, the low byte the step
        if ((tick & 255) == waypoints.length) {
            setState(STATE_PATROL);
            return;
        }
        if (tick == 0) {
            // Picks one of five patterns: 0 drifts down, 2 moves flat and 4 drifts up while moving
            // by speed; 1 and 3 follow waypoints, with y mirrored in 3.
            tick = world.randomBelow(5) << 24;
            if (posX <= heroX)
                tick += 65536;
        }
        if ((tick & 65536) != 0)
            dir = -1;
        switch (tick >> 24) {
            case 0:
                jumpY += vSpeed;
                posX += speed * dir;
                break;
            case 1:
                posX += waypoints[tick & 255][0] * -dir;
                jumpY += waypoints[tick & 255][1];
                break;
            case 2:
                posX += speed * dir;
                break;
            case 3:
                posX += waypoints[tick & 255][0] * -dir;
                jumpY += -waypoints[tick & 255][1];
                break;
            case 4:
                jumpY -= vSpeed;
                posX += speed * dir;
                break;
        }
        tick++;
        if (posX < world.hero.posX)
            facing = 0;
        else
            facing = 1;
    }

    /**
     * Zeroing tick is what makes each handler's tick == 0 setup run once per entry into a state.
     */
    void setState(int i) {
        state = i;
        tick = 0;
    }

    /**
     * Targets the spot 15 + reach to the left of the hero; otherwise it behaves like retreat,
     * including the packed give-up count.
     */
    void approach() {
        int dirY = 1;
        int dirX = 1;
        int attackX = world.hero.posX - 15 - reach;
        int heroY = world.hero.posY;
        // the top byte holds the frame count after which the enemy gives up and charges
        if (tick == 0) {
            tick += (world.randomBelow(10) + 30) << 24;
        }
        tick++;
        if (heroY - 20 >= 97 && heroY + 20 <= 164) {
            if (posY < heroY)
                dirY = -1;
        } else if (heroY - 20 < 97)
            dirY = 1;
        else if (heroY + 20 > 164)
            dirY = -1;
        if (posX < attackX)
            dirX = 1;
        else
            dirX = -1;
        boolean xReady = false;
        if (Math.abs(posX - attackX) < speed)
            xReady = true;
        else
            posX += speed * dirX;
        if (xReady) {
            if (Math.abs(posY - heroY) >= vSpeed * 1)
                jumpY -= vSpeed * dirY;
            else if (level == 5 && world.randomBelow(10) >= 5)
                setState(STATE_GRAB);
            else
                setState(STATE_PURSUE);
        } else if (Math.abs(posY - heroY) <= 20)
            jumpY += vSpeed * dirY;
        if (tick >> 24 == (tick & 255))
            setState(STATE_CHARGE);
        if (posX < world.hero.posX)
            facing = 0;
        else
            facing = 1;
    }

    /**
     * Hit reaction. While the hero jumps, the enemy is held 40 px in front of or 30 behind the
     * hero, calling onStep each frame and onIdle every third frame. Otherwise it runs onStep and
     * onIdle, then onStep, and on the third frame moves to STATE_WAIT.
     */
    void guard() {
        if (level == 5) {
            holding = false;
            world.idleCounter = 0;
            for (int i = 0; i < world.eventFlags.length; i++)
                world.eventFlags[i] = 0;
        }
        if (world.hero.jumping) {
            if (world.hero.facing == 0)
                posX = world.hero.posX + 40;
            else
                posX = world.hero.posX - 30;
            onStep();
            if (tick % 3 == 0)
                onIdle();
        } else if (tick == 0) {
            onStep();
            onIdle();
        } else if (tick == 1)
            onStep();
        else {
            setState(STATE_WAIT);
            attacking = false;
            homeY = jumpY;
            return;
        }
        tick++;
    }

    /**
     * Holds the escape while chargingFire stays set and either the hero is not attacking or the
     * enemy is dead, for at most 20 frames. A hero flip turns it into STATE_FORMATION; any other
     * exit restores jumpY and clears the hero's flip and the charge flags.
     */
    void flee() {
        if (tick != 20 && world.chargingFire && (!world.hero.attacking || health <= 0)) {
            if (world.hero.flipping) {
                world.dashReady = false;
                world.chargingFire = false;
                setState(STATE_FORMATION);
                return;
            }
            syncStatus();
            tick++;
        } else {
            world.dashReady = false;
            setState(STATE_RETURN);
            jumpY = homeY;
            world.hero.flipping = false;
            world.chargingFire = false;
            world.hero.frame2 = 0;
        }
    }

    /**
     * Kick reaction: onStep and onIdle, then onStep. On the third frame a dead enemy goes to
     * STATE_WAIT, where formationStep later finishes it; a live one attacks again.
     */
    void recover() {
        if (level == 5) {
            holding = false;
            world.idleCounter = 0;
            for (int i = 0; i < world.eventFlags.length; i++)
                world.eventFlags[i] = 0;
        }
        if (tick == 0) {
            onStep();
            onIdle();
        } else if (tick == 1) {
            onStep();
        } else {
            if (health <= 0) {
                attacking = false;
                health = 0;
                setState(STATE_WAIT);
                homeY = jumpY;
                return;
            }
            resetToIdle();
            attacking = false;
            homeY = jumpY;
            return;
        }
        tick++;
    }

    void onReset() {
    }
}
