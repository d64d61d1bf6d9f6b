package com.ralletor.plugin.projector.cheeta.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.cheeta.scan.ui.CheetaProjectorScannerDialog;
import com.ralletor.plugin.projector.cheeta.scan.ui.CheetaProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * This class handles the GET_UI extension hooks
 */
public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler
{
  /**
   * Get the UI for deleting an input
   * 
   * @param projector
   *          The projector
   * @return UI Dialog
   */
  protected Component getUIInputDelete(AbstractProjectorDataObject projector)
  {
    // Not supported by LION.
    throw new IllegalStateException("Not supported by LION.");
  }// getUIInputDelete

  /**
   * Get the UI for loading all inputs
   * 
   * @param projector
   *          The projector
   * @return UI Dialog
   */
  protected Component getUIInputLoadAll(AbstractProjectorDataObject projector)
  {
    // Not supported by LION.
    throw new IllegalStateException("Not supported by LION.");
  }// getUIInputLoadAll

  /**
   * Get the dialog for loading a matching input
   * 
   * @param projector
   *          The projector
   * @return UI Dialog
   */
  protected Component getUIInputLoadFit(AbstractProjectorDataObject projector)
  {
    // Not supported by LION.
    throw new IllegalStateException("Not supported by LION.");
  }// getUIInputLoadFit

  /**
   * Get the UI for the mode selection
   * 
   * @param input
   *          The input
   * @return the mode selection UI
   */
  protected Component getUIInputModeSelection(ProjectorInputDataObject input)
  {
    // Not supported by LION.
    throw new IllegalStateException("Not supported by LION.");
  }// getUIInputModeSelection

  /**
   * Get the UI for the lock
   * 
   * @param input
   *          The input
   * @return the lock UI
   */
  protected Component getUIInputLockSelection(ProjectorInputDataObject input)
  {
    // Not supported by LION.
    throw new IllegalStateException("Not supported by LION.");
  }// getUIInputLockSelection

  /**
   * Get the UI for renaming an input
   * 
   * @param projector
   *          The projector
   * @return the renaming dialog
   */
  protected Component getUIInputRename(AbstractProjectorDataObject projector)
  {
    // Not supported by LION.
    throw new IllegalStateException("Not supported by LION.");
  }// getUIInputRename

  /**
   * Get the UI for saving an input
   * 
   * @param projector
   *          The projector
   * @return UI
   */
  protected Component getUIInputSave(AbstractProjectorDataObject projector)
  {
    // Not supported by LION.
    throw new IllegalStateException("Not supported by LION.");
  }// getUIInputSave

  /**
   * Get the UI for an input's settings
   * 
   * @param input
   *          The input
   * @return UI for the settings
   */
  protected Component getUIInputSettings(ProjectorInputDataObject input)
  {
    // Not supported by LION.
    throw new IllegalStateException("Not supported by LION.");
  }// getUIInputSettings

  /**
   * Get the user interface for a dialog asking to delete a layout.
   * 
   * @param projector
   *          The projector
   * @return The dialog
   */
  protected Component getUILayoutDelete(AbstractProjectorDataObject projector)
  {
    // Not supported by LION.
    throw new IllegalStateException("Not supported by LION.");
  }// getUILayoutDelete

  /**
   * Gets the user interface for the load layouts dialog
   * 
   * @param projector
   *          The projector
   * @return The dialog
   */
  protected Component getUILayoutLoad(AbstractProjectorDataObject projector)
  {
    // Not supported by LION.
    throw new IllegalStateException("Not supported by LION.");
  }// getUILayoutLoad

  /**
   * Gets the user interface for the dialog that asks the user to rename the
   * layout
   * 
   * @param projector
   *          The projector
   * @return The dialog
   */
  protected Component getUILayoutRename(AbstractProjectorDataObject projector)
  {
    // Not supported by LION.
    throw new IllegalStateException("Not supported by LION.");
  }// getUILayoutRename

  /**
   * Gets the user interface for the save layout dialog
   * 
   * @param projector
   *          The projector
   * @return The dialog
   */
  protected Component getUILayoutSave(AbstractProjectorDataObject projector)
  {
    // Not supported by LION.
    throw new IllegalStateException("Not supported by LION.");
  }// getUILayoutSave

  /**
   * Gets the user interface for the save layout as dialog
   * 
   * @param projector
   *          The projector
   * @return The dialog
   */
  protected Component getUILayoutSaveAs(AbstractProjectorDataObject projector)
  {
    // Not supported by LION.
    throw new IllegalStateException("Not supported by LION.");
  }// getUILayoutSaveAs

  /**
   * Get the projector ui for accessing advanced control
   * 
   * @param projector
   *          projector
   * @return advanced control
   */
  protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject projector)
  {
    // No advanced control UI exists; callers must handle null.
    return null;
  }// getUIProjectorAdvancedControl

  /**
   * Get the ui for scanning for projectors
   * 
   * @return scanner
   */
  protected Component getUIProjectorScanEthernet()
  {
    // The scanner dialog is parented to the owner when it is a Dialog or Frame; otherwise the
    // framework's parent frame is used.
    if (owner != null)
    {
      if (owner instanceof Dialog)
      {
        return new CheetaProjectorScannerDialog((Dialog)owner);
      }
      else if (owner instanceof Frame)
      {
        return new CheetaProjectorScannerDialog((Frame)owner);
      }
    }// if

    // Reached when owner is null or is some other component type.
    return new CheetaProjectorScannerDialog(Framework.getParentFrame());
  }// getUIProjectorScanEthernet

  /**
   * Get the ui for serial scanning
   * 
   * @return scanner serial ui
   */
  protected Component getUIProjectorScanSerial()
  {
    // Always uses the framework's parent frame, ignoring owner, unlike the Ethernet scan.
    CheetaProjectorSerialScanDialog dlg = new CheetaProjectorSerialScanDialog(Framework.getParentFrame());

    // return dialog
    return dlg;
  }// getUIProjectorScanSerial
}// GetUI_ExtensionHandler
