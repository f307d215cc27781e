/*
 * Scripts one enemy kind on top of Enemy: a spawn point, hit and overlay tables, and a fixed
 * 43-pixel gap between the drawing anchor jumpY and the foot line posY. Movement hooks let the
 * superclass move first, then clamp the foot line and pick a walk frame from the shared frame
 * counter. advance, finish and onReset read the inherited tick to run timed sequences, with
 * onReset hurting and pushing the hero. paint reads the same state and tick to choose what to
 * draw.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Hunter extends Enemy {

	// Body offsets per frame, used as the hitbox data.
	byte[][] bodyOffsets = { { -15, -5 }, { -15, -5 }, { -15, -5 }, { -12, 5 }, { -10, 7 }, { -10, 9 }, { -8, 11 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };

	// Overlay offsets per phase: dx, dy and the overlay flag.
	byte[][] effectOffsets = { { 0, 15, 0 }, { 10, 20, 1 }, { 20, 10, 1 }, { 40, 20, 0 }, { 0, 0, -1 } };

	/**
	 * A patrolKind outside 0..3 leaves posX and jumpY as the super call set them. With kind 1,
	 * jumpY is 100 and the foot line posY becomes 143.
	 */
	public Hunter(DragonCanvas world, int id, int weaponId, int hpPenalty, int patrolDir, int patrolKind) {
		super(world, id, weaponId, hpPenalty);
		this.reach = 47;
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
		this.posY = this.homeY + 43;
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
		// Tick 1 takes 5 health, and onIdle then takes 5 more, or 10 if the hero is rolling, so 30
		// drops to 20 or 15. Tick 2 centres the enemy on the hero and enters STATE_WAIT.
		switch (this.tick) {
		case 1:
			if (world.hero.facing == 0) {
				this.posX = world.hero.posX - 11;
			} else {
				this.posX = world.hero.posX + 13;
			}
			this.jumpY = world.hero.jumpY - 6;
			this.frame = 9;
			this.health -= 5;
			this.onIdle();
			break;
		case 2:
			this.posX = world.hero.posX;
			this.jumpY = world.hero.jumpY - 6;
			this.frame = 10;
			this.setState(STATE_WAIT);
			break;
		}
	}

	void finish() {
		// Even ticks show frame 11 and odd ticks -1, so the body blinks; paint stops drawing on -1
		// once health is 0.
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
		// After tick 6 of STATE_WAIT the anchor jumpY is passed where homeY normally goes.
		if ((this.state == STATE_WAIT) && (this.tick > 6)) {
			world.renderer.drawHunter(g, this.posX, this.jumpY, this.jumpY, world.renderer.frameMapE[this.frame], this.facing, this);
		} else {
			world.renderer.drawHunter(g, this.posX, this.jumpY, this.homeY, world.renderer.frameMapE[this.frame], this.facing, this);
		}

		if (this.attacking) {
			// The sound plays only on tick 1 and not while a menu is open, so it sounds once per
			// attack.
			if ((this.tick == 1) && !world.menuOpen) {
				world.soundBank.playSound(0);
			}
			if (this.facing == 0) {
				world.renderer.drawTool(g, this.posX + 7, this.jumpY + 5, 3, 0);
			} else {
				world.renderer.drawTool(g, this.posX + 12, this.jumpY + 5, 3, 0);
			}
		}

		// Ticks 7 to 10 select overlay rows 0 to 3, and STATE_DONE ticks 2 to 5 select the same
		// rows; tick 8 gives dx 10, dy 20, flag 1.
		if ((this.state == STATE_WAIT) && (this.tick > 6) && (this.tick <= 10)) {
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
		// Walk frames cycle 4 to 7; a frame counter of 10 gives frame 6.
		this.frame = 4 + world.frameCounter % 4;
	}

	void flee() {
		super.flee();
		this.frame = 9;
		if (world.hero.facing == 0) {
			this.posX = world.hero.posX + 17;
		} else {
			this.posX = world.hero.posX - 15;
		}
		this.jumpY = world.hero.jumpY - 7;
	}

	void retreat() {
		super.retreat();
		this.clampY();
		this.frame = 4 + world.frameCounter % 4;
	}

	// Keeps the foot line y within 97..164 and moves the anchor with it.
	void clampY() {
		// A jumpY of 40 gives a foot line of 83, under 97, so jumpY becomes 54. homeY then follows
		// the clamped jumpY.
		this.posY = this.jumpY + 43;
		if (this.posY < 97) {
			this.jumpY = 97 - 43;
		} else if (this.posY > 164) {
			this.jumpY = 164 - 43;
		}
		this.homeY = this.jumpY;
	}

	void patrolStep() {
		super.patrolStep();
		this.clampY();
		this.frame = 4 + world.frameCounter % 4;
	}

	void onHit() {
		// Rebuilds homeY from the foot line with the same 43 gap that clampY uses.
		this.homeY = this.posY - 43;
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

		// Each six-tick cycle shows frame 3 on steps 1 and 2 and frame 2 otherwise; tick 7 is step
		// 1 of the second cycle.
		if ((this.tick % 6) >= 1 && (this.tick % 6) <= 2) {
			this.frame = 3;
		} else {
			this.frame = 2;
		}

		// Step 1 deals 10 damage, floored at 0, and turns the hero to face the enemy when both
		// face the same way.
		if ((this.tick % 6) == 1) {
			world.hero.attacking = true;
			world.hero.flipping = false;
			world.soundBank.playSound(0);
			world.onStageChanged(100);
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
			world.hero.attacking = true;
			// Step 2 pushes the hero 2 pixels away from the enemy and holds it within x 0..140;
			// other steps clear hero.attacking.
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
