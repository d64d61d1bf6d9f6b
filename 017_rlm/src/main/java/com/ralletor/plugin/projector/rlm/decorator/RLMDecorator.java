/*
 * Draws an information box for RLM projectors on the configuration graph and tells the graph how
 * much room that box needs and which side it should sit on. getSuggestionBeforePaint measures a
 * top bar (name and connection text) and a lower bar (lamp/shutter block, then input types beside
 * active file names), and stores the resulting size in width and height. decorateBeforePaint reads
 * those stored values to size the black background and dashed outline, then draws the same items
 * in the same order. So a suggestion must be computed before painting, or no background or outline
 * is drawn.
 */
package com.ralletor.plugin.projector.rlm.decorator;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlm.RLMProjectorPlugin;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.ptoolset.core.decorator.ProjectorDecoratorUtils;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.DecoratorRegionSuggestion;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.decorator.DecoratorUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

/**
 * Class to draw specific RLM decoration on graph.
 *
 */
public class RLMDecorator implements GraphComponentDecorator {
	/**
	 * Supplies the translated "offline" label used when the projector has no communication object.
	 */
	private Translator translator = Translator.getInstanceFor(RLMProjectorPlugin.class);
	/**
	 * Pixel gap between the name and the connection text in the top bar.
	 */
	private int spacing = 3;
	/**
	 * Pixel border added on each side of the measured content, and the left inset of the top bar.
	 */
	private int margin = 2;
	/**
	 * width and height are written by getSuggestionBeforePaint and read by decorateBeforePaint;
	 * both stay 0 until a suggestion for an RLM projector has been computed.
	 */
	private int width = 0;
	private int height = 0;

	/**
	 * Stroke instance that defines the instance of the line to draw the surrounding rectangle of the decoration
	 */
	protected final BasicStroke SURROUNDING_LINE = new BasicStroke(1, BasicStroke.CAP_SQUARE,
			BasicStroke.JOIN_ROUND, 0, new float[] { 1, 10, 1, 10 }, 0);

	/**
	 * One helper instance shared by all decorators of this class for drawing and measuring.
	 */
	private static ProjectorDecoratorUtils decoratorUtils = new ProjectorDecoratorUtils();

	/**
	 * Nothing is drawn after the component paints; all decoration happens in decorateBeforePaint.
	 */
	@Override
	public void decorateAfterPaint(AbstractGraphComponent gc, Graphics2D g2, Rectangle decoratableRegion, int xOffset,
			int yOffset, Rectangle imageRegion) {
	}

