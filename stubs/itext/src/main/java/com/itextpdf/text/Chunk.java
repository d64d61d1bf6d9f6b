/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

public class Chunk extends com.lowagie.text.Chunk {

    /** A line break. */
    public static final Chunk NEWLINE = new Chunk("\n");

    public Chunk(String content) {
        super(content);
    }
}
