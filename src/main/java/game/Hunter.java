package game;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy variant whose foot line y sits 43 below groundY. The constructor, clampY and syncAnchor
 * all use that 43, so change them together.
 */
public class Hunter extends Enemy {

	// Body offsets per frame, used as the hitbox data.
	byte[][] bodyOffsets = { { -15, -5 }, { -15, -5 }, { -15, -5 }, { -12, 5 }, { -10, 7 }, { -10, 9 }, { -8, 11 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };

	// Overlay offsets per phase: dx, dy and the overlay flag.
	byte[][] effectOffsets = { { 0, 15, 0 }, { 10, 20, 1 }, { 20, 10, 1 }, { 40, 20, 0 }, { 0, 0, -1 } };

	public Hunter(DragonCanvas world, int id, int weaponId, int hpPenalty, int patrolDir, int patrolKind) {
		super(world, id, weaponId, hpPenalty);
		this.attackRange = 47;
		// The patrolDir argument ends up in weaponId and overwrites the value the weaponId
		// argument gave the super constructor.
		this.weaponId = patrolDir;
		this.hp = 30;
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
		// For example, groundY 100 gives a foot line y of 143.
		this.y = this.anchorY + 43;
		this.hitboxData = bodyOffsets;
	}

	void tick() {
		if (world.hero.dropping) {
			this.frameIdx = 9;
		} else if (this.phase == 0) {
			this.frameIdx = 8;
		} else if (this.phase == 1) {
			this.frameIdx = 9;
		}
	}

	void attack() {
		super.attack();
		switch (this.phase) {
		case 1:
			if (world.hero.heroDir == 0) {
				this.x = world.hero.x - 11;
			} else {
				this.x = world.hero.x + 13;
			}
			this.groundY = world.hero.groundY - 6;
			this.frameIdx = 9;
			// This step and reset() together take 10 hp, or 15 while the hero is shielded. From 30
			// hp that leaves 20 or 15.
			this.hp -= 5;
			this.reset();
			break;
		case 2:
			this.x = world.hero.x;
			this.groundY = world.hero.groundY - 6;
			this.frameIdx = 10;
			this.changeState(7);
			break;
		}
	}

	void jump() {
		// Even phases show frame 11 and odd phases -1. Once hp is 0, frame -1 makes render return
		// early, so the frame table is never indexed with -1 on that path.
		if (this.phase % 2 == 0) {
			this.frameIdx = 11;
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
			world.renderer.drawHunter(g, this.x, this.groundY, this.groundY, world.renderer.hunterFrames[this.frameIdx], this.heroDir, this);
		} else {
			world.renderer.drawHunter(g, this.x, this.groundY, this.anchorY, world.renderer.hunterFrames[this.frameIdx], this.heroDir, this);
		}

		if (this.attacking) {
			if ((this.phase == 1) && !world.menuOpen) {
				world.soundBank.playSound(0);
			}
			if (this.heroDir == 0) {
				world.renderer.drawMarker(g, this.x + 7, this.groundY + 5, 3, 0);
			} else {
				world.renderer.drawMarker(g, this.x + 12, this.groundY + 5, 3, 0);
			}
		}

		// Phases 7 to 10 read effectOffsets rows 0 to 3, so the last row is not reached here.
		if ((this.actionState == 7) && (this.phase > 6) && (this.phase <= 10)) {
			world.renderer.drawOverlay(g, this.x + effectOffsets[this.phase - 7][0], this.groundY + effectOffsets[this.phase - 7][1], effectOffsets[this.phase - 7][2]);
		}

		// Phases 2 to 5 read rows 0 to 3 of the same table.
		if ((this.actionState == 99) && (this.phase > 1) && (this.phase <= 5)) {
			world.renderer.drawOverlay(g, this.x + effectOffsets[this.phase - 2][0], this.groundY + effectOffsets[this.phase - 2][1], effectOffsets[this.phase - 2][2]);
		}
	}

	void approach() {
		if (this.phase <= 5) {
			this.frameIdx = 10;
		} else {
			this.frameIdx = 11;
		}

	}

	void reset() {
		this.hp -= 5;

		if (world.hero.shielded) {
			this.hp -= 5;
		}
		// Floors hp at 0 before the status is synced.
		if (this.hp <= 0) {
			this.hp = 0;
		}
		syncStatus();
	}

	void flee() {
		super.flee();
		this.clampY();
		// Walk frames cycle through 4 to 7 with the frame counter.
		this.frameIdx = 4 + world.frameCounter % 4;
	}

	void recover() {
		super.recover();
		this.frameIdx = 9;
		if (world.hero.heroDir == 0) {
			this.x = world.hero.x + 17;
		} else {
			this.x = world.hero.x - 15;
		}
		this.groundY = world.hero.groundY - 7;
	}

	void retreat() {
		super.retreat();
		this.clampY();
		this.frameIdx = 4 + world.frameCounter % 4;
	}

	// Keeps the foot line y within 97..164 and moves the anchor with it.
	void clampY() {
		// For example, groundY 40 gives y 83, so groundY becomes 54. groundY 130 gives y 173, so
		// groundY becomes 121. y itself keeps the unclamped value.
		this.y = this.groundY + 43;
		if (this.y < 97) {
			this.groundY = 97 - 43;
		} else if (this.y > 164) {
			this.groundY = 164 - 43;
		}
		this.anchorY = this.groundY;
	}

	void patrol() {
		super.patrol();
		this.clampY();
		this.frameIdx = 4 + world.frameCounter % 4;
	}

	void syncAnchor() {
		// Inverse of the constructor's offset, anchor = y - 43.
		this.anchorY = this.y - 43;
	}

	void notice() {
		super.notice();
		this.clampY();
		this.frameIdx = 4 + world.frameCounter % 4;
	}

	void alert() {
		super.alert();
		this.frameIdx = 4 + world.frameCounter % 4;
	}

	void grapple() {

		// The grapple cycle repeats every 6 phases. Step 1 hits, step 2 pushes, and the other
		// steps let the hero go.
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
			world.hero.hp -= 10;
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
			// Pushes the hero 2 away from this enemy, then keeps hero x within 0 to 140.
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
