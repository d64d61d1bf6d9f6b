package com.ralletor.baseapp.util;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A Yes/No confirmation that can remember the answer: when the user ticks the remember box, the
 * button pressed is kept in the settings under {@link #setMessageToRemember(String) a key}, and
 * later showings of the dialog answer with it at once without appearing.
 */
public class ChoiceRememberingConfirmDialog extends MessageDialog {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(ChoiceRememberingConfirmDialog.class);

    private final JCheckBox rememberBox = new JCheckBox(TR.translate("Remember my choice"));
    private String settingKey;

    public ChoiceRememberingConfirmDialog(String title, String message, boolean rememberable) {
        this(null, title, message, rememberable);
    }

    /**
     * @param rememberable whether the user is offered to remember the choice
     */
    public ChoiceRememberingConfirmDialog(Window parent, String title, String message, boolean rememberable) {
        super(YES | NO, parent, message, MessagePanel.iconFor(MessagePanel.QUESTION));
        setTitle(title);
        setDefaultButtonID(YES);
        setEscapeButtonID(NO);
        // By default the key comes from the title, so dialogs with the same title share one
        // remembered choice unless setMessageToRemember gives each its own key.
        settingKey = "choicerem." + title;
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.add(rememberBox);
        // A hidden box turns remembering off both ways: nothing is stored, and a stored choice is
        // ignored.
        rememberBox.setVisible(rememberable);
        getContentPane().add(p, BorderLayout.SOUTH);
    }

    /** The settings key under which the choice is remembered. */
    public void setMessageToRemember(String key) {
        settingKey = key;
    }

    /** The text of the remember box. */
    public void setRememberMessage(String text) {
        rememberBox.setText(text);
    }

    /** The remembered button, 0 when none is remembered. */
    public int getRememberedChoice() {
        String v = Settings.getInstance().getSetting(settingKey);
        try {
            // The stored value is a button id, e.g. YES = 2 or NO = 4.
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Forgets the remembered choice, so that the dialog asks again. */
    public void resetRememberedChoice() {
        // The choice was stored as a kept setting, so removing it rewrites the file.
        Settings.getInstance().removeSetting(settingKey);
    }

    /** With a remembered choice the dialog is not shown and that choice counts as pressed. */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            int remembered = rememberBox.isVisible() ? getRememberedChoice() : 0;
            if (remembered != 0) {
                // Set so that getButtonPressed() returns the remembered answer, as if the dialog
                // had been shown.
                buttonPressed = remembered;
                dispose();
                return;
            }
        }
        super.setVisible(visible);
        // Only a modal showing returns after the dialog has closed, so only then is the answer
        // known. 0 means no button closed it.
        if (visible && isModal() && rememberBox.isSelected() && buttonPressed != 0) {
            // Kept on its own and written to the file at once.
            Settings.getInstance().setSetting(settingKey, String.valueOf(buttonPressed), true);
        }
    }
}
