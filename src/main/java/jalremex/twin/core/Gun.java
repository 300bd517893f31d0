package jalremex.twin.core;

/**
 * The gun: a Markov chain over packed movement states, sampled forward in playouts until a
 * bullet would arrive, with the end bearings scored in a bins[1024] histogram and the
 * fullest bin returned.
 *
 * Pure logic only. SaorTwin calls state(), record(), aim().
 */
public final class Gun {
	public static final int STATES = 579;   //acceleration sign + 4 x speed bucket + 128 x turn bucket
	public static final int ROW = 126;
	public static final int WARM = 8;
	public static final int PLAYOUTS = 64;
	public static final int BINS = 1024;
	public static final int WEIGHT = 100, HELD_WEIGHT = 5;
	public static final int TRUST = WEIGHT / WARM;
	public static final double HALF = 400, MARGIN = 382.5;

	private Gun() {}

	public static double normalRelativeAngle(double angle) { return Math.atan2(Math.sin(angle), Math.cos(angle)); }
	public static double turnRate(double velocity) { return Math.toRadians(10 - 0.75 * Math.abs(velocity)); }
	public static double bulletSpeed(double power) { return 20 - 3 * power; }

	public static int state(double velocity, double lastVelocity, double lastHeading, double heading) {
		return (int) Math.signum(velocity - lastVelocity) + 1 + ((int) (8.5 + velocity) << 2) + ((int) (-2 * normalRelativeAngle(lastHeading - heading) / turnRate(lastVelocity) + 2.5) << 7);
	}

	//last ROW visits, oldest overwritten; the visit count lives in the final slot
	public static void record(char[] row, int state) { row[row[ROW]++ % ROW] = (char) state; }

	public static double aim(char[][] table, int state, int ticks, double x, double y, double tx, double ty,
	                         double heading, double velocity, double power) {
		int[] bins = new int[BINS];
		int best = 0;
		double speed = bulletSpeed(power);

		for (int p = 0; p < PLAYOUTS; p++) {
			double px = tx, py = ty, h = heading, v = velocity;
			int id = state, weight = WEIGHT, t = 1 - ticks;

			do {   //>=1 step per playout
				int n = table[id][ROW];
				if (n > 0) id = table[id][(int) (Math.random() * Math.min(n, ROW))];
				if (n < WARM) weight = Math.min(weight, n * TRUST + HELD_WEIGHT);
				h += ((id >> 7) - 2) * turnRate(v) / 2;
				v = (id >> 2 & 0x1F) - 8;
				px += Math.sin(h) * v;
				py += Math.cos(h) * v;
				if (Math.max(Math.abs(px - HALF), Math.abs(py - HALF)) > MARGIN) weight = 1;   //left the field: barely counts
				t++;
			} while (t * speed < Math.hypot(px - x, py - y));

			int centre = (int) Math.floor(Math.atan2(px - x, py - y) * (BINS / Math.PI / 2));
			for (int k = -4; k <= 4; k++) {   //credit the neighbouring bins too
				int b = centre + k & (BINS - 1);
				bins[b] += weight + (k == 0 ? 1 : 0);   //tie-break toward the playout's own bin
				if (bins[b] > bins[best]) best = b;
			}
		}
		return best * (Math.PI * 2 / BINS);
	}
}
