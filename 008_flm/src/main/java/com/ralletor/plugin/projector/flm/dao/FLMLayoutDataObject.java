/*
 * Holds the layout of an FLM projector. XML items are parsed into FLMLayoutItem objects, and
 * applying goes through LayoutApplicator rather than the FLM applicator. Snapshots add the slot
 * numbers of item 0 (main window) and item 1 (PIP window) as "slot.number.00" and
 * "slot.number.01", placed before the inherited settings. Restoring first lets the parent apply
 * the whole list, then scans the list again and applies those two slot numbers to the matching
 * items.
 */
package com.ralletor.plugin.projector.flm.dao;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.layout.FLMLayoutItem;
import com.ralletor.ptoolset.core.applicator.LayoutApplicator;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class FLMLayoutDataObject extends LayoutDataObject {
  /**
   * The translator supplies the labels shown for the two slot number snapshot entries.
   */
  private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);
  private static final long serialVersionUID = 1L;
  static {
    ApplyFactory.getInstance().registerApplicator( FLMLayoutDataObject.class, LayoutApplicator.class );
  }

  public FLMLayoutDataObject() {
    super( "layout" );
  }

  @Override
  public void applySnapshotSettings(final List<SnapshotSetting> snapList, final SnapshotLevel level ) throws Exception {
    super.applySnapshotSettings(snapList, level);

    // This second pass over the same list routes IDs that contain "slot.number" by their ending:
    // "00" goes to item 0 and "01" to item 1. Other IDs are left to the parent.
    for(SnapshotSetting setting : snapList ){
      getLogger().debug("FLMLayoutDataObject->"+"applySnapshotSettings setting: "+setting.getID()+" value: "+setting.getValue());
      if(setting.getID().contains("slot.number")) {
        if (setting.getID().endsWith("00")) {
          int slotnumber = 0;
          try {
            // A non-numeric value is logged and leaves slotnumber at 0, which skips the apply
            // below; a stored "0" is skipped the same way. For example, "slot.number.00" with
            // value "4" applies slot 4 to the main window.
            slotnumber = Integer.parseInt(setting.getValue());
          } catch (NumberFormatException e) {
            getLogger().error("getSettingAsInt('" + setting.getValue() + "') failed: value is non-numerical: '" + setting.getValue() + "'.");
          }
          LayoutItem Mainwindow = getItem(0);
          // Nothing is applied when the layout has no item at that index.
          if(slotnumber != 0 && Mainwindow != null)
            Mainwindow.applySlotNumber(slotnumber);
        }else if(setting.getID().endsWith("01")){
          int slotnumber = 0;
          try {
            slotnumber = Integer.parseInt(setting.getValue());
          } catch (NumberFormatException e) {
            getLogger().error("getSettingAsInt('" + setting.getValue() + "') failed: value is non-numerical: '" + setting.getValue() + "'.");
          }
          LayoutItem PIPwindow = getItem(1);
          if(slotnumber != 0 && PIPwindow != null)
            PIPwindow.applySlotNumber(slotnumber);
        }
      }
    }


  }

  @Override
  public List<SnapshotSetting> getSnapshotSettings( SnapshotLevel level ) {
    List<SnapshotSetting> settingsToSnap = new ArrayList<SnapshotSetting>();

    /* Special Settings: slot.number */
    if(level.getAttributeValue().equals("config.layout") || level.getAttributeValue().equals("config.all")) {
      LayoutItem MainWindow = getItem(0);
      try {
        // The retrieve call refreshes the item's slot number before it is read. Any exception logs
        // an error and leaves that entry out, while the other window and the inherited settings
        // are still collected.
        ApplyFactory.getInstance().retrieve(MainWindow,"slot.number");
        SnapshotSetting snapSetting = new SnapshotSetting( "slot.number"+".00",String.valueOf(MainWindow.getSlotNumber()), translator.translate( "snapshot layout, main window, slot number" ) );
        settingsToSnap.add(snapSetting);
      } catch (Exception e) {
        getLogger().error("Failed to retrieve 'slot.number' for MAIN while taking snapshot.");
      }

      LayoutItem PIPWindow= getItem(1);
      try {
        ApplyFactory.getInstance().retrieve(PIPWindow,"slot.number");
        SnapshotSetting snapSetting = new SnapshotSetting("slot.number"+".01", String.valueOf(PIPWindow.getSlotNumber()), translator.translate( "snapshot layout, pip window, slot number" )  );
        settingsToSnap.add(snapSetting);
      } catch (Exception e) {
        getLogger().error("Failed to retrieve 'slot.number' for PIP while taking snapshot.");
      }

    }

    // The inherited settings follow the slot entries in the returned list.
    settingsToSnap.addAll(super.getSnapshotSettings(level));

    return settingsToSnap;
  }

  @Override
  public boolean isSettingAllowed( final String SETTING_NAME ) {
    return true;
  }

  @Override
  protected void parseItem( Element element ) {
    // Each parsed element becomes an FLMLayoutItem. The snapshot code reaches the main and PIP
    // windows by index 0 and 1.
    FLMLayoutItem item = new FLMLayoutItem( element );
    this.add( item );
  }

}
