/*
 * Runs a real five-round Robocode battle through the control API and checks the team listed first
 * in it. The listener gathers any engine message or error text containing "Exception" and stores
 * the per-robot results when the battle completes. The assertions read that state only after the
 * blocking run and the engine close.
 */
package jalremex.twin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.BattleErrorEvent;
import robocode.control.events.BattleMessageEvent;

/** The pair against two sample robots on 800 x 800, from the robots folder that the build fills. */
public class BattleTest {
	@Test public void pairHitsWithoutExceptions() {
		StringBuilder faults = new StringBuilder();
		// One-element holder, so the anonymous listener can set the results from inside.
		BattleResults[][] results = new BattleResults[1][];
		// An empty path resolves to the working directory as the Robocode home.
		RobocodeEngine engine = new RobocodeEngine(new File(""));
		engine.addBattleListener(new BattleAdaptor() {
			public void onBattleMessage(BattleMessageEvent e) { fault(e.getMessage()); }
			public void onBattleError(BattleErrorEvent e) { fault(e.getError()); }
			// Only text containing "Exception" counts, so ordinary engine messages do not fail the
			// test.
			void fault(String message) { if (message.contains("Exception")) faults.append(message).append('\n'); }
			public void onBattleCompleted(BattleCompletedEvent e) { results[0] = e.getIndexedResults(); }
		});
		// The final true makes runBattle wait until the battle is over, so the results are set
		// before the asserts.
		engine.runBattle(new BattleSpecification(5, new BattlefieldSpecification(800, 800),
			engine.getLocalRepository("jalremex.twin.SaorTwinTeam*,sample.Walls,sample.SpinBot")), true);
		engine.close();

		assertEquals("", faults.toString());
		// Indexed results follow robot order rather than rank, so entry 0 is expected to be the
		// team, which is listed first.
		assertTrue(results[0][0].getTeamLeaderName().startsWith("jalremex.twin.SaorTwinTeam"));
		assertTrue(results[0][0].getBulletDamage() > 0);
	}
}
