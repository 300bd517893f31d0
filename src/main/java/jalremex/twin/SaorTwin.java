package jalremex.twin;

import jalremex.twin.core.Gun;
import jalremex.twin.core.Team;

import java.awt.geom.Point2D;

import robocode.MessageEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.TeamRobot;
import robocode.util.Utils;

/**
 * SaorTwin: two of these hunt as one.
 *
 * The gun is {@link Gun}: Markov states recorded per enemy slot in {@code handle} and aimed in
 * {@code tick}. The movement is {@link Team}: hold station beside the mate while it is alive,
 * work the corners once alone against two or more, and go for the weakest target.
 * Teammate positions arrive as two-element messages and never enter the enemy table.
 */
public class SaorTwin extends TeamRobot {
	static final int SLOTS = 128;
	static final int X = 0, Y = 1, HEADING = 2, VELOCITY = 3, ENERGY = 4, TIME = 5, STATE = 6, ALIVE = 7;

	static char[][][] markov = new char[SLOTS][Gun.STATES][Gun.ROW + 1];
	static double[][] seen = new double[SLOTS][8];                           //x,y,heading,velocity,energy,scanTime,lastState,alive
	static final String MODES = new String(new char[SLOTS]);   //per-slot mode bits; none known: all zero
	static int mode;
	static int target;
	static boolean leader, mateAlive;
	static double mateX, mateY;
	static int side = 1, axis;   //strafe direction / solo mode's wall axis

	public void run() {
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);

		leader = getEnergy() > 150;   //the leader starts with more energy
		mateAlive = true;
		target = -1;
		for (double[] r : seen) { r[ALIVE] = 0; r[TIME] = -9; }
		while (true) { tick(); execute(); }
	}

	void tick() {
		double x = getX(), y = getY();
		long now = getTime();

		broadcast(new double[]{x, y});
		int others = getOthers() - (mateAlive ? 1 : 0);
		int secondary = -1;

		if (target >= 0 && seen[target][ALIVE] == 0) target = -1;
		for (int i = 0; i < SLOTS; i++) {
			if (seen[i][ALIVE] <= 0 || i == target) continue;
			if (Team.switchTo(seen[i][ENERGY], target < 0 ? Double.NaN : seen[target][ENERGY])) {
				secondary = target; target = i;
			} else secondary = i;
		}

		//radar: the non-leader watches the second enemy while the mate lives; lock only on a fresh
		//scan, and when alone against several only while the gun is nearly cool
		int tagged = mateAlive && !leader && secondary >= 0 ? secondary : target;
		double[] t;
		if (tagged >= 0 && now - (t = seen[tagged])[TIME] <= 1 && (mateAlive || others < 2 || getGunHeat() < 1))
			setTurnRadarRightRadians(Double.POSITIVE_INFINITY * Math.sin(
				Math.atan2(t[X] - x, t[Y] - y) - getRadarHeadingRadians()));
		else setTurnRadarRightRadians(Double.POSITIVE_INFINITY);

		if (target < 0) return;
		t = seen[target];
		int ticks = (int) (now - t[TIME]);
		double dist = Point2D.distance(x, y, t[X], t[Y]);
		double power = Team.power(getEnergy(), dist, mateAlive, others);

		if (ticks <= 4) {
			if (getGunTurnRemaining() == 0 && (!mateAlive || !Team.hold(x, y, getGunHeadingRadians(), dist, mateX, mateY)))
				setFire(power);
			try {
				setTurnGunRightRadians(Utils.normalRelativeAngle(
					Gun.aim(markov[target], (int) t[STATE], ticks, x, y, t[X], t[Y], t[HEADING], t[VELOCITY], power)
					-getGunHeadingRadians()));
			} catch (RuntimeException e) { /*unusable state: keep the last aim*/ }
		}

		//movement: hold station beside the mate while it lives; after that, solo mode
		double mx, my;
		if (!mateAlive && others >= 2) {
			if (getDistanceRemaining() == 0) axis ^= 1;   //corner chase, for 2+
			mx = Team.corner(axis == 0, dist, x);
			my = Team.corner(axis != 0, dist, y);
		} else {
			double bearing = mateAlive
				? Team.stationBearing(t[X], t[Y], (x + mateX) / 2, (y + mateY) / 2, leader)
				: Math.atan2(x - t[X], y - t[Y]);                 //alone: stay on our side of the target
			double[] p = Team.point(t[X], t[Y], bearing,
				mateAlive ? Team.range(others, mode) : Team.RANGE_TWO, side);
			mx = p[0]; my = p[1];
		}
		double go = Point2D.distance(x, y, mx, my);
		if (go < 20) side = -side;
		double turn = Math.atan2(mx - x, my - y) - getHeadingRadians();
		setTurnRightRadians(Math.tan(turn));
		setAhead(Math.cos(turn) * go);
	}

	void broadcast(double[] message) {   //mate may already be dead; losing a message is harmless
		try { broadcastMessage(message); } catch (Exception e) { }
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		String name = e.getName();
		double bearing = getHeadingRadians() + e.getBearingRadians(), d = e.getDistance();
		double[] m = new double[]{name.hashCode(), getX() + Math.sin(bearing) * d, getY() + Math.cos(bearing) * d,
			e.getHeadingRadians(), e.getVelocity(), e.getEnergy(), getTime()};
		if (isTeammate(name)) { mateX = m[1]; mateY = m[2]; return; }   //neither learns about nor dodges a mate
		broadcast(m);
		handle(m);
	}

	public void onMessageReceived(MessageEvent e) {
		double[] m = (double[]) e.getMessage();
		if (m.length == 2) { mateX = m[0]; mateY = m[1]; } else handle(m);   //presence is not enemy data
	}

	static void handle(double[] m) {
		int i = (int) m[0] & (SLOTS - 1);
		double[] r = seen[i];
		if (m[6] <= r[TIME]) return;

		mode |= MODES.charAt(i);
		int state = (int) r[STATE];
		if (m[6] == r[TIME] + 1) {   //consecutive live scans only, or the turn rate lies
			state = Gun.state(m[4], r[VELOCITY], r[HEADING], m[3]);
			try { Gun.record(markov[i][(int) r[STATE]], state); } catch (RuntimeException e) { state = (int) r[STATE]; }
			if (i == target && (mode & 1) == 0 && Team.fired(r[ENERGY], m[5])) side = -side;
		} else if (r[TIME] < 0) {
			state = 1 + ((int) (8.5 + m[4]) << 2) + (2 << 7);   //first sighting: steady speed, no turn
		}
		r[X] = m[1]; r[Y] = m[2]; r[HEADING] = m[3]; r[VELOCITY] = m[4]; r[ENERGY] = m[5]; r[TIME] = m[6];
		r[STATE] = state; r[ALIVE] = 1;
	}

	public void onRobotDeath(RobotDeathEvent e) {
		if (isTeammate(e.getName())) mateAlive = false;
		else {
			double[] r = seen[e.getName().hashCode() & (SLOTS - 1)];
			r[ALIVE] = 0;
			r[TIME] = Double.POSITIVE_INFINITY;   //ignore any later reports for this slot
		}
	}
}
