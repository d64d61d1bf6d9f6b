package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.translator.Translator;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button whose text is a translation key.
 */
public class MultiLingualButton extends JButton {

    private static final long serialVersionUID = 1L;

    /**
     * Every class of this package shares this one translator.
     */
    private static final Translator translator = Translator.getInstanceFor(MultiLingualButton.class);

    public MultiLingualButton(String key) {
        // JButton's constructor calls setText, so the override below translates the key. The
        // static translator already exists by then.
        super(key);
    }

    public MultiLingualButton(Icon icon) {
        super(icon);
    }

    /** A new "Apply" button. */
    public static MultiLingualButton createApplyButton() {
        // "Apply" is the translation key.
        return new MultiLingualButton("Apply");
    }

    /** A new "Cancel" button. */
    public static MultiLingualButton createCancelButton() {
        return new MultiLingualButton("Cancel");
    }

    @Override
    public void setText(String key) {
        // A null key stays null through translate.
        super.setText(translator.translate(key));
    }
}
