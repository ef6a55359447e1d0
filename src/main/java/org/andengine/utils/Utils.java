package org.andengine.utils;

import java.util.Random;

/**
 * Random draws and proportions shared by the game's sprites and scenes.
 */
public final class Utils {

	private static final Random RANDOM = new Random();

	private Utils() {
	}

	public static boolean getRandomBoolean() {
		return RANDOM.nextBoolean();
	}

	/**
	 * A whole number from from to to, both ends included: 0 to 3 gives 0, 1, 2 or 3.
	 */
	public static int RandomFromTo(int from, int to) {
		// With to below from the bound is zero or less and nextInt throws; equal ends always give
		// from.
		return from + RANDOM.nextInt(to - from + 1);
	}

	/**
	 * A number from from up to to.
	 */
	public static float RandomFromToF(float from, float to) {
		// The to end is never returned, as nextFloat stays below 1.
		return from + RANDOM.nextFloat() * (to - from);
	}

	/**
	 * The fourth proportional: what c becomes when a is scaled to b, that is b * c / a. A region 512
	 * wide and 445 high drawn 1080 wide is about 939 high.
	 */
	public static float proportionalF(float a, float b, float c) {
		// An a of zero gives infinity or NaN here, not an exception.
		return b * c / a;
	}
}
