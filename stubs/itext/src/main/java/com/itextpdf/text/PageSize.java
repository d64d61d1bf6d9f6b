/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

public final class PageSize {

    /**
     * Only A4 is given here, while iText's PageSize has many more sizes.
     */
    public static final Rectangle A4 = new Rectangle(com.lowagie.text.PageSize.A4);

    private PageSize() {
    }
}