	@Override
	public void decorateBeforePaint(AbstractGraphComponent gc, Graphics2D g2, Rectangle imageRegion, int xOffset,
			int yOffset) {
		// Components whose data object is not an RLM projector get no decoration.
		if (gc.getDataObject() instanceof RLMProjectorDataObject) {
			RLMProjectorDataObject rlmProjector = (RLMProjectorDataObject) gc.getDataObject();
			DisplayOptionDataObject options = rlmProjector.getDisplayOptions();

			// Running x position for the top bar, advanced past each text drawn so the next item
			// starts to its right.
			int topBar_X_Offset = xOffset + margin;
			int topBar_Height = 0;

			// Kept so the bold and italic fonts used for the top-bar texts can be reset
			// afterwards.
			Font originalFont = g2.getFont();

			// Draw an opaque black rectangle
			if (height != 0 && width != 0) {
				// Uses the size from the last suggestion; a 0×0 result, meaning nothing was
				// enabled, skips the background.
				decoratorUtils.drawRectangle(g2, xOffset, yOffset, DecoratorUtils.DrawOrigin.RIGHT,
						new Dimension(width, height), Color.BLACK, true, true);
			}
			// Draw the name if necessary
			if (options.getDisplayName()) {
				// Add name :
				g2.setFont(g2.getFont().deriveFont(Font.BOLD));
				decoratorUtils.drawText(g2, topBar_X_Offset, yOffset, DecoratorUtils.DrawOrigin.RIGHT,
						rlmProjector.getName(), Color.WHITE);
				g2.setFont(originalFont);

				// With a name 40 px wide and spacing 3, the connection text starts 43 px to the
				// right of the name.
				topBar_X_Offset += decoratorUtils.getTextBounds(g2, rlmProjector.getName()).width;
				topBar_X_Offset += spacing;
				// The top bar is as tall as its tallest text; the lower bar is placed directly
				// beneath it.
				topBar_Height = Math.max(topBar_Height, decoratorUtils.getTextBounds(g2, rlmProjector.getName()).height);

			}

			// Draw the connection string if necessary
			if (options.getDisplayConnection()) {
				g2.setFont(g2.getFont().deriveFont(Font.ITALIC));
				String connectionString = null;
				// A projector without a communication object is labelled "offline" instead of
				// showing connection details.
				if (rlmProjector.getCommunicationDAO() == null) {
					connectionString = translator.translate("offline");
				} else {
					connectionString = rlmProjector.getCommunicationDAO().getDisplayString();
				}
				decoratorUtils.drawText(g2, topBar_X_Offset, yOffset, DecoratorUtils.DrawOrigin.RIGHT,
						connectionString, Color.WHITE);
				g2.setFont(originalFont);

				topBar_X_Offset += decoratorUtils.getTextBounds(g2, connectionString).width;
				topBar_X_Offset += spacing;
				topBar_Height = Math.max(topBar_Height, decoratorUtils.getTextBounds(g2, connectionString).height);

			}

			// The lower bar starts at xOffset itself, without the margin inset used by the top
			// bar.
			int lowerBar_X_Offset = xOffset;
			int lowerBar_Y_Offset = yOffset + topBar_Height;

			// Draw the lamp status and the shutter state if necessary :

			if (options.getDisplayLampPower()) {

				g2.setFont(g2.getFont().deriveFont(Font.ITALIC));

				// Draws the lamp on/off state and the shutter state, and passes whether the
				// projector supports shutter or pause.
				decoratorUtils.drawLampShutterState(g2, lowerBar_X_Offset, lowerBar_Y_Offset,
						rlmProjector.getLampConfigurationDAO().isStatusOn(), rlmProjector.getShutter(),
						rlmProjector.supportsShutterOrPause());

				// Moves past the lamp block so the file lists begin to its right.
				lowerBar_X_Offset += decoratorUtils.getLampShutterBounds(g2).width;

			}

			// Draw The input types statuses and names :

			if (options.getDisplayActiveFiles()) {
				g2.setFont(g2.getFont().deriveFont(Font.ITALIC));

				// First draw the types :

				List<String> list = rlmProjector.getTypeList();

				// First add a : for each entry
				for (int i = 0; i < list.size(); i++) {
					// Each type entry gets " :" appended and is written back into the list
					// returned by getTypeList.
					String string = list.get(i);
					list.set(i, string + " :");
				}

				// The width of the type column decides where the file-name column starts.
				Rectangle rectInputTypes = decoratorUtils.getStringListBounds(g2, rlmProjector.getTypeList(), 2);
				decoratorUtils.drawStringList(g2, lowerBar_X_Offset, lowerBar_Y_Offset, list, 2, Color.GRAY);

				// Now draw the names :
				list = rlmProjector.getActiveFileList();

				// Active file names form a second column, 2 px right of the type column.
				decoratorUtils.drawStringList(g2, lowerBar_X_Offset + 2 + rectInputTypes.width,
						lowerBar_Y_Offset, list, 2, Color.white);

			}

			// The outline uses the same size as the background, drawn with the dotted
			// SURROUNDING_LINE stroke.
			if (height != 0 && width != 0) {
				// Now draw a line around the displays :
				g2.setStroke(SURROUNDING_LINE);
				g2.setColor(Color.WHITE);
				decoratorUtils.drawRectangle(g2, xOffset, yOffset, DecoratorUtils.DrawOrigin.RIGHT,
						new Dimension(width, height), Color.GRAY);
			}
		}
	}

