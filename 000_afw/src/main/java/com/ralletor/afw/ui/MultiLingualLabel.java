package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.translator.Translator;

import javax.swing.JLabel;

/**
 * A label whose text is a translation key.
 */
public class MultiLingualLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    private static final Translator translator = Translator.getInstanceFor(MultiLingualLabel.class);

    public MultiLingualLabel() {
    }

    public MultiLingualLabel(String key) {
        // The super constructor calls the overriding setText, so the key is shown translated.
        super(key);
    }

    @Override
    public void setText(String key) {
        super.setText(translator.translate(key));
    }
}
