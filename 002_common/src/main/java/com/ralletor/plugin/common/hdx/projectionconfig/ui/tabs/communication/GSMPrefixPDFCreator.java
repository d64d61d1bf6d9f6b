/*
 * Writes an A4 PDF listing the mobile prefix codes and the registered notification numbers held in
 * a GSMPrefixPDFDataObject. createPdf builds the fonts and registers the inner HeaderFooter as the
 * page event. It then adds a title and a borderless table of date, device type and serial number.
 * Next come a table of codes whose key lacks nbr, a table of codes whose key contains it, an end
 * marker and a logo. addLabelData fills one two-cell row using fonts set by createPdf, so it only
 * works once createPdf has started. HeaderFooter counts pages as they start and stamps a header
 * and page number inside a fixed box at each page end.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.test.FrameworkEnabler;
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

/**
 * This class generates a PDF overview of the GSM prefix codes and the
 * registered notification numbers of a device.
 */
public class GSMPrefixPDFCreator
{
  private Logger logger = Logger.getInstanceFor(this);
  /**
   * Resource path of the logo; if it cannot be loaded, the PDF is still written without it.
   */
  public static final String BARCO_LOGO = "/images/Barco.jpg";
  /**
   * Output name used by main; a relative name resolves against the working directory.
   */
  public static final String RESULT = "gsmprefix_overview.pdf";
  private GSMPrefixPDFDataObject pdfDataObject;
  private BaseFont baseFont;
  private Font fontBig, fontNormal, fontNormalBold;

