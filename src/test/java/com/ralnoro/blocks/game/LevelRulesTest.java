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
    GameStorage s;

    public static void clear() {
        LevelCache.cachedLevel = null;
    }

    @Before
    public void init() {
        Context c = RuntimeEnvironment.getApplication();
        DataProvider.initInstance(s = new GameStorage(c, "t"), c);
    }

    @After
    public void reset() {
        clear();
    }

    void set(int count, int... h) {
        s.setInt("count", count);
        for (int k = 0; k < h.length; k++) s.setInt("proc." + -k, h[k]);
    }

    Level make(int count, int... h) {
        set(count, h);
        return LevelGenerator.createLevel();
    }

    int[] range(int count, int... h) {
        int[] r = {9, 0};
        for (int i = 0; i < 40; i++) {
            set(count, h);
            int n = Difficulty.pickBlockCount();
            r[0] = Math.min(r[0], n);
            r[1] = Math.max(r[1], n);
        }
        return r;
    }

    // Job 6: generated levels are solvable by their own figures, their piece count as Difficulty gives it
    @Test
    public void generated() {
        for (int i = 0; i < 10; i++) {
            Level l = make(3);
            assertTrue(LevelCache.isSolvable(l));
            assertEquals(3, l.getFigures().size());
            l = make(500, 0, 0, 0, 0, 0);
            assertTrue(LevelCache.isSolvable(l));
            assertTrue(l.getFigures().size() > 4);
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
        assertEquals("11021", "" + s.getInt("proc.0", 9) + s.getInt("proc.-1", 9) + s.getInt("proc.-2", 9) + s.getInt("proc.-3", 9) + s.getInt("proc.-4", 9));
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
            Level l = make(n);
            assertEquals(grids[n], l.getGrid().toString().replaceAll("LEVEL_|, ", ""));
            HashSet colours = new HashSet();
            for (Object f : l.getFigures()) colours.add(((Shape) f).getBallColor());
            assertEquals(n < 2 ? 2 : 3, colours.size());
            assertTrue(LevelGenerator.blockTypes.containsAll(colours));
            assertTrue(LevelCache.isSolvable(l));
        }
    }

    // LevelCache.isSolvable: a board the figures cannot tile, or do not fill, is not solvable
    @Test
    public void unsolvable() {
        Level l = make(0);
        ArrayList r = (ArrayList) l.getGrid().get(1);
        r.set(1, TileType.LEVEL_0);
        assertFalse(LevelCache.isSolvable(l));
        ((ArrayList) l.getGrid().get(0)).set(0, TileType.SHADOW);
        assertFalse(LevelCache.isSolvable(l));
    }
}
