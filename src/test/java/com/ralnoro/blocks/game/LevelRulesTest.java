package com.ralnoro.blocks.game;

import static org.junit.Assert.*;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.obbevel.common.storage.GameStorage;
import com.obbevel.common.ui.TileType;
import com.ralnoro.blocks.shapes.Shape;
import com.ralnoro.blocks.util.DataProvider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {
    GameStorage storage;

    public static void clear() {
        LevelCache.cachedLevel = null;
    }

    @Before
    public void init() {
        Context context = RuntimeEnvironment.getApplication();
        DataProvider.initInstance(storage = new GameStorage(context, "t"), context);
    }

    @After
    public void reset() {
        clear();
    }

    void set(int count, int... history) {
        storage.setInt("count", count);
        for (int k = 0; k < history.length; k++) storage.setInt("proc." + -k, history[k]);
    }

    Level make(int count, int... history) {
        set(count, history);
        return LevelGenerator.createLevel();
    }

    int[] range(int count, int... history) {
        int[] lowestAndHighest = {9, 0};
        for (int i = 0; i < 40; i++) {
            set(count, history);
            int blockCount = Difficulty.pickBlockCount();
            lowestAndHighest[0] = Math.min(lowestAndHighest[0], blockCount);
            lowestAndHighest[1] = Math.max(lowestAndHighest[1], blockCount);
        }
        return lowestAndHighest;
    }

    // Job 6: generated levels are solvable by their own figures, their piece count as Difficulty gives it
    @Test
    public void generated() {
        for (int i = 0; i < 10; i++) {
            Level level = make(3);
            assertTrue(LevelCache.isSolvable(level));
            assertEquals(3, level.getFigures().size());
            level = make(500, 0, 0, 0, 0, 0);
            assertTrue(LevelCache.isSolvable(level));
            assertTrue(level.getFigures().size() > 4);
        }
    }

    // Difficulty: base count by solved levels, adjusted by the proc.* history from 6 on, clamped to 3..7, history shifted
    @Test
    public void difficulty() {
        assertArrayEquals(new int[] {3, 3}, range(4, 0, 0, 0, 0, 0));
        assertArrayEquals(new int[] {3, 3}, range(10, 2, 2, 2, 2, 2));
        assertArrayEquals(new int[] {5, 7}, range(500, 0, 0, 0, 0, 0));
        assertArrayEquals(new int[] {4, 5}, range(10, 1, 0, 0, 0, 2));
        assertTrue(range(300, 2, 2, 0, 2, 0)[1] < 6);
        set(0, 1, 0, 2, 1, 0);
        Difficulty.pickBlockCount();
        assertEquals("11021", "" + storage.getInt("proc.0", 9) + storage.getInt("proc.-1", 9) + storage.getInt("proc.-2", 9) + storage.getInt("proc.-3", 9) + storage.getInt("proc.-4", 9));
    }

    // Level.getScoreGoal: 1 up to 3 figures, then 3, 7, 15, 35, 80, 180, 400
    @Test
    public void scoreGoal() {
        int[] goals = {1, 1, 3, 7, 15, 35, 80, 180, 400};
        for (int n = 2; n < 11; n++)
            assertEquals(goals[n - 2], new Level(null, new ArrayList(Collections.nCopies(n, 0))).getScoreGoal());
    }

    // LevelGenerator: fixed boards for solved counts 0-2, figures in distinct colours that solve them
    @Test
    public void fixedLevels() {
        String[] grids = {"[[000][0SHADOW0][000]]", "[[00SHADOW][000][000]]", "[[0000][0000][0000]]"};
        for (int n = 0; n < 3; n++) {
            Level level = make(n);
            assertEquals(grids[n], level.getGrid().toString().replaceAll("LEVEL_|, ", ""));
            HashSet colours = new HashSet();
            for (Object figure : level.getFigures()) colours.add(((Shape) figure).getBallColor());
            assertEquals(n < 2 ? 2 : 3, colours.size());
            assertTrue(LevelGenerator.blockTypes.containsAll(colours));
            assertTrue(LevelCache.isSolvable(level));
        }
    }

    // LevelCache.isSolvable: a board the figures cannot tile, or do not fill, is not solvable
    @Test
    public void unsolvable() {
        Level level = make(0);
        ArrayList middleRow = (ArrayList) level.getGrid().get(1);
        middleRow.set(1, TileType.LEVEL_0);
        assertFalse(LevelCache.isSolvable(level));
        ((ArrayList) level.getGrid().get(0)).set(0, TileType.SHADOW);
        assertFalse(LevelCache.isSolvable(level));
    }
}
