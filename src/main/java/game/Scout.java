/*
 * Scripts a third enemy kind on Enemy, with a 52-pixel anchor-to-foot gap, reach 58 and 30 health.
 * Movement hooks move through the superclass, clamp, and cycle walk frames 4 to 6. Tick-driven
 * sequences in advance, finish and onReset shape the encounter, and paint draws through frameMapB.
 * Unlike the other kinds, its six-tick contact cycle strikes late, on steps 4 and 5.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Scout extends Enemy {

	// Body offsets per frame, used as the hitbox data.
	byte[][] bodyOffsets = { { -15, -5 }, { -15, -5 }, { -15, -5 }, { -12, 5 }, { -10, 7 }, { -10, 9 }, { -8, 14 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };

	// Overlay offsets per phase: dx, dy and the overlay flag.
	byte[][] effectOffsets = { { 0, 10, 0 }, { 10, 20, 1 }, { 20, 10, 1 }, { 40, 15, 0 }, { 0, 0, -1 } };

	public Scout(DragonCanvas world, int id, int weaponId, int hpPenalty, int patrolDir, int patrolKind) {
		super(world, id, weaponId, hpPenalty);

		this.reach = 58;
		this.level = patrolDir;
		this.health = 30;
		// patrolKind picks one of four spawn points: 0 = x -30 y 60, 1 = x -30 y 100,
		// 2 = x 200 y 60, 3 = x 200 y 100.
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
		// The foot line sits 52 below the anchor, so spawn kind 0 gives a posY of 112.
		this.posY = this.homeY + 52;
		this.attackPath = bodyOffsets;
	}

	void onStep() {
		// A jumping hero forces frame 8; otherwise ticks 0 and 1 pick 7 and 8.
		if (world.hero.jumping) {
			this.frame = 8;
		} else if (this.tick == 0) {
			this.frame = 7;
		} else if (this.tick == 1) {
			this.frame = 8;
		}
	}

	void advance() {
		super.advance();
		// Tick 1 sets the enemy 14 pixels to the side the hero faces and 8 above the hero's
		// anchor, costing 10 or 15 health via onIdle. Tick 2 centres it 4 above the anchor and
		// enters STATE_WAIT.
		switch (this.tick) {
		case 1:
			if (world.hero.facing == 0) {
				this.posX = world.hero.posX - 14;
			} else {
				this.posX = world.hero.posX + 14;
			}
			this.jumpY = world.hero.jumpY - 8;
			this.frame = 8;
			this.health -= 5;
			this.onIdle();
			break;
		case 2:
			this.posX = world.hero.posX;
			this.jumpY = world.hero.jumpY - 4;
			this.frame = 9;
			this.setState(STATE_WAIT);
			break;
		}
	}

	void finish() {
		// The frame blinks between 10 and -1 by tick parity before the superclass runs.
		if (this.tick % 2 == 0) {
			this.frame = 10;
		} else {
			this.frame = -1;
		}
		super.finish();
	}

	void paint(Graphics g) {
		if (this.health <= 0 && this.frame == -1) {
			return;
		}
		// Late in STATE_WAIT, the anchor jumpY replaces homeY as the third draw argument.
		if ((this.state == STATE_WAIT) && (this.tick > 6)) {
			world.renderer.drawScout(g, this.posX, this.jumpY, this.jumpY, world.renderer.frameMapB[this.frame], this.facing, this);
		} else {
			world.renderer.drawScout(g, this.posX, this.jumpY, this.homeY, world.renderer.frameMapB[this.frame], this.facing, this);
		}

		if (this.attacking) {
			if ((this.tick == 1) && !world.menuOpen) {
				world.soundBank.playSound(0);
			}
			if (this.facing == 0) {
				world.renderer.drawTool(g, this.posX + 5, this.jumpY, 3, 0);
			} else {
				world.renderer.drawTool(g, this.posX + 20, this.jumpY, 3, 0);
			}

		}

		if ((this.state == STATE_WAIT) && (this.tick > 6) && (this.tick <= 10)) {
			// Tick 9 selects row 2, so the overlay lands 20 right of and 10 below the anchor with
			// flag 1.
			world.renderer.drawStatus(g, this.posX + effectOffsets[this.tick - 7][0], this.jumpY + effectOffsets[this.tick - 7][1], effectOffsets[this.tick - 7][2]);
		}

		if ((this.state == STATE_DONE) && (this.tick > 1) && (this.tick <= 5)) {
			world.renderer.drawStatus(g, this.posX + effectOffsets[this.tick - 2][0], this.jumpY + effectOffsets[this.tick - 2][1], effectOffsets[this.tick - 2][2]);
		}
	}

	void onMove() {
		if (this.tick <= 5) {
			this.frame = 9;
		} else {
			this.frame = 10;
		}

	}

	void onIdle() {
		// Health drops by 5, or by 10 when the hero rolls, and never goes below 0 before
		// syncStatus.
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
		this.frame = 4 + world.frameCounter % 3;
	}

	void flee() {
		super.flee();
		this.frame = 8;
		if (world.hero.facing == 0) {
			this.posX = world.hero.posX + 12;
		} else {
			this.posX = world.hero.posX - 12;
		}
		this.jumpY = world.hero.jumpY - 6;
	}

	void retreat() {
		super.retreat();
		this.clampY();
		this.frame = 4 + world.frameCounter % 3;
	}

	// Keeps the foot line y within 97..164 and moves the anchor with it.
	void clampY() {
		// A jumpY of 30 gives 82, under 97, so jumpY becomes 45; homeY follows.
		this.posY = this.jumpY + 52;
		if (this.posY < 97) {
			this.jumpY = 97 - 52;
		} else if (this.posY > 164) {
			this.jumpY = 164 - 52;
		}
		this.homeY = this.jumpY;
	}

	void patrolStep() {
		super.patrolStep();
		this.clampY();
		this.frame = 4 + world.frameCounter % 3;
	}

	void onHit() {
		this.homeY = this.posY - 52;
	}

	void approach() {
		super.approach();
		this.clampY();
		this.frame = 4 + world.frameCounter % 3;
	}

	void hover() {
		super.hover();
		this.frame = 4 + world.frameCounter % 3;
	}

	void onReset() {

		// Integer division maps cycle steps 0..3 to 0 and steps 4..5 to 1, so frame 3 shows on
		// steps 4 and 5. For example, tick 10 is step 4 and gives frame 3.
		this.frame = 2 + (this.tick % 6 / 4 % 2);

		// Step 4 strikes for 5 damage and turns the hero to face the enemy; step 5 pushes the hero
		// 2 pixels away within x 0..140.
		if ((this.tick % 6) == 4) {
			world.hero.attacking = true;
			world.hero.flipping = false;
			world.soundBank.playSound(0);
			world.onStageChanged(100);
			world.hero.health -= 5;
			if (world.hero.health <= 0) {
				world.hero.health = 0;
			}
			syncStatus();
			if (this.facing == world.hero.facing) {
				world.hero.facing = 1 - this.facing;
				world.hero.direction = world.hero.facing;
			}

		} else if ((this.tick % 6) == 5) {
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
