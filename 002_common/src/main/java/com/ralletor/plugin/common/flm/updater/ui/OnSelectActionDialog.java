/*
 * Modal dialog that lists, for each file about to be installed, the messages of its on-select
 * actions, and records whether the user cancelled. initUI builds a GridBagLayout grid: a bold
 * filename row per file, separators between files, and one row per non-log action, with a warning
 * icon in column 0 for warn actions and the message text in column 1. Button 8 or the Escape key
 * mark the dialog as cancelled; any other button or key just closes it, and the caller reads
 * isCancelled afterwards.
 */
package com.ralletor.plugin.common.flm.updater.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.updater.FileToInstall;
import com.ralletor.plugin.common.flm.updater.updatepkg.AbstractBaseUpdateFile;
import com.ralletor.plugin.common.flm.updater.updatepkg.FileOnSelectAction;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class OnSelectActionDialog extends CustomizableButtonDialog {
    private static final long serialVersionUID = -5719799075674132911L;

    private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

    /**
     * Set only by button 8 or the Escape key; it stays false on any other close.
     */
    private boolean cancelled;

    private List<FileToInstall> files;

    /**
     * @param base
     *            the parent dialog, may be null
     * @param files
     *            the files whose on-select messages are shown
     */
    public OnSelectActionDialog(Dialog base, List<FileToInstall> files) {
        super(base, translationCore.translate("Messages before the update starts"), true);
        this.files = files;
        initUI();
        // Sizes the dialog to 500 by 300, then centers it on the parent dialog when one is given,
        // otherwise through the one-argument center call.
        packTo(new Dimension(500, 300));
        if (base != null) {
            UIUtils.center(this, base);
        } else {
            UIUtils.center(this);
        }
    }

    private void initUI() {
        JPanel mainBox = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        JLabel label = null;
        Font fileNameFont = new Font("verdana", Font.BOLD, 16);
        Font msgFont = new Font("verdana", Font.PLAIN, 12);
        // Next free grid row; it is incremented after each row is used, so rows stack in the order
        // that files and actions are visited.
        int y = 0;
        for (FileToInstall f : files) {
            // A separator goes before every file except the first; for example, three files give
            // two separators.
            if (y > 0) {
                c.gridx = 0;
                c.gridy = y++;
                c.gridwidth = 2;
                c.weightx = 1.0f;
                c.anchor = GridBagConstraints.LINE_START;
                mainBox.add(new JSeparator(), c);
            }
            AbstractBaseUpdateFile updFile = f.getUpdateFile();
            label = new JLabel(f.getFilename());
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setFont(fileNameFont);
            c.gridx = 0;
            c.gridy = y++;
            c.gridwidth = 2;
            c.weightx = 1.0f;
            c.anchor = GridBagConstraints.LINE_START;
            mainBox.add(label, c);
            // log actions are skipped entirely; a warn action adds an icon in column 0 on the
            // current row without advancing y, so its message in column 1 lines up with the icon.
            for (FileOnSelectAction action : updFile.getOnSelectActions()) {
                if (action.getAction().equals("log")) {
                    continue;
                } else if (action.getAction().equals("warn")) {
                    label = new JLabel();
                    label.setIcon(ImageLoader.getImageIcon("/images/general/warning16.gif"));
                    c.gridx = 0;
                    c.gridy = y;
                    c.gridwidth = 1;
                    c.weightx = 0.0f;
                    mainBox.add(label, c);
                }
                JTextArea ta = new JTextArea();
                ta.setText(action.getMessage());
                // Takes the background of the last label created, which is the warning icon for
                // warn actions and the filename label otherwise, so the text area matches the
                // labels.
                ta.setBackground(label.getBackground());
                ta.setFont(msgFont);
                c.gridx = 1;
                // y advances only here, so an icon and its message share a row. Example: a file
                // with one warn action and one other action uses row 0 for the filename, row 1 for
                // the icon and warn message, and row 2 for the other message.
                c.gridy = y++;
                c.gridwidth = 1;
                c.weightx = 0.0f;
                c.anchor = GridBagConstraints.LINE_START;
                mainBox.add(ta, c);
            }
        }
        JScrollPane sp = new JScrollPane(mainBox);
        sp.setBorder(new TitledBorder(translationCore.translate("Notifications")));
        add(sp, BorderLayout.NORTH);

        // 9, 1 and 8 are CustomizableButtonDialog button IDs; 1 is the default button and 8 the
        // escape button, which onButtonPressed treats as a cancel.
        setButtons(9);
        setDefaultButtonID(1);
        setEscapeButtonID(8);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /*
     * (non-Javadoc)
     * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onButtonPressed(int)
     */
    @Override
    protected void onButtonPressed(int button) {
        // Every button closes the dialog; only button 8 counts as a cancel.
        if (button == 8) {
            cancelled = true;
        }
        closeDialog();
    }

    /*
     * (non-Javadoc)
     * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onKeyPressed(int)
     */
    @Override
    protected void onKeyPressed(int key) {
        // Any key routed here closes the dialog; only Escape counts as a cancel.
        if (key == KeyEvent.VK_ESCAPE) {
            cancelled = true;
        }
        closeDialog();
    }

}
