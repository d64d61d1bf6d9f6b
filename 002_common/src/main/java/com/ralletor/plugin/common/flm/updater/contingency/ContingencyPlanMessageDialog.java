package com.ralletor.plugin.common.flm.updater.contingency;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessagePanel;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

/**
 * Shown when the type of a device could not be read before an update. The contingency plan: when
 * the device's type was known from an earlier read, the user may go on with that type; otherwise,
 * or when the user declines, no type is given and the caller asks for one.
 */
public class ContingencyPlanMessageDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so all these dialogs share one translator of the common plug-in.
     */
    private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

    /** the last known type of the device, null when there is none */
    private final String knownType;

    /**
     * Set only when a button is pressed; until then it stays null.
     */
    private String projectorType;

    /**
     * @param parent the owner window
     * @param cause why reading the type failed
     * @param device the device to update
     */
    public ContingencyPlanMessageDialog(Window parent, Throwable cause, AbstractDeviceDataObject device) {
        super(parent, translationCore.translate("Device type could not be read"), true);
        String type = device.getRetrievedType();
        // A blank or whitespace-only type counts as unknown. A known type is kept trimmed, so
        // neither the question nor the result carries surrounding spaces.
        knownType = type == null || type.trim().length() == 0 ? null : type.trim();
        // The cause's message is put on its own line in parentheses. Without a cause or a message,
        // nothing is added.
        String reason = cause == null || cause.getMessage() == null ? "" : "\n(" + cause.getMessage() + ")";
        String msg = translationCore.translate("The type of device '%P%' could not be read.", device.getName()) + reason;
        if (knownType != null) {
            msg += "\n\n" + translationCore.translate("The last known type of the device is '%P%'. Continue the update with this type?", knownType);
            setButtons(YES | NO);
            // NO is both the default and the escape button, so neither of them goes on with a type
            // that was only known from an earlier read.
            setDefaultButtonID(NO);
            setEscapeButtonID(NO);
        } else {
            msg += "\n\n" + translationCore.translate("No type of this device is known. You will be asked to select it.");
            // Only OK is offered here, and it leads to null, since there is no type to go on with.
            setButtons(OK);
            setDefaultButtonID(OK);
            setEscapeButtonID(OK);
        }
        add(new MessagePanel(knownType != null ? MessagePanel.QUESTION : MessagePanel.WARNING, msg), BorderLayout.CENTER);
        packTo(new Dimension(400, 200));
    }

    @Override
    protected void onButtonPressed(int button) {
        // Only YES hands on the known type. NO and OK both leave null, so the caller asks for a
        // type.
        projectorType = button == YES ? knownType : null;
        closeDialog();
    }

    /** @return the type to go on with, or null when the user must select one */
    public String getProjectorType() {
        return projectorType;
    }
}
