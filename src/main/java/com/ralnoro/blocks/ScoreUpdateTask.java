/*
 * Does nothing while currentLevel is null. On an advance it records progress for the current level
 * before showing the level taken from LevelCache, then moves the theme forward once every ten
 * levels.
 */
package com.ralnoro.blocks;

import com.ralnoro.blocks.game.Level;
import com.ralnoro.blocks.game.LevelCache;
import com.ralnoro.blocks.util.DataProvider;

/**
 * Advances to the next level when nextLevel is set. Otherwise it only refreshes scores.
 */
final class ScoreUpdateTask implements Runnable {
    final BoxBlocks board;
    private final boolean nextLevel;

    ScoreUpdateTask(BoxBlocks board, boolean nextLevel) {
        this.board = board;
        this.nextLevel = nextLevel;
    }

    @Override
    public final void run() {
        if (board.currentLevel != null) {
            if (nextLevel) {
                DataProvider.getInstance().addProgress(board.currentLevel);
                board.showLevel(LevelCache.takeLevel());
                //update theme
                if ((Level.getLevelNumber() -1) % 10 == 0) {
                    board.theme.next();
                }

            } else {
                board.updateScores();
            }
        }
    }
}
