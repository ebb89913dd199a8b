package com.ralnoro.blocks;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obbevel.common.board.Cell;
import com.obbevel.common.geometry.Coordinate;
import com.ralnoro.blocks.shapes.Shape;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start: runs the real BoxBlocks under Robolectric (its host here) on a phone-sized screen with the
 * stand-in ad and score server, prints what the player sees and writes the window to target/screen.png.
 * mvn -q test-compile exec:java
 */
public final class Start {

    public static void main(String[] args) throws Exception {
        System.out.println("stand-in server: " + StubServer.ensureStarted());
        Result result = JUnitCore.runClasses(Game.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public static class Game {
        @Test
        public void start() throws Exception {
            BoxBlocks game = Robolectric.buildActivity(BoxBlocks.class).setup().get();
            // lets the ad loader and the score request answer
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            System.out.println(game.levelText.getText() + "   " + game.scoreText.getText());
            System.out.println("Board (. free, # hole, letters: placed figures):");
            for (int r = 0; r < game.board.getRowCount(); r++) {
                StringBuilder row = new StringBuilder("  ");
                for (int c = 0; c < game.board.getColumnCount(); c++) {
                    Cell cell = game.board.getCell(r, c);
                    row.append(symbol(cell.getType().name()));
                }
                System.out.println(row);
            }
            System.out.println("Rack:");
            for (Shape figure : game.remainingFigures) {
                System.out.println("  " + figure.getBallColor());
                for (int r = 0; r < figure.getRowCount(); r++) {
                    StringBuilder row = new StringBuilder("    ");
                    for (int c = 0; c < figure.getColumnCount(); c++) {
                        row.append(figure.getCells().contains(new Coordinate(r, c)) ? 'X' : ' ');
                    }
                    System.out.println(row);
                }
            }

            View window = game.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window (" + window.getWidth() + "x" + window.getHeight() + ") written to " + png);
        }

        private static char symbol(String type) {
            return type.equals("LEVEL_0") ? '.' : type.equals("SHADOW") ? '#' : type.charAt(type.length() - 1);
        }
    }
}
