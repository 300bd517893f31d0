/*
 * Checks how SaorTwin files enemy reports in its static tables (seen, markov, target, side,
 * mateX/mateY), whether they come through handle() directly or through onMessageReceived from the
 * mate. Because the state is static and shared between tests, it is reset before each one.
 */
package jalremex.twin;

import static jalremex.twin.SaorTwin.*;
import static org.junit.Assert.assertEquals;

import jalremex.twin.core.Gun;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import robocode.MessageEvent;

/** Enemy reports, own or the mate's, as handle() files them. */
public class SaorTwinTest {
	static final int SLOT = 5;

	@Before public void round() {   //as run() starts one
		// TIME starts at -9, so a first report at time 10 counts as newer.
		for (double[] r : seen) { Arrays.fill(r, 0); r[TIME] = -9; }
		markov[SLOT] = new char[Gun.STATES][Gun.ROW + 1];
		target = -1;
		side = 1;
	}

	/**
	 * Field order as the tests build it: slot first, energy second to last, time last.
	 */
	static double[] report(double velocity, double heading, double energy, long time) {
		return new double[]{SLOT, 100, 200, heading, velocity, energy, time};
	}

	@Test public void mateMessageIsNoEnemy() {
		SaorTwin twin = new SaorTwin();
		// A two-value message only moves the mate's position and marks no enemy alive.
		twin.onMessageReceived(new MessageEvent("mate", new double[]{300, 400}));
		assertEquals(300, mateX, 0);
		assertEquals(400, mateY, 0);
		for (double[] r : seen) assertEquals(0, r[ALIVE], 0);
		twin.onMessageReceived(new MessageEvent("mate", report(8, 0, 100, 10)));
		assertEquals(1, seen[SLOT][ALIVE], 0);
	}

	@Test public void reportNotNewerOrForADeadSlotIsIgnored() {
		handle(report(8, 0, 100, 10));
		// An equal time is not newer, so the energy stays at 100.
		handle(report(8, 0, 50, 10));
		assertEquals(100, seen[SLOT][ENERGY], 0);
		seen[SLOT][ALIVE] = 0;
		// With an infinite time, no later report can count as newer.
		seen[SLOT][TIME] = Double.POSITIVE_INFINITY;   //as onRobotDeath marks it
		handle(report(8, 0, 100, 11));
		assertEquals(0, seen[SLOT][ALIVE], 0);
	}

	@Test public void firstSightingThenOneMarkovStepPerConsecutiveScan() {
		handle(report(8, 0, 100, 10));
		// At a first sighting the previous velocity equals the current one, so 8 and 8 give the
		// state.
		int steady = (int) seen[SLOT][STATE];
		assertEquals(Gun.state(8, 8, 0, 0), steady);
		// The next consecutive scan, at 11, adds one transition: the count becomes 1 and entry 0
		// holds the new state.
		handle(report(6, 0.05, 100, 11));
		char[] row = markov[SLOT][steady];
		assertEquals(1, row[Gun.ROW]);
		assertEquals(Gun.state(6, 8, 0, 0.05), row[0]);
		assertEquals(row[0], seen[SLOT][STATE], 0);
		// Time 13 after 11 skips a scan, so the new state's row stays empty.
		handle(report(6, 0.05, 100, 13));   //a gap: nothing learnt
		assertEquals(0, markov[SLOT][row[0]][Gun.ROW]);
	}

	/**
	 * A 2-point energy drop lies within bullet power, yet side flips only once the slot is the
	 * target.
	 */
	@Test public void energyDropFlipsSideOnlyForTarget() {
		handle(report(8, 0, 100, 10));
		handle(report(8, 0, 98, 11));
		assertEquals(1, side);
		target = SLOT;
		handle(report(8, 0, 96, 12));
		assertEquals(-1, side);
	}
}
