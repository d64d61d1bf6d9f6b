package com.ralletor.baseapp.util.wizard;

/**
 * Told when a {@link WizardDialog} ends.
 */
public interface WizardListener {

    /** The user cancelled the wizard. */
    void wizardCancelled();

    /** The user finished the wizard on its last page. */
    void wizardDone();
}
