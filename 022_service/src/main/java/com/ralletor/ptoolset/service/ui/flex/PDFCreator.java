/*
 * Writes an A4 PDF summary of a PDFDataObject with iText. The document contains a title; a
 * borderless table of date, device type, serial number and activation code; two bordered
 * two-column tables that split the code map into entries whose key contains "sms" in any case and
 * all the rest; and a logo near the bottom right. createPdf sets up the fonts that addLabelData
 * uses, so addLabelData only works after that setup. The inner HeaderFooter page event counts
 * pages and draws a header phrase and a centred page number relative to the "headerFooterArea" box
 * registered on the writer.
 */
package com.ralletor.ptoolset.service.ui.flex;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.ui.ImageLoader;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Image;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;

public class PDFCreator {

    private Logger logger = Logger.getInstanceFor(this);

    /**
     * Classpath resource loaded through ImageLoader for the logo; if loading fails, the PDF is
     * still produced without it.
     */
    public static final String BARCO_LOGO = "/images/Barco.jpg";

    private PDFDataObject pdfDataObject;

    /**
     * Set anew on each createPdf call; addLabelData reads fontNormal and fontNormalBold, so it
     * depends on createPdf having reached this point.
     */
    private BaseFont baseFont;
    private Font      fontBig;
    private Font      fontNormal;
    private Font      fontNormalBold;

    public PDFCreator(PDFDataObject pdfDataObject) {
        setPDFData(pdfDataObject);
    }

    private void setPDFData(PDFDataObject pdfDataObject) {
        this.pdfDataObject = pdfDataObject;
    }

    /**
     * Every exception inside is logged and rethrown, so the caller's catch sees PDF
     * failures.
     */
    public void createPdf(String filename) throws Exception {

        try {

            logger.debug("Generating '" + filename + "'");

            baseFont = BaseFont.createFont(BaseFont.TIMES_ROMAN,
                                                       BaseFont.CP1252,
                                                       BaseFont.EMBEDDED);
            // Create fonts
            fontBig = new Font(baseFont, 18, Font.UNDERLINE);
            fontNormal = new Font(baseFont, 12);
            fontNormalBold = new Font(baseFont, 12, Font.BOLD);

            Document document = new Document(PageSize.A4);
            // The stream creates or truncates the file at the given path; the panel's doApplyCodes
            // deletes an existing file before calling this.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(filename));

            // add header/footer info
            HeaderFooter event = new HeaderFooter();
            // HeaderFooter.onEndPage reads this box back by the same name on every page. The box
            // spans x 30 to 550 and y 40 to 820, in points.
            writer.setBoxSize("headerFooterArea", new Rectangle(30, 40, 550, 820));
            // Registered before document.open so that onOpenDocument runs and builds the header
            // font before the first page ends.
            writer.setPageEvent(event);

            // Open document
            document.open();

            document.addSubject("Flex Key");

            // header
            document.add(new Paragraph("Flex Key overview", fontBig));

            // The 5:20 ratio gives the label column 20% and the value column 80% of the full page
            // width.
            float[] columnWidths = new float[]{5, 20};
            PdfPTable generalInfoTable = new PdfPTable(2);
            generalInfoTable.getDefaultCell().setBorder(0);
            generalInfoTable.setWidthPercentage(100);
            generalInfoTable.setWidths(columnWidths);
            generalInfoTable.setSpacingBefore(20);

            // The date is the current time in Date.toString form, not a value stored in the data
            // object.
            addLabelData(generalInfoTable, "Date", Calendar.getInstance().getTime().toString(), false);
            addLabelData(generalInfoTable, "Type", pdfDataObject.getDeviceType(), false);
            addLabelData(generalInfoTable, "Serial Nbr", pdfDataObject.getSerialNumber(), false);
            addLabelData(generalInfoTable, "Activation Code", pdfDataObject.getActivationCode(), false);

            document.add(generalInfoTable);

            document.add(Chunk.NEWLINE);
            document.add(new Paragraph("This device is now in FLEX mode and the maximum light"
                                        + " output can be dynamically changed. Changing the maximum light output"
                                        + " can be done via the Projector Toolset, via the OSD or by sending an"
                                        + " SMS to the device (see manual for more information).",fontNormal));

            // max light output code data
            PdfPTable keysTable = new PdfPTable(2);
            // Half the page width with two equal columns; setHeaderRows(1) makes the first added
            // row, the column titles, repeat if the table breaks across pages.
            keysTable.setWidthPercentage(50);

            columnWidths = new float[] { 10, 10 };
            keysTable.setWidths(columnWidths);
            keysTable.setSpacingBefore(20);
            keysTable.setHeaderRows(1);

            addLabelData(keysTable, "Max Light Output", "Key");

            // Entries appear in the map's iteration order. Each entry goes to exactly one of the
            // two tables, and this one takes keys without "sms" in any case, so a key like "SMS
            // 50%" lands in the SMS table instead.
            Iterator<Map.Entry<String, String>> it = pdfDataObject.getCodes().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pairs = it.next();
                if (!pairs.getKey().toLowerCase().contains("sms")) {
                    addLabelData(keysTable, pairs.getKey(), pairs.getValue());
                }
            }

            document.add(keysTable);

            document.add(Chunk.NEWLINE);

            document.add(new Paragraph("Sending an SMS to the device (see manual for more information).",fontNormal));

            // sms light output code data
            PdfPTable smsTable = new PdfPTable(2);
            smsTable.setWidthPercentage(50);

            columnWidths = new float[] { 10, 10 };
            smsTable.setWidths(columnWidths);
            smsTable.setSpacingBefore(20);
            smsTable.setHeaderRows(1);

            addLabelData(smsTable, "Max Light Output", "SMS Key");

            it = pdfDataObject.getCodes().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pairs = it.next();
                if (pairs.getKey().toLowerCase().contains("sms")) {
                    addLabelData(smsTable, pairs.getKey(), pairs.getValue());
                }
            }

