/*
 * Adds HDX-specific behavior to a generic layout data object. Loading the class registers
 * LayoutApplicator for it. The constructor names "layout" as the root element of a layout file,
 * and each parsed element becomes an HDXSeriesLayoutItem. When a snapshot is applied, the
 * superclass handles the settings first. This class then sends slot numbers to the first two
 * layout items. It contributes no snapshot settings of its own and accepts any setting name.
 */
package com.ralletor.plugin.common.hdx.dao;

import com.ralletor.plugin.common.hdx.dao.layout.HDXSeriesLayoutItem;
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
 * HDXSeriesLayoutDataObject contains all layout settings that are necessary for the HDX Series
 * 
 */
public class HDXSeriesLayoutDataObject extends LayoutDataObject
{

    // register layout item applicator
    static
    {
        // The static block runs once when the class loads, so the applicator is registered before
        // any instance applies settings.
        ApplyFactory.getInstance().registerApplicator(HDXSeriesLayoutDataObject.class, LayoutApplicator.class);

    }

 
    /** Constructor */
    public HDXSeriesLayoutDataObject()
    {
        super("layout"); // root element of a layout file
       
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception
    {
        // The superclass handles every setting first; the loop below only adds slot-number
        // handling on top of that.
        super.applySnapshotSettings(settings, level);
        for (SnapshotSetting setting : settings)
        {
            getLogger().debug(
                    "HDXSeriesLayoutDataObject->applySnapshotSettings setting: " + setting.getID() + " value: "
                            + setting.getValue());
            // Only IDs containing "slot.number" are acted on; an ID ending in "00" targets item 0,
            // one ending in "01" targets item 1, and any other ending is ignored.
            if (setting.getID().contains("slot.number"))
            {

                if (setting.getID().endsWith("00"))
                {
                    // The value stays 0 if parsing fails, and 0 means no slot is applied; for
                    // example, "abc" logs an error and skips item 0, while "3" applies slot 3.
                    int slotnumber = 0;
                    try
                    {
                        slotnumber = Integer.parseInt(setting.getValue());
                    }
                    catch (NumberFormatException e)
                    {
                        getLogger()
                                .error(
                                        "getSettingAsInt('" + setting.getValue() + "') failed: value is non-numerical: '"
                                                + setting.getValue() + "'.");
                    }

                    // getItem(0) can yield null when the layout has no first item, so the check
                    // below guards the call.
                    LayoutItem mainWindow = getItem(0);
                    if (slotnumber != 0 && mainWindow != null)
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
                        getLogger()
                                .error(
                                        "getSettingAsInt('" + setting.getValue() + "') failed: value is non-numerical: '"
                                                + setting.getValue() + "'.");
                    }

                    // Works like the "00" branch, but uses the item at index 1.
                    LayoutItem pipWindow = getItem(1);
                    if (slotnumber != 0 && pipWindow != null)
                    {
                        pipWindow.applySlotNumber(slotnumber);
                    }
                }
            }

        }

    }

    /** {@inheritDoc} */
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
    {
        // Each call builds a new empty list, so this layout object adds nothing to a snapshot.
        List<SnapshotSetting> settingsToSnap = new ArrayList<SnapshotSetting>();
        return settingsToSnap;
    }

    @Override
    public boolean isSettingAllowed(String name)
    {
        return true;    
    }
    
    protected void parseItem(Element el)
    {
    	// Items are appended in parse order, so the first parsed element becomes item 0 and the
    	// second becomes item 1, as the slot-number branches expect.
    	HDXSeriesLayoutItem item = new HDXSeriesLayoutItem(el);
    	add(item);        
    }  
    
}
