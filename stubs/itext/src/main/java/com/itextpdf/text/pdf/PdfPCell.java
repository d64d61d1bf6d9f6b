/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Phrase;

public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {

    public PdfPCell(Phrase phrase) {
        super(phrase);
    }
}
