package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.translator.Translator;

/**
 * A multi-line label whose text is a translation key.
 */
public class MultiLingualMultiLineLabel extends MultiLineLabel {

    private static final long serialVersionUID = 1L;

    private static final Translator translator = Translator.getInstanceFor(MultiLingualMultiLineLabel.class);

    public MultiLingualMultiLineLabel(int rows, int columns) {
        // Text set later through setText is translated.
        super(rows, columns);
    }

    @Override
    public void setText(String key) {
        // A null key stays null through translate.
        super.setText(translator.translate(key));
    }
}
