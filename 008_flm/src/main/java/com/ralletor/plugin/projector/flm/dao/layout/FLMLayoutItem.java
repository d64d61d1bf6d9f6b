/*
 * Layout item for the FLM plugin. The static block runs once, when the class is first initialized,
 * and registers LayoutApplicator as the applicator for this class. Window entities are built as
 * FLMWindowEntity, and the constructors pass straight through to LayoutItem.
 */
package com.ralletor.plugin.projector.flm.dao.layout;

import com.ralletor.ptoolset.core.applicator.LayoutApplicator;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.toolset.core.apply.ApplyFactory;

import org.w3c.dom.Element;

public class FLMLayoutItem extends LayoutItem {
	
	static {
		ApplyFactory.getInstance().registerApplicator(FLMLayoutItem.class, LayoutApplicator.class);
	}
	
	public FLMLayoutItem() {
		super();
	}

	public FLMLayoutItem(int ID) {
		super(ID);
	}

	public FLMLayoutItem(Element el) {
		super(el);
	}

	/**
	 * Factory hook that builds the window entity for a given id as an FLMWindowEntity, so windows
	 * in this layout report that class's aspect-ratio options.
	 */
	protected WindowEntity createWindowEntityFor(int windowId) {
		return new FLMWindowEntity(windowId);
	}
}
