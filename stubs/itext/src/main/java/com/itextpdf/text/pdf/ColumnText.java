/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Phrase;

public final class ColumnText {

    private ColumnText() {
    }

    /** Writes one line of text at (x, y) on the canvas, aligned on that point and rotated by the angle. */
    public static void showTextAligned(com.lowagie.text.pdf.PdfContentByte canvas, int alignment, Phrase phrase,
            float x, float y, float rotation) {
        com.lowagie.text.pdf.ColumnText.showTextAligned(canvas, alignment, phrase, x, y, rotation);
    }
}
