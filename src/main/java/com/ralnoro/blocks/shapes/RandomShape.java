/*
 * Shifts a template of cells so that its smallest row and column both become 0, turning any
 * coordinate set into a Shape.
 */
package com.ralnoro.blocks.shapes;

import com.obbevel.common.geometry.Coordinate;

import java.util.Vector;

public final class RandomShape extends Shape {

    /**
     * Takes the given cells, shifted so that the smallest row and column are 0.
     */
    public void createFromTemplate(Vector<Coordinate> points) {
        int minRow = Integer.MAX_VALUE;
        int minCol = Integer.MAX_VALUE;
        for (Coordinate c : points) {
            minRow = Math.min(minRow, c.getRow());
            minCol = Math.min(minCol, c.getColumn());
        }
        // A new vector replaces the inherited cells, so a second call keeps only the latest
        // template. For example, {(2,3),(3,3)} becomes {(0,0),(1,0)}.
        cells = new Vector<Coordinate>();
        for (Coordinate c : points) {
            cells.add(new Coordinate(c.getRow() - minRow, c.getColumn() - minCol));
        }
    }
}
