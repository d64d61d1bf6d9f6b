/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

/** A document of the given page size; open, add elements (OpenPDF elements), close. */
public class Document extends com.lowagie.text.Document {

    public Document(Rectangle pageSize) {
        super(pageSize);
    }
}
