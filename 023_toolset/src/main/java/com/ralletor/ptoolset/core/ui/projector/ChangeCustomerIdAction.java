package com.ralletor.ptoolset.core.ui.projector;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.input.RenameDialog;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.util.ui.UIUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Asks a new customer identifier for a projector and writes it to the projector.
 */
public class ChangeCustomerIdAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(ChangeCustomerIdAction.class);

    private final AbstractProjectorDataObject projector;
    private final int maxLength;

    /**
     * @param projector the projector
     * @param maxLength the longest identifier the projector takes
     */
    public ChangeCustomerIdAction(AbstractProjectorDataObject projector, int maxLength) {
        super(TR.translate("Change customer identifier"));
        this.projector = projector;
        this.maxLength = maxLength;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RenameDialog dialog = new RenameDialog(maxLength);
        dialog.setTitle(TR.translate("Change customer identifier"));
        dialog.setLabelText(TR.translate("customer identifier (max. %P% characters):", String.valueOf(maxLength)));
        String current = projector.getCustomerIdentifier();
        // A null identifier is shown as empty text, so the dialog always starts with a string.
        dialog.setFileName(current == null ? "" : current);
        dialog.selectFileName(true);
        UIUtils.center(dialog);
        dialog.setVisible(true);
        // Cancelling applies nothing and leaves the projector as it was.
        if (dialog.isCancelled()) {
            return;
        }
        try {
            // The input is trimmed before it is applied, so input of only blanks is sent as an
            // empty identifier.
            projector.applySetting(AbstractProjectorDataObject.SETTING_CUSTOMER_IDENTIFIER, dialog.getFilename().trim());
        } catch (ApplyException ex) {
            // A failed apply is logged and shown as a warning; it is not thrown on to the caller.
            Logger.getInstanceFor(this).error("Could not change the customer identifier.", ex);
            MessageDialog.showWarningDialog(TR.translate("The customer identifier could not be changed."));
        }
    }
}
