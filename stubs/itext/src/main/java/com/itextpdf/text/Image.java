/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

import java.awt.Color;
import java.io.IOException;

import com.lowagie.text.BadElementException;

public class Image extends com.lowagie.text.Image {

    private Image(com.lowagie.text.Image image) {
        super(image);
    }

    /** The image of an AWT image; pixels of the given colour (or none when null) become transparent. */
    public static Image getInstance(java.awt.Image image, Color color) throws BadElementException, IOException {
        return new Image(com.lowagie.text.Image.getInstance(image, color));
    }
}
