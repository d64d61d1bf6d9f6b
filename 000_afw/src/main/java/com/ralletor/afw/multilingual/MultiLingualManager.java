package com.ralletor.afw.multilingual;

import java.util.Locale;

/**
 * Keeps the language the texts are shown in: the language of the user's locale.
 */
public class MultiLingualManager {

    private static final MultiLingualManager instance = new MultiLingualManager();

    /**
     * Taken from the default locale when the class loads; a later Locale.setDefault does not
     * change it.
     */
    private final Language selectedLanguage = new Language(Locale.getDefault());

    private MultiLingualManager() {
    }

    public static MultiLingualManager getInstance() {
        return instance;
    }

    public Language getSelectedLanguage() {
        return selectedLanguage;
    }
}
