package com.ralletor.ptoolset.core.ui.input;

import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.toolset.core.ui.ToolsetValidatingTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog that asks a new name for a file.
 */
public class RenameDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    protected ToolsetValidatingTextField textInput;
    private final JLabel label = new JLabel();

    public RenameDialog() {
        this(0);
    }

    /** @param maximumLength the longest name allowed, 0 for no limit */
    public RenameDialog(int maximumLength) {
        super(null, "", true);
        // The field is created here, during construction. The null check in getTextInput keeps a
        // field that already exists.
        getTextInput(maximumLength);
        JPanel p = new JPanel(new BorderLayout(0, 5));
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        p.add(label, BorderLayout.NORTH);
        p.add(textInput, BorderLayout.CENTER);
        getContentPane().add(p, BorderLayout.CENTER);
        setButtons(OK | CANCEL);
        setDefaultButtonID(OK);
        setEscapeButtonID(CANCEL);
        pack();
    }

    /** Creates {@link #textInput}, limited to the given length when above 0. */
    protected void getTextInput(int maximumLength) {
        if (textInput == null) {
            // A length of 0 or less gives a field without a length limit.
            textInput = maximumLength > 0 ? new ToolsetValidatingTextField(maximumLength, "") : new ToolsetValidatingTextField();
            textInput.setPreferredSize(new Dimension(200, 24));
        }
    }

    public void setLabelText(String text) {
        label.setText(text);
        pack();
    }

    public void setFileName(String name) {
        textInput.setText(name);
    }

    /** The name typed. */
    public String getFilename() {
        return textInput.getText();
    }

    /** Selects the name (without its extension when it has one) so that typing replaces it. */
    public void selectFileName(boolean select) {
        if (select) {
            String t = textInput.getText();
            int dot = t.lastIndexOf('.');
            // Only a dot after the first character counts as an extension. "name.txt" selects
            // "name", while ".profile" or a name without a dot is selected whole.
            textInput.select(0, dot > 0 ? dot : t.length());
            textInput.requestFocusInWindow();
        }
    }

    /** @return true unless the dialog was closed with OK */
    public boolean isCancelled() {
        // Any close other than OK counts as cancelled.
        return buttonPressed != OK;
    }

    @Override
    protected void onButtonPressed(int button) {
        // OK with an invalid name leaves the dialog open.
        if (button == OK && !textInput.isValueValid()) {
            return;
        }
        closeDialog();
    }
}
