/*
 * Decorates graph components whose data object is an AbstractProjectorDataObject. Before painting,
 * it claims a centred region the size of the image. After painting, it draws a 30x30 wrench icon
 * near the image centre, but only for the component currently selected on the desktop.
 */
package com.ralletor.ptoolset.service.ui.configgraph;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.DecoratorRegionSuggestion;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

public class GraphComponent_ServiceModuleDecorator implements GraphComponentDecorator{

	@Override
	public DecoratorRegionSuggestion getSuggestionBeforePaint(
			AbstractGraphComponent gc, Graphics2D g2, Rectangle imageRegion) {
		if( gc.getDataObject() instanceof AbstractProjectorDataObject ){
			DecoratorRegionSuggestion suggestion = new DecoratorRegionSuggestion();
			suggestion.setDimension(new Dimension( imageRegion.width, imageRegion.height));
			suggestion.setPosition(DecoratorRegionSuggestion.Position.CENTER);
			suggestion.setDecorator(this);
			return suggestion;
		}
		// Other data objects get no suggested region.
		return null;
	}

	@Override
	public void decorateBeforePaint(AbstractGraphComponent gc, Graphics2D g2,
			Rectangle imageRegion, int x_offset, int y_offset) {
		// no decoration before paint
	}

	@Override
	public void decorateAfterPaint(AbstractGraphComponent gc, Graphics2D g2, Rectangle imageRegion,
			int x_offset, int y_offset, Rectangle region) {
		// An identity comparison, so only that exact selected instance gets the icon.
		if( gc == CoreDesktop.getInstance().getSelectedGraphComponent() ){
			// The icon's top-left corner sits 27 px right of and 10 px below the image centre,
			// plus the paint offsets; for a 100x80 region at 0,0 with zero offsets, it lands at
			// 77,50.
			int x = (int) imageRegion.getCenterX() + x_offset + 27;
			int y = (int) imageRegion.getCenterY() + y_offset + 10;
			ImageIcon img = ImageLoader.getImageIcon( "/images/wrench.png", 30, 30 );
			g2.drawImage(img.getImage(), x, y,null);
		}
	}
}
