package game;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy variant whose foot line y sits 52 below groundY. Its grapple strikes late in each 6-phase
 * cycle.
 */
public class Scout extends Enemy {

	// Body offsets per frame, used as the hitbox data.
	byte[][] bodyOffsets = { { -15, -5 }, { -15, -5 }, { -15, -5 }, { -12, 5 }, { -10, 7 }, { -10, 9 }, { -8, 14 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };

	// Overlay offsets per phase: dx, dy and the overlay flag.
	byte[][] effectOffsets = { { 0, 10, 0 }, { 10, 20, 1 }, { 20, 10, 1 }, { 40, 15, 0 }, { 0, 0, -1 } };

	public Scout(DragonCanvas world, int id, int weaponId, int hpPenalty, int patrolDir, int patrolKind) {
		super(world, id, weaponId, hpPenalty);

		this.attackRange = 58;
		// The patrolDir argument ends up in weaponId and overwrites the value the weaponId
		// argument gave the super constructor.
		this.weaponId = patrolDir;
		this.hp = 30;
		// patrolKind picks one of four spawn points: 0 = x -30 y 60, 1 = x -30 y 100,
		// 2 = x 200 y 60, 3 = x 200 y 100.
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
		// For example, groundY 60 gives a foot line y of 112.
		this.y = this.anchorY + 52;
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
				this.x = world.hero.x - 14;
			} else {
				this.x = world.hero.x + 14;
			}
			this.groundY = world.hero.groundY - 8;
			this.frameIdx = 8;
			// This step and reset() together take 10 hp, or 15 while the hero is shielded.
			this.hp -= 5;
			this.reset();
			break;
		case 2:
			this.x = world.hero.x;
			// Phase 2 sits 4 above the hero, while phase 1 sits 8 above.
			this.groundY = world.hero.groundY - 4;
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
		// In state 7 after phase 6, the sprite is drawn at groundY instead of anchorY.
		if ((this.actionState == 7) && (this.phase > 6)) {
			world.renderer.drawScout(g, this.x, this.groundY, this.groundY, world.renderer.scoutFrames[this.frameIdx], this.heroDir, this);
		} else {
			world.renderer.drawScout(g, this.x, this.groundY, this.anchorY, world.renderer.scoutFrames[this.frameIdx], this.heroDir, this);
		}

		if (this.attacking) {
			if ((this.phase == 1) && !world.menuOpen) {
				world.soundBank.playSound(0);
			}
			if (this.heroDir == 0) {
				world.renderer.drawMarker(g, this.x + 5, this.groundY, 3, 0);
			} else {
				world.renderer.drawMarker(g, this.x + 20, this.groundY, 3, 0);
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
		// Walk frames cycle through 4 to 6.
		this.frameIdx = 4 + world.frameCounter % 3;
	}

	void recover() {
		super.recover();
		this.frameIdx = 8;
		if (world.hero.heroDir == 0) {
			this.x = world.hero.x + 12;
		} else {
			this.x = world.hero.x - 12;
		}
		this.groundY = world.hero.groundY - 6;
	}

	void retreat() {
		super.retreat();
		this.clampY();
		this.frameIdx = 4 + world.frameCounter % 3;
	}

	// Keeps the foot line y within 97..164 and moves the anchor with it.
	void clampY() {
		// For example, groundY 40 gives y 92, so groundY becomes 45. groundY 120 gives y 172, so
		// groundY becomes 112.
		this.y = this.groundY + 52;
		if (this.y < 97) {
			this.groundY = 97 - 52;
		} else if (this.y > 164) {
			this.groundY = 164 - 52;
		}
		this.anchorY = this.groundY;
	}

	void patrol() {
		super.patrol();
		this.clampY();
		this.frameIdx = 4 + world.frameCounter % 3;
	}

	void syncAnchor() {
		// Inverse of the constructor's offset, anchor = y - 52.
		this.anchorY = this.y - 52;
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

		// Phase mod 6 values 0 to 3 give frame 2, and values 4 and 5 give frame 3.
		this.frameIdx = 2 + (this.phase % 6 / 4 % 2);

		// Step 4 hits for 5, step 5 pushes, and the other steps let the hero go.
		if ((this.phase % 6) == 4) {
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

		} else if ((this.phase % 6) == 5) {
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
