/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text.pdf;

import java.io.IOException;

import com.itextpdf.text.DocumentException;

/** Wraps an OpenPDF font, which is abstract with its own kinds of fonts. */
public class BaseFont {

    public static final String TIMES_ROMAN = com.lowagie.text.pdf.BaseFont.TIMES_ROMAN;
    public static final String CP1252 = com.lowagie.text.pdf.BaseFont.CP1252;
    public static final boolean EMBEDDED = com.lowagie.text.pdf.BaseFont.EMBEDDED;

    private final com.lowagie.text.pdf.BaseFont font;

    private BaseFont(com.lowagie.text.pdf.BaseFont font) {
        this.font = font;
    }

    public static BaseFont createFont(String name, String encoding, boolean embedded)
            throws DocumentException, IOException {
        try {
            return new BaseFont(com.lowagie.text.pdf.BaseFont.createFont(name, encoding, embedded));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    /** @return the OpenPDF font that does the work */
    public com.lowagie.text.pdf.BaseFont getOpenPdfFont() {
        return font;
    }
}
