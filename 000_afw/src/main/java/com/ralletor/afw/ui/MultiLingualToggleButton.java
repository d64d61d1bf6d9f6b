package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.translator.Translator;

import javax.swing.JToggleButton;

/**
 * A toggle button whose text and tooltip are translation keys.
 */
public class MultiLingualToggleButton extends JToggleButton {

    private static final long serialVersionUID = 1L;

    private static final Translator translator = Translator.getInstanceFor(MultiLingualToggleButton.class);

    public MultiLingualToggleButton() {
    }

    public MultiLingualToggleButton(String key) {
        // The super constructor calls the overriding setText, so the key is shown translated.
        super(key);
    }

    @Override
    public void setText(String key) {
        super.setText(translator.translate(key));
    }

    @Override
    public void setToolTipText(String key) {
        // A null key gives null, which removes the tooltip.
        super.setToolTipText(translator.translate(key));
    }
}
