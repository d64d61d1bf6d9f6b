/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase {

    private static final long serialVersionUID = 1L;

    public Phrase(String text, Font font) {
        super(text, font);
    }
}
