/*
 * Layout item for SLM projectors that builds SLM window entities and can send its
 * picture-in-picture layout to the device through the shared ApplyFactory. The static block
 * registers LayoutApplicator for this class when the class loads. Apply calls on an instance rely
 * on that registration. applyPipLayout logs ApplyException and ApplyStatusException instead of
 * rethrowing them, so a ConnectionException is the only failure its caller sees.
 */
package com.ralletor.plugin.projector.slm.dao.layout;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.applicator.LayoutApplicator;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;

import org.w3c.dom.Element;

public class SLMLayoutItem extends LayoutItem {
	private static final long serialVersionUID = 1L;
	
	public static final int MAIN_LAYOUT_ID = 0;
	public static final int PIP_LAYOUT_ID = 1;

	public static final String PIP_LAYOUT =  "pip.layout";
	
	public static final String PIP_OFF = "pip.off";
	public static final String PIP_TOP_LEFT = "pip.top.left";
	public static final String PIP_TOP_RIGHT = "pip.top.right";
	public static final String PIP_BOTTOM_LEFT = "pip.bottom.left";
	public static final String PIP_BOTTOM_RIGHT = "pip.bottom.right";

	static {
		ApplyFactory.getInstance().registerApplicator(SLMLayoutItem.class, LayoutApplicator.class);
	}
	public SLMLayoutItem() {
		super();
	}
	
	public SLMLayoutItem(int id) {
		super(id);
	}
	
	public SLMLayoutItem(Element elem) {
		super(elem);
	}
	
	/**
	 * Factory hook for windows: every window entity created through it is an SLMWindowEntity,
	 * which carries the aspect-ratio helpers.
	 */
	protected WindowEntity createWindowEntityFor(int windowId) {
		return new SLMWindowEntity(windowId);
	}
	
	public void applyPipLayout() throws ConnectionException {
		try {
			// Applies this item under the PIP_LAYOUT key, using the applicator registered in the
			// static block.
			ApplyFactory.getInstance().apply(this, PIP_LAYOUT);
		} catch (ApplyException e) {
			getLogger().error("Error applying window data: apply failed", e);
		} catch (ApplyStatusException e) {
			getLogger().error("Invalid apply status", e);
		}		
	}
	
}
