/*
 * Placeholder player that spins through a long empty loop, then always answers column 0 and
 * rotation 0.
 */
package contest.game.ai;

import java.util.Random;

public class NoneAI extends AI {

	private Random gen;

	@Override
	public boolean init(long gameSeed) {
		gen = new Random(gameSeed);
		return true;
	}

	@Override
	public String think(String input) {
		for (long l = 0; l < 100 * 1000 * 1000; l++)
			;
		return "0 0\r\n";
	}
}
