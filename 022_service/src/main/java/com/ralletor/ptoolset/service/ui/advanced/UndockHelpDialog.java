package com.ralletor.ptoolset.service.ui.advanced;

import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.util.ServiceModuleUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Shows the help of a service screen in a window of its own, beside the program (not modal).
 */
public class UndockHelpDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    public UndockHelpDialog(ServiceScreenDAO serviceScreen) {
        // With no owner and not modal, the help stays open while the user keeps working in the
        // program.
        super(null, serviceScreen.getScreenName(), false);
        JEditorPane editorPane = new JEditorPane();
        editorPane.setEditable(false);
        editorPane.setContentType("text/html");
        URL url = ServiceModuleUtil.getURLForHelp(serviceScreen.getScreenHelp());
        try {
            if (url == null) {
                // A missing page goes through the same catch as a failed load, so both are logged
                // and the dialog still opens with an empty pane.
                throw new IOException("no such help page");
            }
            editorPane.setPage(url);
        } catch (IOException e) {
            getLogger().error("Error while loading help file '" + serviceScreen.getScreenHelp() + "'.", e);
        }
        add(new JScrollPane(editorPane), BorderLayout.CENTER);
        setButtons(CLOSE);
        setDefaultButtonID(CLOSE);
        setEscapeButtonID(CLOSE);
        packTo(new Dimension(500, 600));
    }

    @Override
    protected void onButtonPressed(int button) {
        closeDialog();
    }
}
