/*
 * Pins the team helper rules with boundary values: target switching, fire detection from energy
 * drops, holding fire near the mate, power caps, corner choice and wall clamping.
 */
package jalremex.twin.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TeamTest {
	@Test public void switchesOnlyPastTheMargin() {
		// With no current value (NaN), any candidate switches.
		assertTrue(Team.switchTo(500, Double.NaN));
		// 80 against 100 switches and 81 does not, so the boundary lies between them.
		assertTrue(Team.switchTo(80, 100));
		assertFalse(Team.switchTo(81, 100));
	}

	@Test public void firedWithinBulletPower() {
		// Drops from 0.1 up to 3 count as shots; 0.05 and 3.1 fall outside.
		assertTrue(Team.fired(100, 99.9));
		assertTrue(Team.fired(100, 97));
		assertFalse(Team.fired(100, 99.95));
		assertFalse(Team.fired(100, 96.9));
	}

	@Test public void holdsOnlyForANearMateOnTheGunLine() {
		assertTrue(Team.hold(400, 400, 0, 300, 400, 500));
		// Changing only the fourth argument, or only the gun heading, is enough to lift the hold.
		assertFalse(Team.hold(400, 400, 0, 50, 400, 500));
		assertFalse(Team.hold(400, 400, 0.5, 300, 400, 500));
	}

	@Test public void powerCaps() {
		assertEquals(2.9, Team.power(100, 50, true, 2), 0);
		assertEquals(3, Team.power(100, 50, true, 1), 0);
		assertEquals(1.9, Team.power(100, 50, false, 2), 0);
		// At a distance of 650 the power falls to 1, whatever the other caps.
		assertEquals(1, Team.power(100, 650, true, 2), 1e-9);
	}

	@Test public void cornerInBothHalves() {
		assertEquals(25, Team.corner(true, 200, 100), 0);
		assertEquals(775, Team.corner(true, 200, 700), 0);
		assertEquals(135, Team.corner(false, 200, 100), 0);
		// In the false case, 2000 yields 500, so that input is limited.
		assertEquals(500, Team.corner(false, 2000, 700), 0);
	}

	@Test public void pointClampedToTheWalls() {
		// 780 + 250·sin(π/2) would reach 1030, which is held at 770; the second case is held at 30
		// on both axes, so points stay 30 from each wall of an 800 field.
		assertArrayEquals(new double[]{770, 340}, Team.point(780, 400, Math.PI / 2, 250, 1), 1e-9);
		assertArrayEquals(new double[]{30, 30}, Team.point(100, 100, Math.PI * 1.25, 250, -1), 1e-9);
	}
}
