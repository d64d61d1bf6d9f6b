package com.ralletor.plugin.projector.slm.dao;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.layout.SLMLayoutItem;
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
 * This class is DAO class for SLM Projector's layout settings.
 */
public class SLMLayoutDataObject extends LayoutDataObject
{
    private static final long serialVersionUID = 1L;

    private Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);

    static
    {
        ApplyFactory.getInstance().registerApplicator(SLMLayoutDataObject.class, LayoutApplicator.class);
    }

    public SLMLayoutDataObject()
    {
        super("layout");
    }

    /**
     * Applies the snapshot settings and then the slot numbers of the main window (suffix "00") and the PIP window
     * (suffix "01").
     * 
     * @param snapshotSettings
     *            settings to apply
     * @param snapshotLevel
     *            snapshot level
     */
    @Override
    public void applySnapshotSettings(List<SnapshotSetting> snapshotSettings, SnapshotLevel snapshotLevel) throws Exception
    {
        // Base settings are applied first, then slot numbers are applied directly to windows 0 and
        // 1.
        super.applySnapshotSettings(snapshotSettings, snapshotLevel);
        for (SnapshotSetting setting : snapshotSettings)
        {
            getLogger().debug("SLMLayoutDataObject->applySnapshotSettings setting: " + setting.getID() + " value: " + setting.getValue());
            if (setting.getID().contains("slot.number"))
            {
                if (setting.getID().endsWith("00"))
                {
                    // Slot 0 means no slot is applied, which is also the result for a non-numeric
                    // value.
                    int slotnumber = 0;
                    try
                    {
                        slotnumber = Integer.parseInt(setting.getValue());
                    }
                    catch (NumberFormatException e)
                    {
                        getLogger().error("getSettingAsInt('" + setting.getValue() + "') failed: value is non-numerical: '" + setting.getValue() + "'.");
                    }
                    // Item 0 is the main window; it may be null, in which case the slot is
                    // skipped.
                    LayoutItem mainWindow = this.getItem(0);
                    if ((slotnumber != 0) && (mainWindow != null))
                    {
                        mainWindow.applySlotNumber(slotnumber);
                    }

                }
                else if (setting.getID().endsWith("01"))
                {
                    int slotnumber = 0;
                    try
                    {
                        slotnumber = Integer.parseInt(setting.getValue());
                    }
                    catch (NumberFormatException e)
                    {
                        getLogger().error("getSettingAsInt('" + setting.getValue() + "') failed: value is non-numerical: '" + setting.getValue() + "'.");
                    }
                    // Item 1 is the PIP window.
                    LayoutItem pipWindow = this.getItem(1);
                    if ((slotnumber != 0) && (pipWindow != null))
                    {
                        pipWindow.applySlotNumber(slotnumber);
                    }
                }

            }

        }

    }

    /**
     * Returns the snapshot settings of the layout: the slot number of the main window for the layout and all levels.
     * 
     * @param snapshotLevel
     *            snapshot level
     * @return settings to snap
     */
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel snapshotLevel)
    {
        getLogger().debug("Getting snapshot settings");
        List<SnapshotSetting> settingsToSnap = new ArrayList<SnapshotSetting>();
        // Only the layout and all levels snap anything; other levels return an empty list.
        if (snapshotLevel.getAttributeValue().equals("config.layout") || snapshotLevel.getAttributeValue().equals("config.all"))
        {
            // add main window slot to list
            LayoutItem mainWindow = this.getItem(0);
            if (mainWindow == null)
            {
                return settingsToSnap;
            }
            try
            {
                // A failed read is logged and the stored slot number is snapped anyway. A missing
                // main window is skipped above.
                ApplyFactory.getInstance().retrieve(mainWindow, "slot.number");
            }
            catch (Exception e)
            {
                getLogger().debug("failed to LayoutItem.SLOT_NUMBER for main window");
            }
            settingsToSnap.add(new SnapshotSetting("slot.number.00", String.valueOf(mainWindow.getSlotNumber()),
                    translator.translate("snapshot layout main window slot number")));

        }

        return settingsToSnap;
    }

    /**
     * Returns is the setting allowed for the giver property name
     * 
     * @param name
     *            name of the setting
     * @return true
     */
    public boolean isSettingAllowed(String name)
    {
        return true;
    }

    protected void parseItem(Element item)
    {
        // Each parsed item becomes an SLMLayoutItem, so items appear in document order as item 0,
        // 1 and so on.
        SLMLayoutItem slmLayoutItem = new SLMLayoutItem(item);
        add(slmLayoutItem);
    }

}
