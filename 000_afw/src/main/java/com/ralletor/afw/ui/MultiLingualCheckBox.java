package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.translator.Translator;

import javax.swing.JCheckBox;

/**
 * A check box whose text is a translation key.
 */
public class MultiLingualCheckBox extends JCheckBox {

    private static final long serialVersionUID = 1L;

    private static final Translator translator = Translator.getInstanceFor(MultiLingualCheckBox.class);

    public MultiLingualCheckBox() {
    }

    public MultiLingualCheckBox(String key) {
        // The super constructor calls the overriding setText, so the key is shown translated.
        super(key);
    }

    @Override
    public void setText(String key) {
        // A null key stays null through translate.
        super.setText(translator.translate(key));
    }
}
