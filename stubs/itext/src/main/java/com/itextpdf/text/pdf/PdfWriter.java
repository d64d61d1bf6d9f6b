/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text.pdf;

import java.io.OutputStream;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;

/** Writes a document as PDF to a stream; page events get this writer and the document. */
public class PdfWriter extends com.lowagie.text.pdf.PdfWriter {

    /** The document written, handed to the page events (OpenPDF hands its internal one). */
    final Document document;

    private PdfWriter(com.lowagie.text.pdf.PdfDocument pdf, OutputStream os, Document document) {
        super(pdf, os);
        this.document = document;
    }

    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        try {
            com.lowagie.text.pdf.PdfDocument pdf = new com.lowagie.text.pdf.PdfDocument();
            document.addDocListener(pdf);
            PdfWriter writer = new PdfWriter(pdf, os, document);
            pdf.addWriter(writer);
            return writer;
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    @Override
    public Rectangle getBoxSize(String boxName) {
        com.lowagie.text.Rectangle r = super.getBoxSize(boxName);
        return r == null ? null : new Rectangle(r);
    }
}