	/**
	 * Measures the decoration with the same fonts and items that decorateBeforePaint will use, and
	 * stores the result for it.
	 */
	@Override
	public DecoratorRegionSuggestion getSuggestionBeforePaint(AbstractGraphComponent gc, Graphics2D g2,
			Rectangle imageRegion) {
		// Stays null when the data object is not an RLM projector, so no region is requested.
		DecoratorRegionSuggestion suggestion = null;
		if (gc.getDataObject() instanceof RLMProjectorDataObject) {
			// Store projector
			RLMProjectorDataObject rlmProjector = (RLMProjectorDataObject) gc.getDataObject();

			// Return suggestion
			suggestion = new DecoratorRegionSuggestion();
			// Only "north", "east", "south" and "west" set a position; any other value leaves it
			// unset.
			if (rlmProjector.getDisplayOptions().getDisplayPosition().equals("north")) {
				suggestion.setPosition(DecoratorRegionSuggestion.Position.NORTH);
			} else if (rlmProjector.getDisplayOptions().getDisplayPosition().equals("east")) {
				suggestion.setPosition(DecoratorRegionSuggestion.Position.EAST);
			} else if (rlmProjector.getDisplayOptions().getDisplayPosition().equals("south")) {
				suggestion.setPosition(DecoratorRegionSuggestion.Position.SOUTH);
			} else if (rlmProjector.getDisplayOptions().getDisplayPosition().equals("west")) {
				suggestion.setPosition(DecoratorRegionSuggestion.Position.WEST);
			}

			DisplayOptionDataObject options = rlmProjector.getDisplayOptions();

			// Calculate the dimensions of the opaque rectangle that will be drawn :

			int topBarHeight = 0;
			int topBarWidth = 0;

			// first consider width contribution of the vertical spacers :

			if (options.getDisplayName() && options.getDisplayConnection()) {
				// Only one gap is counted, and only when both the name and the connection text are
				// shown.
				topBarWidth += spacing;
			}

			// First calculate the bounds of the name :
			if (options.getDisplayName()) {
				// The name is measured bold and the connection text italic, matching how they are
				// drawn.
				g2.setFont(g2.getFont().deriveFont(Font.BOLD));
				topBarWidth += decoratorUtils.getTextBounds(g2, rlmProjector.getName()).width;
				topBarHeight = Math.max(topBarHeight, decoratorUtils.getTextBounds(g2, rlmProjector.getName()).height);
			}

			// measure the connection string if necessary
			if (options.getDisplayConnection()) {
				g2.setFont(g2.getFont().deriveFont(Font.ITALIC));

				String connectionString = null;
				if (rlmProjector.getCommunicationDAO() == null) {
					connectionString = translator.translate("offline");
				} else {
					connectionString = rlmProjector.getCommunicationDAO().getDisplayString();
				}
				topBarWidth += decoratorUtils.getTextBounds(g2, connectionString).width;
				topBarHeight = Math.max(topBarHeight, decoratorUtils.getTextBounds(g2, connectionString).height);
			}

			// Accommodate space for the lamp power status :

			int lowerBarHeight = 0;
			int lowerBarWidth = 0;

			if (options.getDisplayLampPower()) {

				// Lamp status and shutter rectangle :

				Rectangle rect = decoratorUtils.getLampShutterBounds(g2);

				// The lamp block contributes both width and height to the lower bar.
				lowerBarWidth += rect.width;
				lowerBarHeight += rect.height;

			}
			if (options.getDisplayActiveFiles()) {
				g2.setFont(g2.getFont().deriveFont(Font.ITALIC));
				List<String> list = rlmProjector.getTypeList();

				// First add a : for each entry
				for (int i = 0; i < list.size(); i++) {
					String string = list.get(i);
					list.set(i, string + " :");
				}

				Rectangle rectInputTypes = decoratorUtils.getStringListBounds(g2, list, 2);
				Rectangle rectActiveFiles = decoratorUtils.getStringListBounds(g2, rlmProjector.getActiveFileList(), 2);

				// With types 30 px wide, names 50 px and a lamp block 20 px, the lower bar is 20 +
				// 30 + 2 + 50 = 102 px wide.
				lowerBarWidth += rectActiveFiles.width + 2 + rectInputTypes.width;
				lowerBarHeight = Math.max(lowerBarHeight, Math.max(rectActiveFiles.height, rectInputTypes.height));

			}

			// The box is as wide as the wider bar and as tall as both bars stacked. Example: top
			// bar 103×12 and lower bar 102×24 give 103×36.
			width = Math.max(topBarWidth, lowerBarWidth);
			height = lowerBarHeight + topBarHeight;

			// The margin is added only to a non-empty box, so 103×36 becomes 107×40 while a 0×0
			// box stays 0×0.
			if (width != 0 && height != 0) {
				// add a supplementary margin around the decoration :
				width += 2 * margin;
				height += 2 * margin;
			}

			suggestion.setDimension(new Dimension(width, height));
			// Attaches this decorator so the graph calls it back for the region it suggested.
			suggestion.setDecorator(this);
		}
		return suggestion;
	}
}
