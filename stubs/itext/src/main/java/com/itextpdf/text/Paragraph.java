/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {

    private static final long serialVersionUID = 1L;

    public Paragraph(String text, Font font) {
        super(text, font);
    }
}
