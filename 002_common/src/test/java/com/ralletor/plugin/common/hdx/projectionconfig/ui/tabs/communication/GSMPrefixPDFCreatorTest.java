package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

class GSMPrefixPDFCreatorTest {

    @TempDir
    Path dir;

    @Test
    void mobileSettingsOverviewIsWrittenAsAPdfThatOpens() throws Exception {
        GSMPrefixPDFDataObject data = new GSMPrefixPDFDataObject();
        data.setDeviceType("HDX W20");
        data.setSerialNumber("2590123456");
        data.addData("LAMP", "5555");
        data.addData("NBR1", "+3256123456");
        String file = dir.resolve("overview.pdf").toString();

        new GSMPrefixPDFCreator(data).createPdf(file);

        // Reading the file back checks that the written PDF opens, not only that a file exists.
        PdfReader reader = new PdfReader(file);
        // Two entries fit on a single page.
        assertEquals(1, reader.getNumberOfPages());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        // "page 1" is the page label written on the page.
        for (String expected : new String[] {"Mobile Settings Overview", "HDX W20", "2590123456", "LAMP", "5555",
                "+3256123456", "page 1"}) {
            // The message includes the extracted text, so a failure shows what was written.
            assertTrue(text.contains(expected), expected + " in " + text);
        }
    }
}
