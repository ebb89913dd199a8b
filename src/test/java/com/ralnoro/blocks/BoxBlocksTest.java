package com.ralnoro.blocks;

import static org.junit.Assert.*;

import com.obbevel.common.theme.Theme;
import com.obbevel.common.ui.TileType;
import com.ralnoro.blocks.game.LevelRulesTest;
import com.ralnoro.blocks.shapes.Shape;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BoxBlocksTest {
    @After
    public void clear() {
        LevelRulesTest.clear();
    }

    static String b(BoxBlocks g) {
        String s = "";
        for (int r = 0; r < g.board.getRowCount(); r++)
            for (int c = 0; c < g.board.getColumnCount(); c++) s += g.board.getCell(r, c).getType() + ",";
        return s.replace("LEVEL_", "");
    }

    static Shape f(BoxBlocks g, int i) {
        return (Shape) g.currentLevel.getFigures().get(i);
    }

    static int v(BoxBlocks g, int i) {
        return g.rack.getChildAt(i).getVisibility();
    }

    static String t(BoxBlocks g) {
        return g.levelText.getText() + " " + g.scoreText.getText();
    }

    // Job 1: a first-time player sees level 1: free squares, the hole, two figures in two colours in the rack
    @Test
    public void start() throws Exception {
        BoxBlocks g = Player.start();
        assertEquals("Level 1 Score 0", t(g));
        assertEquals("0,0,0,0,SHADOW,0,0,0,0,", b(g));
        assertEquals(2, g.rack.getChildCount());
        assertEquals(0, v(g, 0) + v(g, 1));
        assertNotEquals(f(g, 0).getBallColor(), f(g, 1).getBallColor());
    }

    // Job 2: a figure is placed over free squares only (not off the board, on the hole or on a taken square)
    @Test
    public void place() throws Exception {
        BoxBlocks g = Player.start();
        Player.solveFirstLevel(g);
        String e = b(g);
        assertEquals("0,0,SHADOW,0,0,0,0,0,0,", e);
        Player.drag(g, 1, 0, 1);
        Player.drag(g, 1, 5, 5);
        assertEquals(e, b(g));
        assertEquals(0, v(g, 1));
        Player.drag(g, 1, 1, 0);
        String x = f(g, 1).getBallColor() + ",";
        e = "0,0,SHADOW," + x + x + "0," + x + x + "0,";
        assertEquals(e, b(g));
        assertEquals(4, v(g, 1));
        assertEquals(0, g.dragLayer.getChildCount());
        Player.drag(g, 0, 0, 0);
        assertEquals(e, b(g));
        assertEquals(0, v(g, 0));
    }

    // Job 3: tapping a placed figure takes it back to the rack and counts a move; other squares do nothing
    @Test
    public void takeBack() throws Exception {
        BoxBlocks g = Player.start();
        String e = b(g);
        Player.drag(g, 0, 0, 0);
        Player.tap(g, 1, 1);
        Player.tap(g, 2, 1);
        assertEquals(e, b(g));
        assertEquals(0, v(g, 0));
        assertEquals(1, g.moves);
        Player.drag(g, 0, 0, 0);
        assertNotEquals(e, b(g));
    }

    // Job 4: solving adds the goal, counts the level, stores min(moves, 2), shows levels 2, 3, then generated; level 11 changes the theme
    @Test
    public void solve() throws Exception {
        BoxBlocks g = Player.start();
        int c = Theme.colorOf(TileType.LEVEL_0);
        for (int i = 0; i < 3; i++) {
            Player.drag(g, 0, 0, 0);
            Player.tap(g, 0, 0);
        }
        Player.solveFirstLevel(g);
        assertEquals(2, g.storage.getInt("proc.0", 9));
        assertEquals("Level 2 Score 1", t(g));
        Player.drag(g, 0, 0, 0);
        Player.drag(g, 1, 1, 1);
        Player.idle(1000);
        assertEquals(0, g.storage.getInt("proc.0", 9));
        assertEquals("0,0,0,0,0,0,0,0,0,0,0,0,", b(g));
        Player.drag(g, 0, 0, 0);
        Player.drag(g, 1, 1, 0);
        Player.drag(g, 2, 1, 2);
        Player.idle(1000);
        assertEquals("Level 4 Score 3", t(g));
        g.storage.setInt("count", 8);
        for (int k = 0; k < 5; k++) g.storage.setInt("proc." + -k, 0);
        LevelRulesTest.clear();
        new ScoreUpdateTask(g, true).run();
        int goal = g.currentLevel.getScoreGoal();
        assertTrue(goal > 1);
        assertEquals(c, Theme.colorOf(TileType.LEVEL_0));
        new ScoreUpdateTask(g, true).run();
        assertEquals("Level 11 Score " + (4 + goal), t(g));
        assertEquals(10, g.storage.getCount());
        assertNotEquals(c, Theme.colorOf(TileType.LEVEL_0));
    }

    // Job 5: starting again shows the saved level (LevelLoader round trip); an unsolvable saved level is replaced
    @Test
    public void resume() throws Exception {
        BoxBlocks g = Player.start();
        g.storage.setInt("count", 2);
        new ScoreUpdateTask(g, true).run();
        BoxBlocks h = Player.start();
        assertEquals(b(g), b(h));
        for (int i = 0; i < 3; i++) {
            assertEquals(f(g, i).getCells(), f(h, i).getCells());
            assertEquals(f(g, i).getBallColor(), f(h, i).getBallColor());
        }
        h.storage.setInt("BoxBlocks.c", 2);
        assertEquals(3, Player.start().storage.getInt("BoxBlocks.c", 0));
    }
}
