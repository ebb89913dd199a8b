/*
 * Holds a figure as a vector of cells plus a colour tile, and reports its height and width as the
 * largest index plus one. createRandomShape grows a connected random figure and hands it to
 * RandomShape, which shifts it to start at row and column 0.
 */
package com.ralnoro.blocks.shapes;

import com.obbevel.common.geometry.Coordinate;
import com.obbevel.common.ui.TileType;

import java.util.Random;
import java.util.Vector;

/**
 * A figure: its cells (smallest row and column 0) and its colour.
 */
public abstract class Shape {
    private static final Random RANDOM = new Random();

    protected Vector<Coordinate> cells = new Vector<Coordinate>();
    private TileType ballColor;

    public Vector<Coordinate> getCells() {
        return cells;
    }

    public TileType getBallColor() {
        return ballColor;
    }

    public void setBallColor(TileType ballColor) {
        this.ballColor = ballColor;
    }

    /**
     * An empty shape gives 0. Cells at rows 0 and 2 give a height of 3, because a gap still
     * counts.
     */
    public int getRowCount() {
        int n = 0;
        for (Coordinate c : cells) {
            n = Math.max(n, c.getRow() + 1);
        }
        return n;
    }

    public int getColumnCount() {
        int n = 0;
        for (Coordinate c : cells) {
            n = Math.max(n, c.getColumn() + 1);
        }
        return n;
    }

    /**
     * A random connected figure of 3 to 5 cells, grown one neighbour of a random cell at a time.
     */
    public static Shape createRandomShape() {
        // nextInt(3) yields 0 to 2, so the figure has 3, 4 or 5 cells.
        int size = 3 + RANDOM.nextInt(3);
        Vector<Coordinate> points = new Vector<Coordinate>();
        points.add(new Coordinate(0, 0));
        // Each new cell is a neighbour of an existing one, so the figure stays connected. A
        // neighbour that contains() already finds is skipped without counting, so the loop runs
        // until size distinct cells exist.
        while (points.size() < size) {
            Coordinate from = points.get(RANDOM.nextInt(points.size()));
            int d = RANDOM.nextInt(4);
            // d picks the step: 0 is one row down, 1 is one row up, 2 is one column right, 3 is
            // one column left.
            Coordinate next = new Coordinate(from.getRow() + (d == 0 ? 1 : d == 1 ? -1 : 0),
                    from.getColumn() + (d == 2 ? 1 : d == 3 ? -1 : 0));
            if (!points.contains(next)) {
                points.add(next);
            }
        }
        RandomShape shape = new RandomShape();
        shape.createFromTemplate(points);
        return shape;
    }
}
