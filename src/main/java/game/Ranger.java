package game;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy variant whose foot line y sits 53 below groundY. It starts with 40 hp, and its walk cycle
 * uses three frames.
 */
public class Ranger extends Enemy {

	// Body offsets per frame, used as the hitbox data.
	byte[][] bodyOffsets = { { -15, -5 }, { -15, -5 }, { -15, -5 }, { -12, -5 }, { -10, 10 }, { -10, 12 }, { -8, 13 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };

	// Overlay offsets per phase: dx, dy and the overlay flag.
	byte[][] effectOffsets = { { 0, 16, 0 }, { 10, 32, 1 }, { 20, 20, 1 }, { 40, 20, 0 }, { 0, 0, -1 } };

	public Ranger(DragonCanvas world, int id, int weaponId, int hpPenalty, int patrolDir, int patrolKind) {
		super(world, id, weaponId, hpPenalty);
		this.attackRange = 56;
		// The patrolDir argument ends up in weaponId and overwrites the value the weaponId
		// argument gave the super constructor.
		this.weaponId = patrolDir;
		this.hp = 40;
		// Only patrolKind 0 to 3 sets a spawn point. Any other value leaves x and groundY as the
		// super constructor left them.
		switch (patrolKind) {
		case 0:
			this.x = -30;
			this.groundY = 60;
			break;
		case 1:
			this.x = -30;
			this.groundY = 100;
			break;
		case 2:
			this.x = 200;
			this.groundY = 60;
			break;
		case 3:
			this.x = 200;
			this.groundY = 100;
			break;
		}
		this.anchorY = this.groundY;
		// For example, groundY 100 gives a foot line y of 153.
		this.y = this.anchorY + 53;
		this.hitboxData = bodyOffsets;
	}

	void tick() {
		if (world.hero.dropping) {
			this.frameIdx = 8;
		} else if (this.phase == 0) {
			this.frameIdx = 7;
		} else if (this.phase == 1) {
			this.frameIdx = 8;
		}
	}

	void attack() {
		super.attack();
		switch (this.phase) {
		case 1:
			if (world.hero.heroDir == 0) {
				this.x = world.hero.x - 16;
			} else {
				this.x = world.hero.x + 12;
			}
			this.groundY = world.hero.groundY - 14;
			this.frameIdx = 8;
			// This step and reset() together take 10 hp, or 15 while the hero is shielded. From 40
			// hp that leaves 30 or 25.
			this.hp -= 5;
			this.reset();
			break;
		case 2:
			this.x = world.hero.x;
			this.groundY = world.hero.groundY - 14;
			this.frameIdx = 9;
			this.changeState(7);
			break;
		}
	}

	void jump() {
		// Even phases show frame 10 and odd phases -1. With hp at 0, frame -1 makes render return
		// before indexing.
		if (this.phase % 2 == 0) {
			this.frameIdx = 10;
		} else {
			this.frameIdx = -1;
		}
		super.jump();
	}

	void render(Graphics g) {
		if (this.hp <= 0 && this.frameIdx == -1) {
			return;
		}

		// Frames whose table value is 2 are drawn with the aiming routine. Unlike the other
		// variants, this one always draws at anchorY.
		if (world.renderer.rangerFrames[this.frameIdx] == 2) {
			world.renderer.drawRangerAim(g, this.x, this.groundY, this.anchorY, world.renderer.rangerFrames[this.frameIdx], this.heroDir, this);
		} else {
			world.renderer.drawRanger(g, this.x, this.groundY, this.anchorY, world.renderer.rangerFrames[this.frameIdx], this.heroDir, this);
		}

		if (this.attacking) {
			if ((this.phase == 1) && !world.menuOpen) {
				world.soundBank.playSound(0);
			}

			if (this.heroDir == 0) {
				world.renderer.drawMarker(g, this.x + 7, this.groundY, 3, 0);
			} else {
				world.renderer.drawMarker(g, this.x + 18, this.groundY, 3, 0);
			}
		}

		// Phases 7 to 10 read effectOffsets rows 0 to 3, and phases 2 to 5 below do the same.
		if ((this.actionState == 7) && (this.phase > 6) && (this.phase <= 10)) {
			world.renderer.drawOverlay(g, this.x + effectOffsets[this.phase - 7][0], this.groundY + effectOffsets[this.phase - 7][1], effectOffsets[this.phase - 7][2]);
		}

		if ((this.actionState == 99) && (this.phase > 1) && (this.phase <= 5)) {
			world.renderer.drawOverlay(g, this.x + effectOffsets[this.phase - 2][0], this.groundY + effectOffsets[this.phase - 2][1], effectOffsets[this.phase - 2][2]);
		}

	}

	void approach() {
		if (this.phase <= 5) {
			this.frameIdx = 9;
		} else {
			this.frameIdx = 10;
		}

	}

	void reset() {

		this.hp -= 5;
		if (world.hero.shielded) {
			this.hp -= 5;
		}
		if (this.hp <= 0) {
			this.hp = 0;
		}
		syncStatus();
	}

	void flee() {
		super.flee();
		this.clampY();
		// Walk frames cycle through 4 to 6, which is three frames.
		this.frameIdx = 4 + world.frameCounter % 3;
	}

	void recover() {
		super.recover();
		this.frameIdx = 8;
		if (world.hero.heroDir == 0) {
			this.x = world.hero.x + 14;
		} else {
			this.x = world.hero.x - 20;
		}
		this.groundY = world.hero.groundY - 12;
	}

	void retreat() {
		super.retreat();
		this.clampY();
		this.frameIdx = 4 + world.frameCounter % 3;
	}

	// Keeps the foot line y within 97..164 and moves the anchor with it.
	void clampY() {
		// For example, groundY 40 gives y 93, so groundY becomes 44. groundY 120 gives y 173, so
		// groundY becomes 111.
		this.y = this.groundY + 53;
		if (this.y < 97) {
			this.groundY = 97 - 53;
		} else if (this.y > 164) {
			this.groundY = 164 - 53;
		}
		this.anchorY = this.groundY;
	}

	void patrol() {
		super.patrol();
		this.clampY();
		this.frameIdx = 4 + world.frameCounter % 3;
	}

	void syncAnchor() {
		// Inverse of the constructor's offset, anchor = y - 53.
		this.anchorY = this.y - 53;
	}

	void notice() {
		super.notice();
		this.clampY();
		this.frameIdx = 4 + world.frameCounter % 3;
	}

	void alert() {
		super.alert();
		this.frameIdx = 4 + world.frameCounter % 3;
	}

	void grapple() {
		// The grapple cycle repeats every 6 phases. Step 1 hits for 5, step 2 pushes, and the
		// other steps let the hero go.
		if ((this.phase % 6) >= 1 && (this.phase % 6) <= 2) {
			this.frameIdx = 3;
		} else {
			this.frameIdx = 2;
		}

		if ((this.phase % 6) == 1) {
			world.hero.attacking = true;
			world.hero.blocking = false;
			world.soundBank.playSound(0);
			world.onStageChanged(100);
			world.hero.hp -= 5;
			if (world.hero.hp <= 0) {
				world.hero.hp = 0;
			}
			syncStatus();
			// Turns the hero to face this enemy when both face the same way.
			if (this.heroDir == world.hero.heroDir) {
				world.hero.heroDir = 1 - this.heroDir;
				world.hero.dirMemory = world.hero.heroDir;
			}
		} else if ((this.phase % 6) == 2) {
			world.hero.attacking = true;
			// Pushes the hero 2 away, then keeps hero x within 0 to 140.
			if (this.x < world.hero.x) {
				world.hero.x = world.hero.x + 2;
			} else {
				world.hero.x = world.hero.x - 2;
			}
			if (world.hero.x < 0) {
				world.hero.x = 0;
			} else if (world.hero.x > 140) {
				world.hero.x = 140;
			}
		} else {
			world.hero.attacking = false;
		}

	}

}
