package game;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy variant whose foot line y sits 63 below groundY. The constructor, clampY and syncAnchor
 * all use that 63, so change them together.
 */
public class Trapper extends Enemy {

	// Body offsets per frame, used as the hitbox data.
	byte[][] bodyOffsets = { { -15, -5 }, { -15, -5 }, { -15, -5 }, { -12, 5 }, { -10, 10 }, { -10, 11 }, { -8, 15 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };

	// Overlay offsets per phase: dx, dy and the overlay flag.
	byte[][] effectOffsets = { { 3, 25, 0 }, { 15, 35, 1 }, { 30, 20, 1 }, { 45, 30, 0 }, { 0, 0, -1 } };

	public Trapper(DragonCanvas world, int id, int weaponId, int hpPenalty, int patrolDir, int patrolKind) {
		super(world, id, weaponId, hpPenalty);
		this.attackRange = 69;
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
		// For example, groundY 60 gives a foot line y of 123.
		this.y = this.anchorY + 63;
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
				this.x = world.hero.x - 21;
			} else {
				this.x = world.hero.x + 7;
			}
			this.groundY = world.hero.groundY - 24;
			this.frameIdx = 9;
			// This step and reset() together take 10 hp, or 15 while the hero is shielded.
			this.hp -= 5;
			this.reset();
			break;
		case 2:
			if (world.hero.heroDir == 0) {
				this.x = world.hero.x - 10;
			} else {
				this.x = world.hero.x - 5;
			}
			this.groundY = world.hero.groundY - 18;
			this.frameIdx = 10;
			this.changeState(7);
			break;
		}
	}

	void jump() {
		// Even phases show frame 11 and odd phases -1. With hp at 0, frame -1 makes render return
		// before indexing the frame table.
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
			world.renderer.drawTrapper(g, this.x, this.groundY, this.groundY, world.renderer.trapperFrames[this.frameIdx], this.heroDir, this);
		} else {
			world.renderer.drawTrapper(g, this.x, this.groundY, this.anchorY, world.renderer.trapperFrames[this.frameIdx], this.heroDir, this);
		}
		if (this.attacking) {
			if ((this.phase == 1) && !world.menuOpen) {
				world.soundBank.playSound(0);
			}
			if (this.heroDir == 0) {
				world.renderer.drawMarker(g, this.x + 15, this.groundY + 20, 3, 0);
			} else {
				world.renderer.drawMarker(g, this.x + 25, this.groundY + 20, 3, 0);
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
			this.x = world.hero.x + 6;
		} else {
			this.x = world.hero.x - 25;
		}
		this.groundY = world.hero.groundY - 25;
	}

	void retreat() {
		super.retreat();
		this.clampY();
		this.frameIdx = 4 + world.frameCounter % 4;
	}

	// Keeps the foot line y within 97..164 and moves the anchor with it.
	void clampY() {
		// For example, groundY 20 gives y 83, so groundY becomes 34. groundY 110 gives y 173, so
		// groundY becomes 101. y keeps the unclamped value.
		this.y = this.groundY + 63;
		if (this.y < 97) {
			this.groundY = 97 - 63;
		} else if (this.y > 164) {
			this.groundY = 164 - 63;
		}
		this.anchorY = this.groundY;
	}

	void patrol() {
		super.patrol();
		this.clampY();
		this.frameIdx = 4 + world.frameCounter % 4;
	}

	void syncAnchor() {
		// Inverse of the constructor's offset, anchor = y - 63.
		this.anchorY = this.y - 63;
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
		// The grapple cycle repeats every 6 phases. Step 1 catches, step 2 pushes, and the other
		// steps let the hero go.
		if ((this.phase % 6) >= 1 && (this.phase % 6) <= 2) {
			this.frameIdx = 3;
		} else {
			this.frameIdx = 2;
		}

		if ((this.phase % 6) == 1) {
			// The hero is already caught: switch state instead of grabbing again.
			if (world.hero.isCaught) {
				this.changeState(9);
				return;
			}

			// The catch clears the hero's other status flags, the dragon charge and fire
			// readiness, and held keys, so no earlier input carries over into the caught state.
			world.hero.trapCount = 0;
			world.hero.dropping = false;
			world.hero.shielded = false;
			world.hero.stunned = false;
			world.hero.invulnerable = false;
			world.hero.blocking = false;
			world.hero.attacking = true;
			world.hero.isCaught = true;
			world.hero.escaping = false;
			world.dragonCharging = false;
			world.readyFire = false;
			world.clearKeyState();
			// Hero groundY and anchorY both become y - 47.
			world.hero.groundY = (world.hero.anchorY = world.hero.y - 47);
			world.onStageChanged(100);
			world.soundBank.playSound(0);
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
