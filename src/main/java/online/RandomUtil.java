package online;

import java.util.Random;

public class RandomUtil {
	/**
	 * Returns 0..bound-1 weighted toward larger values. bound 4 gives weights 1,2,3,4 of 10. Keep
	 * bound ≤ 46340 so bound*(bound+1) fits in int.
	 */
	public static final int linear(Random r, int bound) {
		if(bound < 2) return 0;
		int x = r.nextInt(bound * (bound + 1) / 2);
		int low = 0, high = bound;
		while(low + 1 < high) {
			int mid = (high + low) / 2;
			if(mid * (mid + 1) / 2 > x) high = mid;
			else low = mid;
		}
		return high - 1;
	}

	/**
	 * Weights grow with the square of the index. bound 3 gives weights 0,1,4 of 5.
	 */
	public static final int quadratic(Random r, int bound) {
		if(bound < 2) return 0;
		long b = bound - 1;
		long x = Math.abs(r.nextLong()) % (b * (b + 1) * (2 * b + 1) / 6);
		long low = -1, high = bound - 1;
		while(low + 1 < high) {
			long mid = (high + low) / 2;
			if(mid * (mid + 1) * (2 * mid + 1) / 6 > x) high = mid;
			else low = mid;
		}
		return (int)high;
	}
}
