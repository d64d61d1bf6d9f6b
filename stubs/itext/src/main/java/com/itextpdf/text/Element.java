/*
 * Thin stand-in for the iText 5 class of this name: it hands the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

/** The element constants (alignments) of OpenPDF. */
public interface Element extends com.lowagie.text.Element {
}
