/*
 * Picks how many figures the next generated level gets: a base range set by DataProvider's count,
 * then a nudge from five stored history values read from the store. Each call moves the history
 * down one slot after reading it. Only saveProcValue writes the newest slot, "proc.0";
 * pickBlockCount copies it to "proc.-1" but leaves it unchanged.
 */
package com.ralnoro.blocks.game;

import com.obbevel.common.settings.Settings;
import com.ralnoro.blocks.util.DataProvider;

import java.util.Random;

public final class Difficulty {
	private static final Random random = new Random();

	/**
	 * Base ranges by count: under 5 gives 3, under 40 gives 3 to 4, under 100 gives 3 to 5, under
	 * 250 gives 3 to 6, under 500 gives 4 to 6, and 500 or more gives 4 to 7.
	 */
	public static int pickBlockCount() {
		int count = 0;
		if (DataProvider.getInstance().getCount() < 5) {
			count = 3;
		} else if (DataProvider.getInstance().getCount() < 40) {
			count = 3 + random.nextInt(2);
		} else if (DataProvider.getInstance().getCount() < 100) {
			count = 3 + random.nextInt(3);
		} else if (DataProvider.getInstance().getCount() < 250) {
			count = 3 + random.nextInt(4);
		} else if (DataProvider.getInstance().getCount() < 500) {
			count = 4 + random.nextInt(3);
		} else if (DataProvider.getInstance().getCount() >= 500) {
			count = 4 + random.nextInt(4);
		}
		Settings s = DataProvider.getInstance().getStore();
		int increase = 0;
		// Older slots weigh less. A value above 1 earns the full weight and exactly 1 earns half.
		// With every slot at its default of 2, the sum is 10+8+6+4+2 = 30, which gives an adjust
		// of -2.
		int s0 = s.getInt("proc.0", 2);
		int s1 = s.getInt("proc.-1", 2);		
		int s2 = s.getInt("proc.-2", 2);
		int s3 = s.getInt("proc.-3", 2);
		int s4 = s.getInt("proc.-4", 2);
		
		if (s0 > 1) {
			increase += 10;
		} else if (s0 > 0) {
			increase += 5;
		}
		if (s1 > 1) {
			increase += 8;
		} else if (s1 > 0) {
			increase += 4;
		}
		if (s2 > 1) {
			increase += 6;
		} else if (s2 > 0) {
			increase += 3;
		}
		if (s3 > 1) {
			increase += 4;
		} else if (s3 > 0) {
			increase += 2;
		}
		if (s4 > 1) {
			increase += 2;
		} else if (s4 > 0) {
			increase += 1;
		}
		
		// Adjust is +1 below 8, 0 from 8 to 13, -1 from 14 to 21 and -2 from 22 on.
		int adjust = 1;
		if (increase >= 8) {
			adjust = 0;
		}
		
		if (increase >= 14 && increase < 22) {
			adjust = -1;
		}
		if (increase >= 22) {
			adjust = -2;
		}

		// The shift runs after all five reads, so this call scores the values before they move.
		// The oldest value is dropped.
		s.setInt("proc.-1", s0);
		
		s.setInt("proc.-2", s1);
		
		s.setInt("proc.-3", s2);
		s.setInt("proc.-4", s3);
		
		// Below a total of 6 the base count is returned with no adjust and no clamp.
		if (DataProvider.getInstance().getTotal() >= 6) {
			count += adjust;
			if (count < 3) {
				count = 3;
			}
			if (count > 7) {
				count = 7;
			}
		}
		
		return count;
	}

	public static void saveProcValue(int value) {
		// Exceptions from the store are swallowed, so callers never see a failed save.
		try {
			DataProvider.getInstance().getStore().setInt("proc.0", value);
		}  catch (Exception ex) {
		}
	}
}
