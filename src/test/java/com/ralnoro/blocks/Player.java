package com.ralnoro.blocks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralnoro.blocks.shapes.Shape;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helper: starts the real game and plays it as a player would. */
public final class Player {

    /** Starts the stand-in server (once) and the game. */
    public static BoxBlocks start() throws IOException {
        StubServer.ensureStarted();
        return Robolectric.buildActivity(BoxBlocks.class).setup().get();
    }

    /** Runs what the main looper has due within millis. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background threads (server answers) post, until the condition holds or 5 s pass. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 50 ms give 5 s. idle(0) runs what background threads posted between
        // sleeps.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        // Checked once more after the last round; false means the time ran out.
        return condition.getAsBoolean();
    }

    /** Drags the rack figure at figureIndex (in the level's figures) so that its top-left cell lands on square (row, col). */
    public static void drag(BoxBlocks game, int figureIndex, int row, int col) {
        View figureView = game.rack.getChildAt(figureIndex);
        Shape figure = (Shape) game.currentLevel.getFigures().get(figureIndex);
        int[] gridLocation = new int[2];
        int[] from = new int[2];
        game.grid.getLocationInWindow(gridLocation);
        figureView.getLocationInWindow(from);
        int cellSize = game.cellSize;
        // Coordinates are relative to the figure view, as the events go to it. Example: a grid at
        // x 0, the figure at x 100, col 1, 2 columns and 45 px cells give 0 + 45 - 100 + 45 + 9 =
        // -1.
        float dropX = gridLocation[0] + col * cellSize - from[0] + figure.getColumnCount() * cellSize / 2f + cellSize / 5f;
        float dropY = gridLocation[1] + row * cellSize - from[1] + figure.getRowCount() * cellSize;
        // Pressing at (1, 1) is inside the figure's top-left corner.
        touch(figureView, MotionEvent.ACTION_DOWN, 1, 1);
        touch(figureView, MotionEvent.ACTION_MOVE, dropX, dropY);
        touch(figureView, MotionEvent.ACTION_UP, dropX, dropY);
        idle(0);
    }

    /** Taps board square (row, col). */
    public static void tap(BoxBlocks game, int row, int col) {
        int cellSize = game.cellSize;
        // A tap is only ACTION_DOWN at the square's centre, in grid coordinates.
        touch(game.grid, MotionEvent.ACTION_DOWN, col * cellSize + cellSize / 2f, row * cellSize + cellSize / 2f);
        idle(0);
    }

    /** Solves level 1 (the fixed 3x3 board with a hole in the middle) and waits for level 2. */
    public static void solveFirstLevel(BoxBlocks game) {
        drag(game, 0, 0, 0);
        drag(game, 1, 0, 1);
        // Gives the main looper 1000 ms to show the next level.
        idle(1000);
    }

    static void touch(View view, int action, float pointX, float pointY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, pointX, pointY, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched.
        event.recycle();
    }
}