  /**
   * Test entry point that writes a sample PDF.
   */
  public static void main(String[] args)
  {
    // Builds sample data and writes it to RESULT; keys NBR1 to NBR3 land in the number table and
    // the other five in the prefix table.
    FrameworkEnabler.enableFramework();
    GSMPrefixPDFDataObject pdfDataObject = new GSMPrefixPDFDataObject();
    pdfDataObject.setDeviceType("TMP_HDX");
    pdfDataObject.setSerialNumber("123456789");
    pdfDataObject.addData("INFO", "1111");
    pdfDataObject.addData("LAMP", "5555");
    pdfDataObject.addData("NOTIFICATIONS", "4444");
    pdfDataObject.addData("SUBSCRIBE", "2222");
    pdfDataObject.addData("UNSUBSCRIBE", "3333");
    pdfDataObject.addData("NBR1", "+12345679801");
    pdfDataObject.addData("NBR2", "+12345679802");
    pdfDataObject.addData("NBR3", "+12345679803");

    try
    {
      GSMPrefixPDFCreator tmp = new GSMPrefixPDFCreator(pdfDataObject);
      tmp.createPdf(RESULT);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Constructor GSMPrefixPDFCreator
   * 
   * @param pdfDataObject
   */
  public GSMPrefixPDFCreator(GSMPrefixPDFDataObject pdfDataObject)
  {
    // Only stores the data object; nothing is read from it until createPdf.
    setPDFData(pdfDataObject);
  }
  
  private void setPDFData(GSMPrefixPDFDataObject pdfDataObject)
  {
    this.pdfDataObject = pdfDataObject;
  }

  /**
   * Every failure inside is caught and logged, so the method returns normally even though it
   * declares Exception.
   */
  public void createPdf(String filename) throws Exception
  {
    try
    {
      logger.debug("Generating '" + filename + "'");
      // Fonts are rebuilt on each call and shared with addLabelData through fields.
      baseFont = BaseFont.createFont("Times-Roman", BaseFont.CP1252, BaseFont.EMBEDDED);
      fontBig = new Font(baseFont, 18, Font.UNDERLINE);
      fontNormal = new Font(baseFont, 12);
      fontNormalBold = new Font(baseFont, 12, Font.BOLD);

      Document document = new Document(PageSize.A4);
      PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(filename));
      HeaderFooter event = new HeaderFooter();
      // Named box read back in HeaderFooter.onEndPage; it is set before the document opens, so it
      // exists for the first page.
      writer.setBoxSize("headerFooterArea", new Rectangle(30, 40, 550, 820));
      // Registered before open, so onOpenDocument builds the header font before any page ends.
      writer.setPageEvent(event);
      document.open();
      document.addSubject("Mobile Settings");

      // intro
      document.add(new Paragraph("Mobile Settings Overview", fontBig));

      // General info
      float[] columnWidths =
      { 5f, 20f };
      // Widths 5 to 20 give the label column a fifth of the full width; the default cell and each
      // added cell drop their borders.
      PdfPTable generalInfoTable = new PdfPTable(2);
      generalInfoTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
      generalInfoTable.setWidthPercentage(100);
      generalInfoTable.setWidths(columnWidths);
      generalInfoTable.setSpacingBefore(20f);
      // The date is Date.toString of the current time in the default time zone.
      addLabelData(generalInfoTable, "Date", Calendar.getInstance().getTime().toString(), false);
      addLabelData(generalInfoTable, "Type", pdfDataObject.getDeviceType(), false);
      addLabelData(generalInfoTable, "Serial Nbr", pdfDataObject.getSerialNumber(), false);
      document.add(generalInfoTable);
      document.add(Chunk.NEWLINE);
      document.add(new Paragraph(
          "This is an overview of the mobile prefix settings and notifications nbrs for the specified device. See the manual for more information on how to use it.",
          fontNormal));

      // table
      PdfPTable keysTable = new PdfPTable(2);
      // Half the page width with two equal columns; setHeaderRows(1) repeats the first row, the
      // column titles, on each page the table spans.
      keysTable.setWidthPercentage(50);
      columnWidths = new float[]
      { 10f, 10f };
      keysTable.setWidths(columnWidths);
      keysTable.setSpacingBefore(20f);
      keysTable.setHeaderRows(1);

      // header
      addLabelData(keysTable, "Prefix name", "Prefix");

      // data
      Iterator<Map.Entry<String, String>> it = pdfDataObject.getCodes().entrySet().iterator();
      // getCodes returns a TreeMap, so rows appear in key order. The match is case-insensitive, so
      // NBR1 goes to the number table while NOTIFICATIONS stays here.
      Map.Entry<String, String> pairs;
      while (it.hasNext())
      {
        pairs = it.next();
        if (!pairs.getKey().toLowerCase().contains("nbr"))
        {
          addLabelData(keysTable, pairs.getKey(), pairs.getValue());
        }
      }
      
      document.add(keysTable);

      // table for SMS
      document.add(Chunk.NEWLINE);
      document.add(new Paragraph(
          "The registered mobile nbr(s) to use for notifications (see manual for more information).", fontNormal));

      PdfPTable smsTable = new PdfPTable(2);
      smsTable.setWidthPercentage(50);
      columnWidths = new float[]
      { 10f, 10f };
      smsTable.setWidths(columnWidths);
      smsTable.setSpacingBefore(20f);
      smsTable.setHeaderRows(1);

      // header
      addLabelData(smsTable, "Notification", "Notification nbr");
      
      // Data
      it = pdfDataObject.getCodes().entrySet().iterator();
      // A second pass over the same map takes only the keys containing nbr.
      boolean hasNbrs = false;
      while (it.hasNext())
      {
        pairs = it.next();
        if (pairs.getKey().toLowerCase().contains("nbr"))
        {
          addLabelData(smsTable, pairs.getKey(), pairs.getValue());
          hasNbrs = true;
        }
      }
      
      // report that no nbrs are found
      if (!hasNbrs)
      {
        // The note sits above the table, which is still added and then holds only its header row.
        document.add(new Paragraph("- No registered mobile nbr(s).", fontNormal));
      }

      document.add(smsTable);

      // final
      document.add(Chunk.NEWLINE);
      // The end marker closes the flowing content; the logo below is placed at a fixed position
      // instead.
      document.add(new Paragraph("***end of document***", fontNormal));
      
      // add image (if available)
      try
      {
        // get imageIcon
        ImageIcon tmpIcon = ImageLoader.getImageIcon(BARCO_LOGO);
        // Any failure while loading or converting the logo is caught below, so it costs only the
        // image, not the document.
        Image tmpImg = tmpIcon.getImage();
        com.itextpdf.text.Image img = com.itextpdf.text.Image.getInstance(tmpImg, null);
        if (img != null)
        {
          // Absolute coordinates in points from the bottom-left corner, placing the logo in the
          // lower right of the A4 page.
          img.setAbsolutePosition(480, 20);
          document.add(img);
        }
      }
      catch (Exception e)
      {
        logger.debug("Could not load image to use in PDF");
      }

      document.close();
    }
    catch (Exception e)
    {
      logger.error("Could not create PDF.", e);
    }
  }

  /**
   * Defaults to bordered cells, as used by the prefix and number tables.
   */
  private void addLabelData(PdfPTable table, String label, String data)
  {
    addLabelData(table, label, data, true);
  }

  /**
   * Adds a label cell in the normal font and a data cell in bold, both with 10 point padding, so a
   * two-column table gets exactly one row per call.
   */
  private void addLabelData(PdfPTable table, String label, String data, boolean useBorder)
  {
    Phrase labelPhrase = new Phrase(label, fontNormal);
    PdfPCell labelCell = new PdfPCell(labelPhrase);
    labelCell.setPadding(10);
    if (!useBorder)
    {
      labelCell.setBorder(Rectangle.NO_BORDER);
    }

    Phrase dataPhrase = new Phrase(data, fontNormalBold);
    PdfPCell dataCell = new PdfPCell(dataPhrase);
    dataCell.setPadding(10);
    if (!useBorder)
    {
      dataCell.setBorder(Rectangle.NO_BORDER);
    }

    table.addCell(labelCell);
    table.addCell(dataCell);
  }

  /**
   * Keeps a page counter, and the header font is built once when the document opens.
   */
  class HeaderFooter extends PdfPageEventHelper
  {
    private Font headerFont;
    private Phrase headerPhrase;
    int pagenumber;

    public void onOpenDocument(PdfWriter writer, Document document)
    {
      try
      {
        BaseFont baseFont = BaseFont.createFont("Times-Roman", BaseFont.CP1252, BaseFont.EMBEDDED);
        headerFont = new Font(baseFont, 10, Font.ITALIC);
        headerPhrase = new Phrase("Mobile Settings Overview", headerFont);
      }
      catch (DocumentException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }

    /**
     * Incremented at page start, so the first page prints page 1.
     */
    public void onStartPage(PdfWriter writer, Document document)
    {
      pagenumber++;
    }

    /**
     * The header is right-aligned at the box's top-right corner, 550 by 820. The page number is
     * centred at x 290, 18 points below the box bottom, at y 22.
     */
    public void onEndPage(PdfWriter writer, Document document)
    {
      Rectangle rect = writer.getBoxSize("headerFooterArea");
      ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_RIGHT, headerPhrase, rect.getRight(),
          rect.getTop(), 0);
      ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
          new Phrase(String.format("page %d", pagenumber), headerFont), (rect.getLeft() + rect.getRight()) / 2,
          rect.getBottom() - 18, 0);
    }

  }
}
