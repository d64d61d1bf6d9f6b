/*
 * Orders projector devices by a string key: the SEQNBR setting, left-padded with zeros to three
 * characters, followed by the REORDER setting, compared lexically.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard;

import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;

import java.io.Serializable;
import java.util.Comparator;

public class SequenceComparator implements Comparator<AbstractLCDProjectorDataObject>, Serializable {
    public int compare(AbstractLCDProjectorDataObject dev01, AbstractLCDProjectorDataObject dev02) {
        // Example: "7" with "K" gives 007K and "12" with "A" gives 012A, so 007K sorts first; the
        // letter matters only when the numbers are equal.
        String data01 = addTrailingZeroMasking(dev01.getSetting("SEQNBR"), 3) + dev01.getSetting("REORDER");
        String data02 = addTrailingZeroMasking(dev02.getSetting("SEQNBR"), 3) + dev02.getSetting("REORDER");
        return data01.compareTo(data02);
    }

    /**
     * Prepends zeros until the trimmed length reaches masking. A null value passes through
     * unchanged, and the concatenation then yields a key starting with "null".
     */
    private String addTrailingZeroMasking(String data, int masking) {
        if (data != null) {
            while (data.trim().length() < masking) {
                data = "0" + data;
            }
        }
        return data;
    }
}
