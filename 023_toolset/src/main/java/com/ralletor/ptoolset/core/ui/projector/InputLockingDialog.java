package com.ralletor.ptoolset.core.ui.projector;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.WindowConstants;

/**
 * Modal dialog that shows and changes the input locking of a projector. {@link #refreshUI()} reads
 * the locking from the projector and shows the dialog. Subclasses build their own content in
 * {@link #initUI()}.
 */
public class InputLockingDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(InputLockingDialog.class);

    protected AbstractProjectorDataObject dao;
    private AdvancedInputLockingPanel panel;
    /**
     * Set before initUI runs, so the pack() inside initUI, which asks for the preferred size, does
     * not build the content a second time.
     */
    private boolean uiBuilt;

    public InputLockingDialog(AbstractProjectorDataObject dao) {
        // No owner; modal.
        super(null, TR.translate("Input locking"), true);
        this.dao = dao;
        // Disposing keeps the built content, so a later refreshUI shows it again without
        // rebuilding it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /** Builds the content; called once, before the dialog is first sized or shown. */
    protected void initUI() {
        panel = new AdvancedInputLockingPanel(dao, this);
        getContentPane().add(panel, BorderLayout.CENTER);
        setButtons(CLOSE);
        setEscapeButtonID(CLOSE);
        pack();
    }

    private void ensureUI() {
        if (!uiBuilt) {
            uiBuilt = true;
            initUI();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // The content may be asked for its size before the dialog is shown, so it is built here
        // too.
        ensureUI();
        return super.getPreferredSize();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            ensureUI();
        }
        super.setVisible(visible);
    }

    /** Reads the input locking of the projector and shows the dialog. */
    public void refreshUI() {
        ensureUI();
        // Reads the locking from the projector first, so the panel shows the current values.
        panel.refreshFromHardware();
        panel.refreshUI();
        // The dialog is modal, so this call returns only once it is closed.
        setVisible(true);
    }
}
