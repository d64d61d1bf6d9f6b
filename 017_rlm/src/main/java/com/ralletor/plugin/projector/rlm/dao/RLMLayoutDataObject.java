/*
 * Stores the RLM's picture-in-picture layout as two items: index 0 is the main window and index 1
 * is the PIP window, each with a slot number. Snapshots carry them as "slot.number.00" and
 * "slot.number.01". Capturing a snapshot first re-reads each slot from the device through
 * ApplyFactory. Applying one parses the value back and pushes it to the matching item. Loading the
 * class registers the framework's LayoutApplicator.
 */
package com.ralletor.plugin.projector.rlm.dao;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlm.RLMProjectorPlugin;
import com.ralletor.ptoolset.core.applicator.LayoutApplicator;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Layout DAO for the RLM that stores the PIP layout (window's slot numbers) of the RLM
 */
public class RLMLayoutDataObject extends LayoutDataObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all instances; it translates the snapshot descriptions.
	 */
	private static Translator translator = Translator.getInstanceFor(RLMProjectorPlugin.class);

	static {
		ApplyFactory.getInstance().registerApplicator(RLMLayoutDataObject.class, LayoutApplicator.class);
	}

	/**
	 * Constructor
	 */
	public RLMLayoutDataObject() {
		// Fixed type string handed to the layout base class.
		super("layout");
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject#parseItem(org.w3c.dom.Element)
	 */
	@Override
	protected void parseItem(final Element pElement) {
		// do nothing
	}

	@Override
	public void applySnapshotSettings(final List<SnapshotSetting> pSettings, final SnapshotLevel pLevel) throws Exception {
		// The superclass handles the settings first; the loop below then applies the slot numbers
		// itself.
		super.applySnapshotSettings(pSettings, pLevel);

		for (final SnapshotSetting currentSetting : pSettings) {
			getLogger().debug("RLMLayoutDataObject->applySnapshotSettings " + "setting: " + currentSetting.getID() + " value: " + currentSetting.getValue());

			// Reset for each setting, so a value that fails to parse stays 0 instead of reusing
			// the previous slot.
			int slotnumber = 0;

			// Only slot settings qualify; the suffix then chooses the window, and IDs ending in
			// anything else are ignored.
			if (currentSetting.getID().contains("slot.number")) {
				if (currentSetting.getID().endsWith("00")) {
					// MAIN window
					try {
						// For example "slot.number.00" with value "3" gives slotnumber 3, which
						// goes to item 0.
						slotnumber = Integer.parseInt(currentSetting.getValue());
					} catch (final NumberFormatException exc) {
						getLogger().error("getSettingAsInt('" + currentSetting.getValue() + "') failed: value is non-numerical: '" + currentSetting.getValue() + "'.");
					}
					final LayoutItem mainWindow = getItem(0);
					// 0 means unparsed or unset and is never sent, and a missing item is skipped.
					if (slotnumber != 0 && mainWindow != null) {
						mainWindow.applySlotNumber(slotnumber);
					}
				} else if (currentSetting.getID().endsWith("01")) {
					// PIP window
					try {
						slotnumber = Integer.parseInt(currentSetting.getValue());
					} catch (final NumberFormatException exc) {
						getLogger().error("getSettingAsInt('" + currentSetting.getValue() + "') failed: value is non-numerical: '" + currentSetting.getValue() + "'.");
					}
					// Index 1 matches the ".01" suffix, so a value of "2" sets the PIP window to
					// slot 2.
					final LayoutItem pipWindow = getItem(1);
					if (slotnumber != 0 && pipWindow != null) {
						pipWindow.applySlotNumber(slotnumber);
					}
				}
			}
		}
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(final SnapshotLevel pLevel) {
		getLogger().debug("Getting snapshot settings");

		final List<SnapshotSetting> settingsToSnap = new ArrayList<SnapshotSetting>();

		// Slot settings are only captured for the layout level or the whole-config level; other
		// levels get only the superclass settings.
		if (pLevel.getAttributeValue().equals("config.layout") || pLevel.getAttributeValue().equals("config.all")) {

			final LayoutItem mainWindow = getItem(0);
			// A missing item is skipped, as in apply.
			if (mainWindow != null) {
				try {
					// Refreshes the slot number from the device first; on failure the cached value
					// is snapshotted.
					ApplyFactory.getInstance().retrieve(mainWindow, "slot.number");
				} catch (final Exception ce) {
					getLogger().debug("failed to LayoutItem.SLOT_NUMBER for main window");
				}
				settingsToSnap.add(new SnapshotSetting("slot.number.00", String.valueOf(mainWindow.getSlotNumber()),
						translator.translate("snapshot layout main window slot number")));
			}

			final LayoutItem pipWindow = getItem(1);
			if (pipWindow != null) {
				try {
					// Same refresh for the PIP item, with the same fallback to the cached slot
					// number.
					ApplyFactory.getInstance().retrieve(pipWindow, "slot.number");
				} catch (final Exception ce) {
					getLogger().debug("failed to LayoutItem.SLOT_NUMBER for main window");
				}
				settingsToSnap.add(new SnapshotSetting("slot.number.01", String.valueOf(pipWindow.getSlotNumber()),
						translator.translate("snapshot layout main window slot number")));
			}
		}

		// Base layout settings are appended after the slot entries, so the two slot settings come
		// first.
		settingsToSnap.addAll(super.getSnapshotSettings(pLevel));

		return settingsToSnap;
	}

	/**
	 * Every setting name is accepted for this layout.
	 */
	@Override
	public boolean isSettingAllowed(final String pSettingName) {
		return true;
	}

}
