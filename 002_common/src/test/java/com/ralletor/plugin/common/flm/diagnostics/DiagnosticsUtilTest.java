package com.ralletor.plugin.common.flm.diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs on plain strings only, without a device or a screen.
 */
class DiagnosticsUtilTest {

    /** Diagnostics data as a device sends it, its first line with a negative minimum. */
    @Test
    void diagnosticsWithANegativeMinimumAreParsedAsDiagnostics() throws Exception {
        // Each line is an index, an equals sign and one element tag.
        List<DiagnosticElement> parsed = new DiagnosticsUtil().parseDiagnosticsData(
                "1=<Temperature name=\"AMBIENT\" value=\"24\" min=\"-10\" max=\"40\" unit=\"oC\" message=\"\"/>\n"
                + "2=<Fan name=\"FAN_1\" value=\"1200\" min=\"800\" max=\"3000\" unit=\"rpm\" message=\"\"/>\n");

        // Two lines give two elements, in input order.
        assertEquals(2, parsed.size());
        assertEquals("AMBIENT", parsed.get(0).getName());
        // The minimum is kept as text with its sign.
        assertEquals("-10", parsed.get(0).getMin());
        assertEquals("FAN_1", parsed.get(1).getName());
    }
}
