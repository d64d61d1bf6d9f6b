package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the values of the DMX channels of a projector. The command is 'T', 'D', the
 * first channel (1 based) and the number of channels (16 bit each); a write sends the values
 * (one byte per channel) as data.
 */
public class DMXValuesReadWriter extends AbstractProjectorBasedReadWriter {

    @Override
    public boolean isLevelSupported(String level) {
        // Level dispatch never reaches this class; it is used only through the readDMXValues and
        // writeDMXValues methods.
        return false;
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException {
        throw new ExtensionInvokeException("DMX values are read with readDMXValues");
    }

    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException {
        throw new ExtensionInvokeException("DMX values are written with writeDMXValues");
    }

    private static int[] command(int firstChannel, int count) {
        // Both numbers go as 16 bits, high byte first. Channel 513 with count 16 gives 'T', 'D',
        // 0x02, 0x01, 0x00, 0x10.
        return new int[] {'T', 'D', (firstChannel >> 8) & 0xFF, firstChannel & 0xFF, (count >> 8) & 0xFF, count & 0xFF};
    }

    /** @return the values of count channels from firstChannel on */
    public List<Integer> readDMXValues(AbstractProjectorDataObject projector, int firstChannel, int count) throws ConnectionException {
        int[] data = getConnector(projector).readData(projector.getAddress(), command(firstChannel, count));
        if (data == null || data.length < count) {
            throw new ConnectionException("Invalid DMX values answer");
        }
        List<Integer> values = new ArrayList<Integer>();
        // Takes the last count bytes, so with 18 bytes and count 16 the values come from indexes 2
        // to 17.
        for (int i = data.length - count; i < data.length; i++) {
            values.add(data[i] & 0xFF);
        }
        return values;
    }

    /** Sets the value of one channel. */
    public void writeDMXValues(AbstractProjectorDataObject projector, int channel, int value) throws ConnectionException {
        // The value is masked to 0..255, so 300 is sent as 44.
        getConnector(projector).writeData(projector.getAddress(), command(channel, 1), new int[] {value & 0xFF});
    }

    /** Sets the values of the channels from channel 1 on. */
    public void writeDMXValues(AbstractProjectorDataObject projector, List<Integer> values) throws ConnectionException {
        // The list starts at channel 1 whatever its size. An empty list sends count 0 with no
        // data.
        int[] data = new int[values.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = values.get(i) & 0xFF;
        }
        getConnector(projector).writeData(projector.getAddress(), command(1, data.length), data);
    }
}
