package com.ralletor.plugin.projector.clm.core;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.filemgt.CLMInputFileDialog;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.filemgt.CLMLayoutFileDialog;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.input.CLMInputModeDialog;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.input.CLMInputSettingsDialog;
import com.ralletor.plugin.projector.clm.scan.ui.CLMProjectorScannerDialog;
import com.ralletor.plugin.projector.clm.scan.ui.CLMProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;
import com.ralletor.ptoolset.core.ui.projector.InputLockingDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * Handles getting UI objects
 * 
 */
public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler {
	/*** member attributes ***/
	private Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);

    /**
     * Retrieves a dialog for deleting input files. Appropriate to the Projector type.
     * @param projector The projector from whom the user can select an input to delete.
     * @return the dialog for selecting input to delete
     */
    protected Component getUIInputDelete(AbstractProjectorDataObject projector) {
        // Third argument true only in getUIInputLoadFit, second true only for save; the other
        // input dialogs pass false, false.
        CLMInputFileDialog inputDeleteDlg = new CLMInputFileDialog(projector, false, false);
        // Delete and rename need write permission on the profile; plain load and save leave it as
        // the dialog's default.
        inputDeleteDlg.getProfile().setProfileFilePermissions("w");
        inputDeleteDlg.setTitle(translator.translate("input delete")); //$NON-NLS-1$
        inputDeleteDlg.setActionButtonLabel(translator.translate("button filedlg delete")); //$NON-NLS-1$
        return inputDeleteDlg;
    }

    /**
     * Retrieves a dialog for loading input files. Appropriate to the Projector type.
     * @param projector The projector from whom the user can select an input layout.
     * @return the dialog for selecting input to load
     */
    protected Component getUIInputLoadAll(AbstractProjectorDataObject projector) {
        // Same construction as delete but without the write-permission restriction, since files
        // are only read.
        CLMInputFileDialog inputLoadAllDlg = new CLMInputFileDialog(projector, false, false);
        inputLoadAllDlg.setTitle(translator.translate("input load all")); //$NON-NLS-1$
        inputLoadAllDlg.setActionButtonLabel(translator.translate("button filedlg select")); //$NON-NLS-1$
        return inputLoadAllDlg;
    }
    /**
     * Differs from load-all only in the third constructor flag.
     */
    protected Component getUIInputLoadFit(AbstractProjectorDataObject projector) {
        CLMInputFileDialog inputLoadFitDlg = new CLMInputFileDialog(projector, false, true);
        inputLoadFitDlg.setTitle(translator.translate("input load fit")); //$NON-NLS-1$
        inputLoadFitDlg.setActionButtonLabel(translator.translate("button filedlg select")); //$NON-NLS-1$
		return inputLoadFitDlg;
	}

    /**
     * Retrieves a dialog for changing input mode. Appropriate to the Projector type.<BR>
     * Retrieve common baseapplication widget.
     * @param input The input from which the input mode is to be changed.
     * @return the dialog for changing the input mode.
     */
    protected Component getUIInputModeSelection(ProjectorInputDataObject input) {
        // The variable is named for locking but holds the input mode dialog.
        CLMInputModeDialog inputLockDlg = new CLMInputModeDialog(input);
        return inputLockDlg;
    }

    /**
     * Retrieves a dialog for locking an input. Appropriate to the Projector type.<BR>
     * Retrieve common baseapplication widget.
     * @param input The input which is to be locked.
     * @return the dialog for changing the input locking.
     */
    protected Component getUIInputLockSelection(ProjectorInputDataObject input) {
        // Built from the input's projector, not the input itself, so locking is offered per
        // projector.
        InputLockingDialog inputLockDlg = new InputLockingDialog(input.getProjector());
        return inputLockDlg;
    }

    /**
     * Retrieves a dialog for renaming input files. Appropriate to the Projector type.
     * @param projector The projector of which the user can rename an input.
     * @return the dialog for renaming an input file
     */
    protected Component getUIInputRename(AbstractProjectorDataObject projector) {
        CLMInputFileDialog inputRenameDlg = new CLMInputFileDialog(projector, false, false);
        inputRenameDlg.getProfile().setProfileFilePermissions("w");
        inputRenameDlg.setTitle(translator.translate("input rename")); //$NON-NLS-1$
        inputRenameDlg.setActionButtonLabel(translator.translate("button filedlg rename")); //$NON-NLS-1$
        return inputRenameDlg;
    }

    /*
     * (non-Javadoc)
     * 
     * @see AbstractGetUIExtensionHandler#getUIInputSave(AbstractProjectorDataObject)
     */
    protected Component getUIInputSave(AbstractProjectorDataObject projector) {
        // The true flag puts the dialog in save mode; load, rename and delete pass false.
        CLMInputFileDialog inputSaveDlg = new CLMInputFileDialog(projector, true, false);
        inputSaveDlg.setTitle(translator.translate("input save")); //$NON-NLS-1$
        inputSaveDlg.setActionButtonLabel(translator.translate("button filedlg save")); //$NON-NLS-1$
        return inputSaveDlg;
    }

    /*
     * (non-Javadoc)
     * 
     * @see AbstractGetUIExtensionHandler#getUIInputSettings(ProjectorInputDataObject)
     */
    protected Component getUIInputSettings(ProjectorInputDataObject input) {
        CLMInputSettingsDialog inputSettingsDlg = new CLMInputSettingsDialog(input);
        return inputSettingsDlg;
    }

    /**
     * Retrieves a dialog for deleting layout files. Appropriate to the Projector type.
     * @param projector The projector of which the user can delete an layout.
     * @return the dialog for deleting a layout file
     */
    protected Component getUILayoutDelete(AbstractProjectorDataObject projector) {
        // Layout dialogs take one flag; only the save variants pass true.
        CLMLayoutFileDialog layoutDeleteDlg = new CLMLayoutFileDialog(projector, false);
        layoutDeleteDlg.getProfile().setProfileFilePermissions("w");
        layoutDeleteDlg.setTitle(translator.translate("layout delete")); //$NON-NLS-1$
        layoutDeleteDlg.setActionButtonLabel(translator.translate("button filedlg delete")); //$NON-NLS-1$
        return layoutDeleteDlg;
    }

    /**
     * Retrieves a dialog for loading layout files. Appropriate to the Projector type.
     * @param projector The projector from whom the user can load an input layout.
     * @return the dialog for loading a layout file
     */
    protected Component getUILayoutLoad(AbstractProjectorDataObject projector) {
        CLMLayoutFileDialog layoutLoadDlg = new CLMLayoutFileDialog(projector, false);
        layoutLoadDlg.setTitle(translator.translate("layout load")); //$NON-NLS-1$
        layoutLoadDlg.setActionButtonLabel(translator.translate("button filedlg select")); //$NON-NLS-1$
        return layoutLoadDlg;
    }

    /**
     * Retrieves a dialog for renaming layout files. Appropriate to the Projector type.
     * @param projector The projector of which the user can rename a layout.
     * @return the dialog for renaming layout file
     */
    protected Component getUILayoutRename(AbstractProjectorDataObject projector) {
        CLMLayoutFileDialog layoutRenameDlg = new CLMLayoutFileDialog(projector, false);
        layoutRenameDlg.getProfile().setProfileFilePermissions("w");
        layoutRenameDlg.setTitle(translator.translate("layout rename")); //$NON-NLS-1$
        layoutRenameDlg.setActionButtonLabel(translator.translate("button filedlg rename")); //$NON-NLS-1$
        return layoutRenameDlg;
    }

    /**
     * Retrieves a dialog for saving layout files. Appropriate to the Projector type.
     * @param projector The projector on which the user wants to save a layout.
     * @return the dialog for saving a layout file
     */
    protected Component getUILayoutSave(AbstractProjectorDataObject projector) {
        CLMLayoutFileDialog layoutSaveDlg = new CLMLayoutFileDialog(projector, true);
        layoutSaveDlg.setTitle(translator.translate("layout save")); //$NON-NLS-1$
        layoutSaveDlg.setActionButtonLabel(translator.translate("button filedlg save")); //$NON-NLS-1$
        return layoutSaveDlg;
    }

    /*
     * (non-Javadoc)
     * 
     * @see AbstractGetUIExtensionHandler#getUILayoutSaveAs(AbstractProjectorDataObject)
     */
    protected Component getUILayoutSaveAs(AbstractProjectorDataObject projector) {
        // Unlike plain save, save-as requires write permission and also switches on save mode
        // explicitly.
        CLMLayoutFileDialog layoutSaveDlg = new CLMLayoutFileDialog(projector, true);
        layoutSaveDlg.getProfile().setProfileFilePermissions("w");
        layoutSaveDlg.setTitle(translator.translate("layout save as")); //$NON-NLS-1$
        layoutSaveDlg.setActionButtonLabel(translator.translate("button filedlg save")); //$NON-NLS-1$
        layoutSaveDlg.setSaveMode(true);
        return layoutSaveDlg;
    }
    
    /**
     * Return the UI for the advanced control (unsupported).
     * @param projector The projector for which the UI should be retrieved.
     * @return The UI or <code>null</code> if not available in this projector extension.
     */
    protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject projector) {
        // no getAdvancedControl dialog for CLM
    	return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see AbstractGetUIExtensionHandler#getUIProjectorScanEthernet()
     */
    protected Component getUIProjectorScanEthernet() {
        // The scanner dialog needs a Dialog or Frame parent; an owner of any other type falls
        // through to the framework frame.
        if (owner != null) {
            // use owner to instantiate with
            if (owner instanceof Dialog) {
                return new CLMProjectorScannerDialog((Dialog) owner);
            }
            else if (owner instanceof Frame) {
                return new CLMProjectorScannerDialog((Frame) owner);
            }
        }

        // no owner - use framework graphical root
        return new CLMProjectorScannerDialog(Framework.getParentFrame());
    }

    /*
     * (non-Javadoc)
     * 
     * @see AbstractGetUIExtensionHandler#getUIProjectorScanSerial()
     */
    protected Component getUIProjectorScanSerial() {
        // instantiate CLM serial scan dialog
        CLMProjectorSerialScanDialog projScanDlg = new CLMProjectorSerialScanDialog(Framework.getParentFrame());
        // Serial scanning ignores owner and always parents to the framework frame.
        return projScanDlg;
    }

}
