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

    /** Runs what the main looper has due within ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets background threads (server answers) post, until the condition holds or 5 s pass. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        return condition.getAsBoolean();
    }

    /** Drags rack figure i (index in the level's figures) so that its top-left cell lands on square (row, col). */
    public static void drag(BoxBlocks game, int i, int row, int col) {
        View v = game.rack.getChildAt(i);
        Shape s = (Shape) game.currentLevel.getFigures().get(i);
        int[] g = new int[2];
        int[] from = new int[2];
        game.grid.getLocationInWindow(g);
        v.getLocationInWindow(from);
        int cs = game.cellSize;
        float x = g[0] + col * cs - from[0] + s.getColumnCount() * cs / 2f + cs / 5f;
        float y = g[1] + row * cs - from[1] + s.getRowCount() * cs;
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        touch(v, MotionEvent.ACTION_MOVE, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        idle(0);
    }

    /** Taps board square (row, col). */
    public static void tap(BoxBlocks game, int row, int col) {
        int cs = game.cellSize;
        touch(game.grid, MotionEvent.ACTION_DOWN, col * cs + cs / 2f, row * cs + cs / 2f);
        idle(0);
    }

    /** Solves level 1 (the fixed 3x3 board with a hole in the middle) and waits for level 2. */
    public static void solveFirstLevel(BoxBlocks game) {
        drag(game, 0, 0, 0);
        drag(game, 1, 0, 1);
        idle(1000);
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
