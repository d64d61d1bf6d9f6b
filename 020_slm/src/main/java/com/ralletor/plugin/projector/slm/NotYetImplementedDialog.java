package com.ralletor.plugin.projector.slm;

import com.ralletor.afw.Framework;
import com.ralletor.baseapp.util.CustomizableButtonDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * An empty dialog which will be encountered if the functionality of a component (button, menu item
 * &#133;) is needed but not yet available.
 */
public class NotYetImplementedDialog extends CustomizableButtonDialog
{
    private String nameOfComponent;

    /**
     * Instantiates dialog and shows "not yet implemented" info.
     */
    public NotYetImplementedDialog()
    {
        // Falls back to a fixed placeholder so the title and label never show the text null.
        this("component_unknown");
    }

    /**
     * Instantiates dialog and shows "not yet implemented" info.
     *
     * @param nameOfComponent
     *            is name of command which isn't yet implemented.
     */
    public NotYetImplementedDialog(String nameOfComponent)
    {
        this.nameOfComponent = nameOfComponent;
        setTitle("NotYetImplemented - " + nameOfComponent);
        initComponents();
        packTo(new Dimension(400, 200));
        Framework.getMainWindow().center(this);
        // Modality must be set before setVisible, because a modal dialog blocks inside setVisible
        // until it is closed; the constructor does not return until then.
        setModal(true);
        setVisible(true);
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());

        JLabel panel = new JLabel("Functionality is not yet implemented for '" + nameOfComponent + "'.");
        panel.setSize(new Dimension(200, 30));
        panel.setHorizontalAlignment(SwingConstants.CENTER);
        add(panel, BorderLayout.CENTER);
    }

    @Override
    protected void onButtonPressed(int i_buttonType)
    {
        // Button presses are ignored on purpose; the dialog only informs and takes no action.
        return;
    }

    @Override
    protected void onKeyPressed(int i_key)
    {
        return;
    }
}
