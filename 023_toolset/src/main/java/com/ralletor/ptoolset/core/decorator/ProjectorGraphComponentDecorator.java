package com.ralletor.ptoolset.core.decorator;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.ProjectionCoreModule;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.DecoratorRegionSuggestion;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.decorator.DecoratorUtils.DrawOrigin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Decorates the graph components of the projectors of one data object class with what their
 * display options ask for: name and connection on top, lamp and shutter state and the active file
 * of each input below, on a black box beside the image.
 */
public class ProjectorGraphComponentDecorator implements GraphComponentDecorator {

    private static final Translator translator = Translator.getInstanceFor(ProjectionCoreModule.class);
    private static final ProjectorDecoratorUtils utils = new ProjectorDecoratorUtils();
    /**
     * Dashed line: 1 px drawn, 10 px gap, repeated.
     */
    private static final BasicStroke SURROUNDING_LINE = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0,
            new float[] {1, 10, 1, 10}, 0);
    private static final int SPACING = 3;
    private static final int MARGIN = 2;

    private final Class<?> projectorClass;

    /** @param projectorClass the class of the projector data objects to decorate */
    public ProjectorGraphComponentDecorator(Class<?> projectorClass) {
        this.projectorClass = projectorClass;
    }

    /** @return the class of the projector data objects this decorator decorates */
    public Class<?> getProjectorClass() {
        return projectorClass;
    }

    private AbstractProjectorDataObject getProjector(AbstractGraphComponent gc) {
        Object dao = gc.getDataObject();
        // Only data objects of the configured class are decorated; the second check keeps the cast
        // valid when that class is not a projector class.
        return projectorClass.isInstance(dao) && dao instanceof AbstractProjectorDataObject ? (AbstractProjectorDataObject) dao : null;
    }

    private static String getConnection(AbstractProjectorDataObject projector) {
        // No communication data object is shown as the translated "offline".
        return projector.getCommunicationDAO() == null ? translator.translate("offline") : projector.getCommunicationDAO().getDisplayString();
    }

    /** @return the input types, each followed by " :" */
    private static List<String> getTypeLabels(AbstractProjectorDataObject projector) {
        List<String> labels = new ArrayList<String>();
        for (String type : projector.getTypeList()) {
            labels.add(type + " :");
        }
        return labels;
    }

    @Override
    public DecoratorRegionSuggestion getSuggestionBeforePaint(AbstractGraphComponent gc, Graphics2D g2, Rectangle imageRegion) {
        AbstractProjectorDataObject projector = getProjector(gc);
        if (projector == null) {
            // Components of other data objects get no region.
            return null;
        }
        DisplayOptionDataObject options = projector.getDisplayOptions();
        DecoratorRegionSuggestion suggestion = new DecoratorRegionSuggestion();
        String position = options.getDisplayPosition();
        // The position is matched to an enum name ignoring case; an unknown or null position
        // leaves the suggestion's default.
        for (DecoratorRegionSuggestion.Position p : DecoratorRegionSuggestion.Position.values()) {
            if (p.name().equalsIgnoreCase(position)) {
                suggestion.setPosition(p);
            }
        }
        Dimension size = measure(projector, options, g2);
        suggestion.setDimension(size);
        suggestion.setDecorator(this);
        return suggestion;
    }

    /** @return the size of the box: top row (name, connection) over the lower row (lamp, files) */
    private Dimension measure(AbstractProjectorDataObject projector, DisplayOptionDataObject options, Graphics2D g2) {
        // Fonts are switched while measuring so each text is measured in the font it is drawn in;
        // the caller's font is put back at the end.
        Font font = g2.getFont();
        int topWidth = 0;
        int topHeight = 0;
        if (options.getDisplayName()) {
            g2.setFont(font.deriveFont(Font.BOLD));
            Rectangle r = utils.getTextBounds(g2, projector.getName());
            topWidth += r.width;
            topHeight = r.height;
        }
        if (options.getDisplayConnection()) {
            g2.setFont(font.deriveFont(Font.ITALIC));
            Rectangle r = utils.getTextBounds(g2, getConnection(projector));
            // SPACING separates the name and the connection only when both are shown.
            topWidth += r.width + (options.getDisplayName() ? SPACING : 0);
            topHeight = Math.max(topHeight, r.height);
        }
        // The lower row is measured in italic, as decorateBeforePaint draws it.
        g2.setFont(font.deriveFont(Font.ITALIC));
        int lowWidth = 0;
        int lowHeight = 0;
        if (options.getDisplayLampPower()) {
            Rectangle r = utils.getLampShutterBounds(g2);
            lowWidth += r.width;
            lowHeight = r.height;
        }
        if (options.getDisplayActiveFiles()) {
            Rectangle types = utils.getStringListBounds(g2, getTypeLabels(projector), 2);
            Rectangle files = utils.getStringListBounds(g2, projector.getActiveFileList(), 2);
            // The 2 px gap between the type and file columns must match the one used when drawing.
            lowWidth += types.width + 2 + files.width;
            lowHeight = Math.max(lowHeight, Math.max(types.height, files.height));
        }
        g2.setFont(font);
        int width = Math.max(topWidth, lowWidth);
        int height = topHeight + lowHeight;
        // Example: top row 60x12, lower row 84x14 gives 84x26, plus MARGIN on each side: 88x30.
        // With nothing to show, the size is 0x0.
        return width == 0 || height == 0 ? new Dimension(0, 0) : new Dimension(width + 2 * MARGIN, height + 2 * MARGIN);
    }

    @Override
    public void decorateBeforePaint(AbstractGraphComponent gc, Graphics2D g2, Rectangle imageRegion, int xOffset, int yOffset) {
        AbstractProjectorDataObject projector = getProjector(gc);
        if (projector == null) {
            return;
        }
        DisplayOptionDataObject options = projector.getDisplayOptions();
        Dimension size = measure(projector, options, g2);
        // A zero size means nothing is shown, so not even the background or frame is drawn.
        if (size.width == 0) {
            return;
        }
        Font font = g2.getFont();
        // Background first, then the texts; the dashed frame is drawn last, over them.
        utils.drawRectangle(g2, xOffset, yOffset, DrawOrigin.RIGHT, size, Color.BLACK, true, true);
        int x = xOffset + MARGIN;
        int y = yOffset + MARGIN;
        int topHeight = 0;
        if (options.getDisplayName()) {
            g2.setFont(font.deriveFont(Font.BOLD));
            utils.drawText(g2, x, y, DrawOrigin.RIGHT, projector.getName(), Color.WHITE);
            Rectangle r = utils.getTextBounds(g2, projector.getName());
            x += r.width + SPACING;
            topHeight = r.height;
        }
        if (options.getDisplayConnection()) {
            g2.setFont(font.deriveFont(Font.ITALIC));
            String connection = getConnection(projector);
            utils.drawText(g2, x, y, DrawOrigin.RIGHT, connection, Color.WHITE);
            topHeight = Math.max(topHeight, utils.getTextBounds(g2, connection).height);
        }
        // Same italic font as in measure, so the drawn row matches the measured size.
        g2.setFont(font.deriveFont(Font.ITALIC));
        x = xOffset + MARGIN;
        // The lower row starts below the taller of name and connection.
        y += topHeight;
        if (options.getDisplayLampPower()) {
            // A projector without a lamp configuration is shown with the lamp off.
            boolean lampOn = projector.getLampConfigurationDAO() != null && projector.getLampConfigurationDAO().isStatusOn();
            utils.drawLampShutterState(g2, x, y, lampOn, projector.getShutter(), projector.supportsShutterOrPause());
            // Advances by the full bounds, shutter included, so the file columns stay where
            // measure placed them.
            x += utils.getLampShutterBounds(g2).width;
        }
        if (options.getDisplayActiveFiles()) {
            List<String> types = getTypeLabels(projector);
            utils.drawStringList(g2, x, y, types, 2, Color.GRAY);
            // Files start after the widest type label plus the same 2 px gap as in measure.
            utils.drawStringList(g2, x + 2 + utils.getStringListBounds(g2, types, 2).width, y, projector.getActiveFileList(), 2,
                    Color.WHITE);
        }
        g2.setStroke(SURROUNDING_LINE);
        utils.drawRectangle(g2, xOffset, yOffset, DrawOrigin.RIGHT, size, Color.GRAY);
        g2.setFont(font);
    }

    @Override
    public void decorateAfterPaint(AbstractGraphComponent gc, Graphics2D g2, Rectangle imageRegion, int xOffset, int yOffset,
            Rectangle region) {
        // everything is drawn before the image
    }
}
