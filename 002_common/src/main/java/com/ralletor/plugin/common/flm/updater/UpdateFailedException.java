package com.ralletor.plugin.common.flm.updater;

import com.ralletor.plugin.common.flm.updater.ui.UpdateFailedExceptionDialog;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Carries the package name and the XML log elements of a failed update, so they can be shown in a
 * dialog.
 */
public class UpdateFailedException extends Exception {

    private static final long serialVersionUID = 3518351537427673449L;

    private String pkgName;
    private List<Element> logMessages;

    /**
     * Creates a new UpdateFailedException for the given package and messages.
     * 
     * @param pkgName
     * @param msgs
     */
    public UpdateFailedException(String pkgName, List<Element> msgs) {
        super("Update of package '" + pkgName + "' failed.");
        this.pkgName = pkgName;
        // The list is copied, so later changes to the caller's list are not seen here. A null list
        // throws.
        this.logMessages = new ArrayList<Element>(msgs);
    }

    /**
     * Returns the name of the update package.
     * 
     * @return the package name
     */
    public String getPackageName() {
        return pkgName;
    }

    /**
     * Returns the log messages.
     * 
     * @return the list of log message elements
     */
    public List<Element> getLogMessages() {
        return logMessages;
    }

    /**
     * Shows the update error.
     * 
     * @param parent
     */
    public void show(Dialog parent) {
        show(parent, false);
    }

    /**
     * Shows the update error.
     * 
     * @param parent
     * @param modal
     */
    public void show(Dialog parent, boolean modal) {
        // Without a parent, the dialog is created unowned.
        UpdateFailedExceptionDialog dlg = null;

        if (parent != null) {
            dlg = new UpdateFailedExceptionDialog(parent, this, modal);
        } else {
            dlg = new UpdateFailedExceptionDialog(this, modal);
        }
        dlg.setVisible(true);
    }

}
