package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.translator.Translator;

import javax.swing.border.TitledBorder;

/**
 * A titled border whose title is a translation key.
 */
public class MultiLingualTitledBorder extends TitledBorder {

    private static final long serialVersionUID = 1L;

    private static final Translator translator = Translator.getInstanceFor(MultiLingualTitledBorder.class);

    public MultiLingualTitledBorder(String key) {
        // Translated here, before TitledBorder stores the title; later changes go through
        // setTitle.
        super(translator.translate(key));
    }

    @Override
    public void setTitle(String key) {
        super.setTitle(translator.translate(key));
    }
}
