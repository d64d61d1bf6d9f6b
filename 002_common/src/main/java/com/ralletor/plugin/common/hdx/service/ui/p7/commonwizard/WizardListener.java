/*
 * Callback for each wizard step number, or -1 on reset.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard;

public interface WizardListener {
	public void doWizardStep(int wizardStep);
}
