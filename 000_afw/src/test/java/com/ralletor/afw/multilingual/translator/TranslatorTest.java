package com.ralletor.afw.multilingual.translator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TranslatorTest {

    @Test
    void keyWithoutTextIsAnsweredWithItsPlaceholdersFilled() {
        Translator tr = Translator.getInstanceFor(TranslatorTest.class);
        // A key with no text is returned unchanged.
        assertEquals("projconfig.lbl", tr.translate("projconfig.lbl"));
        // Values fill the placeholders in order, whatever their names; "$1" is put in literally.
        assertEquals("Lamp 2 of 4 $1", tr.translate("Lamp %N% of %M% %X%", "2", "4", "$1"));
        // Without values, the placeholders stay as they are written.
        assertEquals("only %A% one %B%", tr.translate("only %A% one %B%"));
        // A placeholder left over after the values run out stays as it is.
        assertEquals("x 7 %B%", Translator.tr_nc("x %A% %B%", "7"));
    }
}