            document.add(smsTable);

            // --------

            // Footer
            document.add(Chunk.NEWLINE);

            document.add(new Paragraph("***end of document***", fontNormal));

            try {
                ImageIcon tmpIcon = ImageLoader.getImageIcon(BARCO_LOGO);
                Image tmpImg = tmpIcon.getImage();
                // A resource that fails to load surfaces as an exception in these lines and is
                // swallowed by the catch, which logs only at debug level.
                com.itextpdf.text.Image img = com.itextpdf.text.Image.getInstance(tmpImg, null);
                if (img != null) {
                    // Absolute coordinates (480, 20) count in points from the bottom-left corner,
                    // placing the logo on the current page below the footer box, whose bottom is
                    // at 40.
                    img.setAbsolutePosition(480, 20);
                    document.add(img);
                }
            } catch (Exception e) {
                logger.debug("Could not load image to use in PDF");
            }
            // close document
            document.close();

        } catch (Exception e) {
            logger.error("Could not create PDF.", e);
            throw e;
        }

    }

    /**
     * Bordered variant used for the key tables; the general-info rows pass false to drop the
     * borders.
     */
    private void addLabelData(PdfPTable table, String label, String data) {
        addLabelData(table, label, data, true);
    }

    /**
     * Adds exactly two cells, label then value, so each call fills one row of a two-column table,
     * with padding 10 on both cells.
     */
    private void addLabelData(PdfPTable table, String label, String data, boolean useBorder) {
        Phrase labelPhrase = new Phrase(label, fontNormal);
        PdfPCell labelCell  = new PdfPCell(labelPhrase);
        labelCell.setPadding(10);
        if (!useBorder) {
            labelCell.setBorder(0);
        }

        Phrase dataPhrase = new Phrase(data, fontNormalBold);
        PdfPCell dataCell = new PdfPCell(dataPhrase);
        dataCell.setPadding(10);
        if (!useBorder) {
            dataCell.setBorder(0);
        }
        table.addCell(labelCell);
        table.addCell(dataCell);
    }

    // --

    class HeaderFooter extends PdfPageEventHelper {

        /** Current page number (will be changed for every page) */
        int pagenumber;

        /** The header text. */
        private Font headerFont;
        private Phrase headerPhrase;

        /**
         * Initializes the header font and phrase.
         *
         * @param writer the writer for this document
         * @param document the document
         */
        public void onOpenDocument(PdfWriter writer, Document document) {
            // Creates its own base font rather than sharing the outer one, giving 10-point italic
            // text for both the header and the page number.
            try {
                BaseFont baseFont = BaseFont.createFont(BaseFont.TIMES_ROMAN,
                                                        BaseFont.CP1252, BaseFont.EMBEDDED);

                headerFont = new Font(baseFont, 10, Font.ITALIC);

                headerPhrase = new Phrase("Flex overview", headerFont);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Increases the page number.
         *
         * @param writer the writer for this document
         * @param document the document
         */
        public void onStartPage(PdfWriter writer, Document document) {
            // Counting in onStartPage numbers the first page 1, and onEndPage of the same page
            // prints that value.
            pagenumber++;
        }

        /**
         * Adds the header and the footer.
         *
         * @param writer the writer for this document
         * @param document the document
         */
        public void onEndPage(final PdfWriter writer, final Document document) {

            // The header is right-aligned at the box's top-right corner (550, 820). The page
            // number is centred at x = (30 + 550) / 2 = 290, 18 points below the box bottom, at y
            // = 40 - 18 = 22.
            Rectangle rect = writer.getBoxSize("headerFooterArea");
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_RIGHT, headerPhrase,
                       rect.getRight(), rect.getTop(), 0);

            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                                       new Phrase(String.format("page %d", pagenumber),headerFont),
                                       (rect.getLeft() + rect.getRight()) / 2, rect.getBottom() - 18, 0);

        }
    }
}
