package com.ralletor.toolset.core.configgraph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws extra information around or on the image of graph components. Decorators are registered
 * with {@link AbstractGraphComponent#addDecorator(GraphComponentDecorator)}; for each component
 * the graph first asks each of them for a region, lays the regions out around the image, then
 * lets each draw before and after the image is drawn. The image region handed over is the image
 * at the origin (0, 0); the offsets are the top left corner of the decorator's region in the
 * component.
 */
public interface GraphComponentDecorator {

    /**
     * @return the region this decorator needs for the given component, or null for none
     */
    DecoratorRegionSuggestion getSuggestionBeforePaint(AbstractGraphComponent gc, Graphics2D g2,
            Rectangle imageRegion);

    /** Draws before the image of the component is drawn. */
    void decorateBeforePaint(AbstractGraphComponent gc, Graphics2D g2, Rectangle imageRegion, int xOffset,
            int yOffset);

    /**
     * Draws after the image of the component is drawn.
     *
     * @param region the region of this decorator in the component
     */
    void decorateAfterPaint(AbstractGraphComponent gc, Graphics2D g2, Rectangle imageRegion, int xOffset,
            int yOffset, Rectangle region);
}
