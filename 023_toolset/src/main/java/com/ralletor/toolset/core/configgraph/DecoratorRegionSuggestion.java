package com.ralletor.toolset.core.configgraph;

import java.awt.Dimension;

/**
 * The room that a {@link GraphComponentDecorator} asks for around (or on) the image of a graph
 * component: where, and how large.
 */
public class DecoratorRegionSuggestion {

    /** Where the region lies relative to the image; CENTER lies on the image. */
    public enum Position {
        /**
         * CENTER regions lie on the image itself; the other four are laid out beside it.
         */
        NORTH, EAST, SOUTH, WEST, CENTER
    }

    /**
     * A new suggestion has position, dimension and decorator all null until they are set.
     */
    private Position position;
    private Dimension dimension;
    /**
     * The decorator the region belongs to; decorateAfterPaint later gets the region laid out for
     * it.
     */
    private GraphComponentDecorator decorator;

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }

    public GraphComponentDecorator getDecorator() {
        return decorator;
    }

    public void setDecorator(GraphComponentDecorator decorator) {
        this.decorator = decorator;
    }
}
