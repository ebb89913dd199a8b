/*
 * Robolectric tests of BoxBlocks gameplay, using Player to start the game, drag figures from the
 * rack, tap squares and idle the looper. Board state is read as a row-major string of square
 * types, so whole boards can be compared in one assertion. The tests cover the first level,
 * placement rules, taking figures back, solving and level progress, and restoring a saved level.
 * After each test, clear calls LevelRulesTest.clear.
 */
package com.ralnoro.blocks;

import static org.junit.Assert.*;

import com.obbevel.common.theme.Theme;
import com.obbevel.common.ui.TileType;
import com.ralnoro.blocks.game.LevelRulesTest;
import com.ralnoro.blocks.shapes.Shape;
import com.ralnoro.blocks.util.ScreenMetrics;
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

    /**
     * The LEVEL_ prefix is removed, so a free square reads "0," and the hole reads "SHADOW,".
     */
    static String squareTypes(BoxBlocks game) {
        String types = "";
        for (int r = 0; r < game.board.getRowCount(); r++)
            for (int c = 0; c < game.board.getColumnCount(); c++) types += game.board.getCell(r, c).getType() + ",";
        return types.replace("LEVEL_", "");
    }

    static Shape figure(BoxBlocks game, int figureIndex) {
        return (Shape) game.currentLevel.getFigures().get(figureIndex);
    }

    /**
     * 0 is View.VISIBLE and 4 is View.INVISIBLE.
     */
    static int rackVisibility(BoxBlocks game, int figureIndex) {
        return game.rack.getChildAt(figureIndex).getVisibility();
    }

    static String levelAndScore(BoxBlocks game) {
        return game.levelText.getText() + " " + game.scoreText.getText();
    }

    // Job 1: a first-time player sees level 1: free squares, the hole, two figures in two colours in the rack;
    // a cell is the screen width over the grid size
    @Test
    public void start() throws Exception {
        BoxBlocks game = Player.start();
        assertEquals("Level 1 Score 0", levelAndScore(game));
        // Level 1 is a 3x3 board whose centre square is the hole.
        assertEquals("0,0,0,0,SHADOW,0,0,0,0,", squareTypes(game));
        assertEquals(2, game.rack.getChildCount());
        // The sum is 0 only if both figures are visible.
        assertEquals(0, rackVisibility(game, 0) + rackVisibility(game, 1));
        assertNotEquals(figure(game, 0).getBallColor(), figure(game, 1).getBallColor());
        ScreenMetrics.initInstance(game.displayMetrics, 8);
        // Integer division means the cell is the screen width over 8, rounded down.
        assertEquals(game.displayMetrics.widthPixels / 8, ScreenMetrics.getInstance().getCellWidth());
    }

    // Job 2: a figure is placed over free squares only (not off the board, on the hole or on a taken square)
    @Test
    public void place() throws Exception {
        BoxBlocks game = Player.start();
        Player.solveFirstLevel(game);
        String expected = squareTypes(game);
        // Level 2 is again 3x3, with the hole in the top-right corner.
        assertEquals("0,0,SHADOW,0,0,0,0,0,0,", expected);
        // Dropping at (0,1) would cover the hole and (5,5) is off the board, so neither drop
        // changes the board and the figure stays visible in the rack.
        Player.drag(game, 1, 0, 1);
        Player.drag(game, 1, 5, 5);
        assertEquals(expected, squareTypes(game));
        assertEquals(0, rackVisibility(game, 1));
        Player.drag(game, 1, 1, 0);
        String colour = figure(game, 1).getBallColor() + ",";
        // Figure 1 at (1,0) fills the 2x2 block of squares (1,0), (1,1), (2,0) and (2,1).
        expected = "0,0,SHADOW," + colour + colour + "0," + colour + colour + "0,";
        assertEquals(expected, squareTypes(game));
        assertEquals(4, rackVisibility(game, 1));
        // After a good drop the figure becomes invisible in the rack, and the drag layer holds no
        // views.
        assertEquals(0, game.dragLayer.getChildCount());
        // Dropping figure 0 at (0,0) would overlap figure 1, so the board and figure 0's rack view
        // stay unchanged.
        Player.drag(game, 0, 0, 0);
        assertEquals(expected, squareTypes(game));
        assertEquals(0, rackVisibility(game, 0));
    }

    // Job 3: tapping a placed figure takes it back to the rack and counts a move; other squares do nothing
    @Test
    public void takeBack() throws Exception {
        BoxBlocks game = Player.start();
        String emptyBoard = squareTypes(game);
        Player.drag(game, 0, 0, 0);
        // One of the two taps hits the placed figure and takes it back. The other must change
        // nothing, so exactly one move is counted.
        Player.tap(game, 1, 1);
        Player.tap(game, 2, 1);
        assertEquals(emptyBoard, squareTypes(game));
        assertEquals(0, rackVisibility(game, 0));
        assertEquals(1, game.moves);
        Player.drag(game, 0, 0, 0);
        assertNotEquals(emptyBoard, squareTypes(game));
    }

    // Job 4: solving adds the goal, counts the level, stores min(moves, 2), shows levels 2, 3, then generated; level 11 changes the theme
    @Test
    public void solve() throws Exception {
        BoxBlocks game = Player.start();
        int freeSquareColour = Theme.colorOf(TileType.LEVEL_0);
        // Three rounds of placing and taking back make level 1 cost extra moves. After solving,
        // the level's stored proc.0 value is expected to be 2.
        for (int i = 0; i < 3; i++) {
            Player.drag(game, 0, 0, 0);
            Player.tap(game, 0, 0);
        }
        Player.solveFirstLevel(game);
        assertEquals(2, game.storage.getInt("proc.0", 9));
        assertEquals("Level 2 Score 1", levelAndScore(game));
        Player.drag(game, 0, 0, 0);
        Player.drag(game, 1, 1, 1);
        Player.idle(1000);
        // Level 2 was solved with no take-backs, so proc.0 now reads 0, and level 3's board has
        // twelve free squares.
        assertEquals(0, game.storage.getInt("proc.0", 9));
        assertEquals("0,0,0,0,0,0,0,0,0,0,0,0,", squareTypes(game));
        Player.drag(game, 0, 0, 0);
        Player.drag(game, 1, 1, 0);
        Player.drag(game, 2, 1, 2);
        Player.idle(1000);
        assertEquals("Level 4 Score 3", levelAndScore(game));
        // The count is set to 8 and the proc values for keys 0 down to -4 are zeroed. Two
        // ScoreUpdateTask runs then reach level 11.
        game.storage.setInt("count", 8);
        for (int k = 0; k < 5; k++) game.storage.setInt("proc." + -k, 0);
        LevelRulesTest.clear();
        new ScoreUpdateTask(game, true).run();
        int goal = game.currentLevel.getScoreGoal();
        // The first run's level has a goal above 1 and keeps the theme colour. The second run
        // makes the score 4 plus that goal, raises the count to 10 and changes the theme.
        assertTrue(goal > 1);
        assertEquals(freeSquareColour, Theme.colorOf(TileType.LEVEL_0));
        new ScoreUpdateTask(game, true).run();
        assertEquals("Level 11 Score " + (4 + goal), levelAndScore(game));
        assertEquals(10, game.storage.getCount());
        assertNotEquals(freeSquareColour, Theme.colorOf(TileType.LEVEL_0));
    }

    // Job 5: starting again shows the saved level (LevelLoader round trip); an unsolvable saved level is replaced
    @Test
    public void resume() throws Exception {
        BoxBlocks game = Player.start();
        // A count of 2 moves the game to a level with at least three figures. A restarted activity
        // must rebuild the same board, figure cells and colours from storage.
        game.storage.setInt("count", 2);
        new ScoreUpdateTask(game, true).run();
        BoxBlocks restarted = Player.start();
        assertEquals(squareTypes(game), squareTypes(restarted));
        for (int i = 0; i < 3; i++) {
            assertEquals(figure(game, i).getCells(), figure(restarted, i).getCells());
            assertEquals(figure(game, i).getBallColor(), figure(restarted, i).getBallColor());
        }
        // With BoxBlocks.c set to 2, the next start must store 3 under that key.
        restarted.storage.setInt("BoxBlocks.c", 2);
        assertEquals(3, Player.start().storage.getInt("BoxBlocks.c", 0));
    }
}
