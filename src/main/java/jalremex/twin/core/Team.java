package jalremex.twin.core;

/**
 * Team movement and fire control: station-keeping beside the mate, corner positions when
 * alone, target switching, bullet power and friendly-fire holds.
 */
public final class Team {
	public static final double FIELD = 800, WALL = 30, SWITCH_MARGIN = 20, RANGE_TWO = 250, RANGE_ONE = 160, LEG = 60, HOLD_ARC = 0.15;

	private Team() {}

	public static boolean switchTo(double candidateEnergy, double targetEnergy) { return Double.isNaN(targetEnergy) || candidateEnergy <= targetEnergy - SWITCH_MARGIN; }

	public static double range(int enemiesAlive, int mode) { return enemiesAlive > 1 ? RANGE_TWO - (mode & 2) * 35 : RANGE_ONE; }

	//leader stations 45 degrees to one side of the line from the target to the pair's midpoint, the other 45 degrees to the other
	public static double stationBearing(double tx, double ty, double midX, double midY, boolean leader) {
		return Math.atan2(midX - tx, midY - ty) + (leader ? Math.PI / 4 : -Math.PI / 4);
	}

	public static double[] point(double tx, double ty, double bearing, double range, int side) {
		double s = Math.sin(bearing), c = Math.cos(bearing), leg = LEG * side;
		return new double[]{clamp(tx + s * range + c * leg), clamp(ty + c * range - s * leg)};
	}

	public static double clamp(double c) { return Math.max(WALL, Math.min(FIELD - WALL, c)); }

	//an energy drop within bullet power range means the enemy fired
	public static boolean fired(double lastEnergy, double energy) {
		double drop = lastEnergy - energy;
		return drop > 0.09 && drop < 3.01;
	}

	//hold fire while the mate is nearer than the target and close to the gun line
	public static boolean hold(double x, double y, double gunHeading, double targetDistance, double mateX, double mateY) {
		return Math.hypot(mateX - x, mateY - y) < targetDistance && Math.abs(Gun.normalRelativeAngle(
			Math.atan2(mateX - x, mateY - y) - gunHeading)) < HOLD_ARC;
	}

	//power grows with our energy and falls with distance, capped by the situation
	public static double power(double energy, double distance, boolean mateAlive, int enemiesAlive) {
		double cap = mateAlive ? (enemiesAlive > 1 ? 2.9 : 3) : 1.9;
		return Math.min(cap, Math.log10(energy) * 325 / distance);
	}

	//one coordinate hugs the wall, the other stands off by a distance that grows with the target's range
	public static double corner(boolean againstWall, double targetDistance, double position) {
		double c = againstWall ? WALL - 5 : Math.min(300, WALL + 25 + targetDistance / 2.5);
		return position > FIELD / 2 ? FIELD - c : c;
	}
}
