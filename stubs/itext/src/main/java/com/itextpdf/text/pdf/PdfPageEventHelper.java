/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

/**
 * Page events typed with this package's writer and document; OpenPDF's callbacks are handed on to
 * them. Subclasses override the ones they need.
 */
public class PdfPageEventHelper extends com.lowagie.text.pdf.PdfPageEventHelper {

    /**
     * iText's other events, such as onCloseDocument, get no typed form here.
     */
    public void onOpenDocument(PdfWriter writer, Document document) {
    }

    public void onStartPage(PdfWriter writer, Document document) {
    }

    public void onEndPage(PdfWriter writer, Document document) {
    }

    @Override
    public final void onOpenDocument(com.lowagie.text.pdf.PdfWriter writer, com.lowagie.text.Document document) {
        onOpenDocument((PdfWriter) writer, ((PdfWriter) writer).document);
    }

    @Override
    public final void onStartPage(com.lowagie.text.pdf.PdfWriter writer, com.lowagie.text.Document document) {
        onStartPage((PdfWriter) writer, ((PdfWriter) writer).document);
    }

    @Override
    public final void onEndPage(com.lowagie.text.pdf.PdfWriter writer, com.lowagie.text.Document document) {
        onEndPage((PdfWriter) writer, ((PdfWriter) writer).document);
    }
}
