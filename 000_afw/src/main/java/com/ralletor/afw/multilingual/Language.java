package com.ralletor.afw.multilingual;

import java.util.Locale;

/**
 * A language the program's texts can be shown in.
 */
public class Language {

    private final Locale locale;

    public Language(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        // The language's name in that language itself, e.g. German shows as "Deutsch".
        return locale.getDisplayLanguage(locale);
    }
}
