/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

/** Checked exception of a failed document operation; carries the OpenPDF cause. */
public class DocumentException extends Exception {

    private static final long serialVersionUID = 1L;

    public DocumentException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
