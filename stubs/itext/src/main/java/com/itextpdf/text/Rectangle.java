/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle {

    public Rectangle(float llx, float lly, float urx, float ury) {
        super(llx, lly, urx, ury);
    }

    /** A copy of an OpenPDF rectangle. */
    public Rectangle(com.lowagie.text.Rectangle rect) {
        super(rect);
    }
}
