/*
 * Builds a level off the calling thread and stores it in LevelCache.cachedLevel if it is solvable.
 * Otherwise it records a failure event and starts another prefetch.
 */
package com.ralnoro.blocks.game;

import com.obbevel.common.tracking.Tracker;

final class Prefetcher implements Runnable {

	@Override
	public final void run() {
		Level level = LevelGenerator.createLevel();
		if (LevelCache.isSolvable(level)) {
			LevelCache.cachedLevel = level;
		} else {
			Tracker.getInstance().trackEvent("LevelGen", "Failed", Level.getLevelLabel(), 0L);
			LevelCache.startPrefetch();
		}
	}
	
}
