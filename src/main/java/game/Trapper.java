/*
 * Scripts a grappling enemy kind on Enemy, with a 63-pixel anchor-to-foot gap and reach 69.
 * Movement hooks and tick-driven sequences follow the same pattern as the other kinds. onReset's
 * strike also seizes the hero: it clears the hero's action flags and the canvas input state and
 * marks hero.returning. A strike that finds hero.returning already set switches this enemy to
 * STATE_RETURN instead.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Trapper extends Enemy {

	// Body offsets per frame, used as the hitbox data.
	byte[][] bodyOffsets = { { -15, -5 }, { -15, -5 }, { -15, -5 }, { -12, 5 }, { -10, 10 }, { -10, 11 }, { -8, 15 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };

	// Overlay offsets per phase: dx, dy and the overlay flag.
	byte[][] effectOffsets = { { 3, 25, 0 }, { 15, 35, 1 }, { 30, 20, 1 }, { 45, 30, 0 }, { 0, 0, -1 } };

	public Trapper(DragonCanvas world, int id, int weaponId, int hpPenalty, int patrolDir, int patrolKind) {
		super(world, id, weaponId, hpPenalty);
		this.reach = 69;
		this.level = patrolDir;
		this.health = 30;
		switch (patrolKind) {
		case 0:
			this.posX = -30;
			this.jumpY = 60;
			break;
		case 1:
			this.posX = -30;
			this.jumpY = 100;
			break;
		case 2:
			this.posX = 200;
			this.jumpY = 60;
			break;
		case 3:
			this.posX = 200;
			this.jumpY = 100;
			break;
		}
		this.homeY = this.jumpY;
		// With spawn kind 1, a jumpY of 100 puts the foot line at 163, just inside clampY's 164
		// limit.
		this.posY = this.homeY + 63;
		this.attackPath = bodyOffsets;
	}

	void onStep() {
		if (world.hero.jumping) {
			this.frame = 9;
		} else if (this.tick == 0) {
			this.frame = 8;
		} else if (this.tick == 1) {
			this.frame = 9;
		}
	}

	void advance() {
		super.advance();
		// Tick 1 lifts the enemy 24 above the hero's anchor and costs 10 or 15 health with onIdle.
		// Tick 2 places it 10 or 5 left of the hero depending on facing, then enters STATE_WAIT.
		switch (this.tick) {
		case 1:
			if (world.hero.facing == 0) {
				this.posX = world.hero.posX - 21;
			} else {
				this.posX = world.hero.posX + 7;
			}
			this.jumpY = world.hero.jumpY - 24;
			this.frame = 9;
			this.health -= 5;
			this.onIdle();
			break;
		case 2:
			if (world.hero.facing == 0) {
				this.posX = world.hero.posX - 10;
			} else {
				this.posX = world.hero.posX - 5;
			}
			this.jumpY = world.hero.jumpY - 18;
			this.frame = 10;
			this.setState(STATE_WAIT);
			break;
		}
	}

	void finish() {
		// The frame blinks between 11 and -1 by tick parity.
		if (this.tick % 2 == 0) {
			this.frame = 11;
		} else {
			this.frame = -1;
		}
		super.finish();
	}

	void paint(Graphics g) {
		if (this.health <= 0 && this.frame == -1) {
			return;
		}
		if ((this.state == STATE_WAIT) && (this.tick > 6)) {
			world.renderer.drawTrapper(g, this.posX, this.jumpY, this.jumpY, world.renderer.frameMapD[this.frame], this.facing, this);
		} else {
			world.renderer.drawTrapper(g, this.posX, this.jumpY, this.homeY, world.renderer.frameMapD[this.frame], this.facing, this);
		}
		// While attacking, the tool is drawn 20 below the anchor, offset 15 or 25 by facing.
		if (this.attacking) {
			if ((this.tick == 1) && !world.menuOpen) {
				world.soundBank.playSound(0);
			}
			if (this.facing == 0) {
				world.renderer.drawTool(g, this.posX + 15, this.jumpY + 20, 3, 0);
			} else {
				world.renderer.drawTool(g, this.posX + 25, this.jumpY + 20, 3, 0);
			}

		}

		if ((this.state == STATE_WAIT) && (this.tick > 6) && (this.tick <= 10)) {
			// Tick 8 selects row 1, placing the overlay 15 right of and 35 below the anchor.
			world.renderer.drawStatus(g, this.posX + effectOffsets[this.tick - 7][0], this.jumpY + effectOffsets[this.tick - 7][1], effectOffsets[this.tick - 7][2]);
		}

		if ((this.state == STATE_DONE) && (this.tick > 1) && (this.tick <= 5)) {
			world.renderer.drawStatus(g, this.posX + effectOffsets[this.tick - 2][0], this.jumpY + effectOffsets[this.tick - 2][1], effectOffsets[this.tick - 2][2]);
		}

	}

	void onMove() {
		if (this.tick <= 5) {
			this.frame = 10;
		} else {
			this.frame = 11;
		}

	}

	void onIdle() {
		this.health -= 5;

		if (world.hero.rolling) {
			this.health -= 5;
		}
		if (this.health <= 0) {
			this.health = 0;
		}
		syncStatus();
	}

	void launchArc() {
		super.launchArc();
		this.clampY();
		// Walk frames cycle 4 to 7 from the shared frame counter.
		this.frame = 4 + world.frameCounter % 4;
	}

	void flee() {
		super.flee();
		this.frame = 9;
		if (world.hero.facing == 0) {
			this.posX = world.hero.posX + 6;
		} else {
			this.posX = world.hero.posX - 25;
		}
		this.jumpY = world.hero.jumpY - 25;
	}

	void retreat() {
		super.retreat();
		this.clampY();
		this.frame = 4 + world.frameCounter % 4;
	}

	// Keeps the foot line y within 97..164 and moves the anchor with it.
	void clampY() {
		// A jumpY of 20 gives 83, under 97, so jumpY becomes 34; homeY follows.
		this.posY = this.jumpY + 63;
		if (this.posY < 97) {
			this.jumpY = 97 - 63;
		} else if (this.posY > 164) {
			this.jumpY = 164 - 63;
		}
		this.homeY = this.jumpY;
	}

	void patrolStep() {
		super.patrolStep();
		this.clampY();
		this.frame = 4 + world.frameCounter % 4;
	}

	void onHit() {
		this.homeY = this.posY - 63;
	}

	void approach() {
		super.approach();
		this.clampY();
		this.frame = 4 + world.frameCounter % 4;
	}

	void hover() {
		super.hover();
		this.frame = 4 + world.frameCounter % 4;
	}

	void onReset() {
		// Frame 3 shows on cycle steps 1 and 2, and frame 2 otherwise.
		if ((this.tick % 6) >= 1 && (this.tick % 6) <= 2) {
			this.frame = 3;
		} else {
			this.frame = 2;
		}

		if ((this.tick % 6) == 1) {
			// The hero is already caught: switch state instead of grabbing again.
			if (world.hero.returning) {
				this.setState(STATE_RETURN);
				return;
			}

			// Seizing the hero stops every hero action flag, charging and dash, and clears key
			// state. It then resets jumpY and homeY to 47 above the hero's foot line, so a posY of
			// 140 gives 93.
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
			world.hero.jumpY = (world.hero.homeY = world.hero.posY - 47);
			world.onStageChanged(100);
			world.soundBank.playSound(0);
			// The seize costs 10 health, floored at 0, and then turns the hero to face the enemy
			// if both face the same way.
			world.hero.health -= 10;
			if (world.hero.health <= 0) {
				world.hero.health = 0;
			}
			syncStatus();
			if (this.facing == world.hero.facing) {
				world.hero.facing = 1 - this.facing;
				world.hero.direction = world.hero.facing;
			}

		} else if ((this.tick % 6) == 2) {
			// Step 2 pushes the hero 2 pixels away within x 0..140; other steps clear
			// hero.attacking.
			world.hero.attacking = true;
			if (this.posX < world.hero.posX) {
				world.hero.posX = world.hero.posX + 2;
			} else {
				world.hero.posX = world.hero.posX - 2;
			}
			if (world.hero.posX < 0) {
				world.hero.posX = 0;
			} else if (world.hero.posX > 140) {
				world.hero.posX = 140;
			}
		} else {
			world.hero.attacking = false;
		}

	}

}
