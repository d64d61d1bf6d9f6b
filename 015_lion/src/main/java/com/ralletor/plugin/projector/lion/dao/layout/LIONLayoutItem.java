package com.ralletor.plugin.projector.lion.dao.layout;

import com.ralletor.ptoolset.core.applicator.LayoutApplicator;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.toolset.core.apply.ApplyFactory;

import org.w3c.dom.Element;

public class LIONLayoutItem extends LayoutItem {

	private static final long serialVersionUID = 1L;

	static {
		// register the applicator to be used to apply layout DAOs
		ApplyFactory.getInstance().registerApplicator(LIONLayoutItem.class, LayoutApplicator.class);
	}

	/**
	 * Default constructor
	 */
	public LIONLayoutItem() {
	}

	/**
	 * Constructor with the ID of this layout item.
	 * 
	 * @param aId 
	 */
	public LIONLayoutItem(int aId) {
		super(aId);
	}

	/**
	 * Constructor with the Element that must be read into this object.
	 * 
	 * @param aWindowSettingEl
	 */
	public LIONLayoutItem(Element aWindowSettingEl) {
		super(aWindowSettingEl);
	}

	@Override
	protected WindowEntity createWindowEntityFor(int i) {
		// Makes the windows of this layout LION window entities, so the LION aspect ratio rules
		// apply to them.
		return new LIONWindowEntity(i);
	}

}
