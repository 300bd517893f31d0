/*
 * Checks the gun's Markov pieces: the state index range, the counted ring of next states, and
 * aiming from a warmed-up table.
 */
package jalremex.twin.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GunTest {
	@Test public void stateSpansTheTable() {
		// The opposite extremes of velocity and turn map to the first and last state.
		assertEquals(0, Gun.state(-8, 8, 0, -Gun.turnRate(8)));
		assertEquals(Gun.STATES - 1, Gun.state(8, -8, 0, Gun.turnRate(-8)));
	}

	@Test public void recordCountsAndOverwritesTheOldest() {
		char[] row = new char[Gun.ROW + 1];
		// ROW+1 records wrap once: the counter reaches ROW+1, slot 0 is overwritten with ROW+1,
		// and slot 1 still holds 2.
		for (int s = 1; s <= Gun.ROW + 1; s++) Gun.record(row, s);
		assertEquals(Gun.ROW + 1, row[Gun.ROW]);
		assertEquals(Gun.ROW + 1, row[0]);
		assertEquals(2, row[1]);
	}

	@Test public void aimsAtAStillTarget() {
		char[][] table = new char[Gun.STATES][Gun.ROW + 1];
		int still = Gun.state(0, 0, 0, 0);
		for (int i = 0; i < Gun.WARM; i++) Gun.record(table[still], still);
		// A target that only ever stays still must be aimed at its bearing, atan2(-200, 200),
		// within one bin's angle.
		double aim = Gun.aim(table, still, 0, 400, 400, 200, 600, 0, 0, 2);
		assertEquals(0, Gun.normalRelativeAngle(aim - Math.atan2(-200, 200)), 2 * Math.PI / Gun.BINS);
	}
}
