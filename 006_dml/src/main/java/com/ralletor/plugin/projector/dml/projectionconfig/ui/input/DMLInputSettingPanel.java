/*
 * Tailors the generic input settings panel to a DML input by answering its hook methods. Contrast,
 * brightness and saturation are the only settings, each shown as a disabled 0 to 255 box starting
 * at 127. The color temperature, input balance and auto align controls are shown; the aspect
 * ratio, data path and interlaced controls are hidden. Control handlers open a dialog owned by
 * parentDlg and, once it returns, mark the panel changed if the dialog reports a change. Auto
 * align calls the DML data object and then queues refreshUI, which enables the auto align button
 * only for a non-video source with a signal.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.input;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel;
import com.ralletor.ptoolset.core.ui.input.InputBalanceDialog;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * The panel used to show the settings of a specific DML input.
 */
public class DMLInputSettingPanel extends DefaultInputSettingsPanel {

   private static final long serialVersionUID = -1293043033812470310L;
   /**
    * createPropertyBox builds a box for exactly these three keys and returns null for any other
    * key.
    */
   private static final String[] SUPPORTED_SETTINGS = new String[] { "input.contrast",
         "input.brightness", "input.saturation" };
   private static Translator translator = Translator
         .getInstanceFor(DMLPlugin.class);
   /**
    * Owner passed to each dialog opened from this panel.
    */
   private DMLInputSettingsDialog parentDlg;
   
   private JButton btAutoContrast;
   
   /**
    * Constructor.
    * 
    * @param inputDAO
    *           the data object used to access the input.
    * @param parent
    *           the parent dialog.
    */
   public DMLInputSettingPanel(ProjectorInputDataObject inputDAO, DMLInputSettingsDialog parent) {
      super(inputDAO, 0);
      parentDlg = parent;
   }

   private void onAutoAdjustContrastPressed() {
   
	   DMLInputDataObject dmlInput = (DMLInputDataObject) inputDAO;
	   try {
		   dmlInput.applyAutoContrastBrightness();
	   } catch (Exception e) {
		   getLogger().error("Failed to auto ajdust contrast/brightness: " + e.getMessage());
	   }
		
	   Runnable r = new Runnable() {
		   public void run() {
			   refreshUI();
		   }
	   };
			
	   SwingUtilities.invokeLater(r);
   }
   
   @Override
   protected String[] getSupportedInputSettings() {
      // The same static array is returned to every panel instance.
      return SUPPORTED_SETTINGS;
   }
   
   @Override
   protected boolean checkShowAspectRatioControl() {
	   return false;
   }
   
   @Override
   protected boolean checkShowColorTemperatureControl() {
      return true;
   }
   
   @Override
   protected boolean checkShowDataPathControl() {
	   return false;
   }   
   
   @Override
   protected boolean checkShowInputBalanceControl() {
      return true;
   }
   
   @Override
   protected boolean checkShowInterlacedControl() {
	   return false;
   }
   
   @Override
   protected boolean checkShowAutoAlignControl() {
	   return true;
   }      
     
   @Override
   protected void onAspectRatioControl() {
      // Create and show the dialog.
      DMLAspectRatioDialog dialog = new DMLAspectRatioDialog(parentDlg, inputDAO);
      dialog.setVisible(true);
      // Did the data change?
      if (dialog.hasChanged()) {
         setDataChanged(true);
      }
   }  
   
   @Override
   protected void onColorTemperatureControl() {
      // Create and show the dialog.
	  DMLInputColorBalanceDialog dialog = new DMLInputColorBalanceDialog(parentDlg, inputDAO);
      dialog.setVisible(true);

      // Did the data change?
      if (dialog.hasChanged()) {
         setDataChanged(true);
      }
   }

   @Override
   protected void onInputBalanceControl() {
      // Create and show the dialog.
      InputBalanceDialog dialog = new InputBalanceDialog(parentDlg, inputDAO);
      // Links the balance dialog back to this panel before it is shown.
      dialog.setParentInputSettingsPanel(this);
      dialog.setVisible(true);

      // Did the data change?
      if (dialog.hasChanged()) {
         setDataChanged(true);
      }
   }   
   
   @Override
   protected void onAutoAlignControl() {
	   
	   // The cast requires the panel's input to be a DMLInputDataObject; any other type throws
	   // ClassCastException here.
	   DMLInputDataObject dmlInput = (DMLInputDataObject) inputDAO;
		// Connection and apply failures are ignored, and the refresh below is queued whether or
		// not the apply worked.
		try {
			dmlInput.applyAutoAlign();
		} catch (ConnectionException e) {
		} catch (ApplyException e) {
		}
		
		Runnable r = new Runnable() {
			public void run() {
				refreshUI();
			}
		};
		
		// invokeLater runs refreshUI on the Swing event thread after the current event finishes.
		SwingUtilities.invokeLater(r);
   }
   
   @Override
   public synchronized void refreshUI() {
	   super.refreshUI();
	   
	   // Order matters: with no signal, the no-signal tooltip wins even for a video source. Only a
	   // non-video source with a signal enables the button and clears the tooltip.
	   if (!inputDAO.hasSignal()) {
		   btAutoAlign.setEnabled(false);
		   btAutoAlign.setToolTipText(translator.translate("Auto alignment is not available when there's no signal."));
	   } 
	   else if (inputDAO.isVideoSource()) {
		   btAutoAlign.setEnabled(false);
		   btAutoAlign.setToolTipText(translator.translate("Auto alignment is not available for video sources."));
	   }
	   else {
		   btAutoAlign.setEnabled(true);
		   btAutoAlign.setToolTipText(null);
	   }
   }

   
   @Override
   protected Container buildViewportAdjustmentPanel() {
      // Build the default viewport panel, but show the auto align panel instead.
      super.buildViewportAdjustmentPanel();
      // The container built by super is discarded; only the auto align panel is returned.
      return buildAutoAlignPanel();
   }
   
   @Override
   protected InputSettingPropertyBox createPropertyBox(String setting) {
      InputSettingPropertyBox box = null;
      if (setting.equals("input.contrast")) {
         box = new InputSettingPropertyBox(translator.translate("Contrast"), 0, 255, 127);
         // Each box is created disabled, so these values are shown but not edited here.
         box.setEnabled(false);
      } else if (setting.equals("input.brightness")) {
         box = new InputSettingPropertyBox(translator.translate("Brightness"), 0, 255, 127);
         box.setEnabled(false);
      } else if (setting.equals("input.saturation")) {
         box = new InputSettingPropertyBox(translator.translate("Saturation"), 0, 255, 127);
         box.setEnabled(false);
      }
      
      return box;      
   }
}
