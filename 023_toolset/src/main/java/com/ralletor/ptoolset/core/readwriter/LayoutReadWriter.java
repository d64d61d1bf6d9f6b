package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Reads and writes a layout: its layout file, and per window (addressed with the layout window
 * prefix) the output area and whether it is shown. Coordinates are sent as 16 bit numbers, most
 * significant byte first.
 */
public class LayoutReadWriter extends AbstractProjectorBasedReadWriter {

    @Override
    public boolean isLevelSupported(String level) {
        // "dao.refresh" and "filename" match anywhere in the level, but "win" and "status" match
        // only when they are the whole level.
        return level.contains("dao.refresh") || level.contains("filename") || level.equals("win") || level.equals("status");
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (dao instanceof LayoutDataObject) {
            // Reading and writing a layout both come here, so the level decides what happens: a
            // "filename" level loads the file on the projector even when called as a read.
            processLayoutDataObject((LayoutDataObject) dao, level);
        } else if (dao instanceof LayoutItem) {
            // A single window is always read whole, whatever the level.
            readLayoutItem((LayoutItem) dao);
        } else {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
    }

    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (dao instanceof LayoutDataObject) {
            processLayoutDataObject((LayoutDataObject) dao, level);
        } else if (dao instanceof LayoutItem) {
            processLayoutItem((LayoutItem) dao, level);
        } else {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
    }

    /**
     * "dao.refresh": reads the windows and the layout file; a level holding "filename": loads the
     * layout's file on the projector.
     */
    public void processLayoutDataObject(LayoutDataObject layout, String level) throws ApplyException {
        if (level.contains("dao.refresh")) {
            // The windows are read first and the file name last. A window that fails throws, so
            // the file name is then not read.
            for (LayoutItem item : layout.getItems()) {
                readLayoutItem(item);
            }
            readLayoutFile(layout);
        } else if (level.contains("filename")) {
            String filename = layout.getFileName();
            // A null or empty name is rejected before anything is sent to the projector.
            if (filename == null || filename.length() == 0) {
                throw new ApplyException("The layout has no file name");
            }
            try {
                AbstractProjectorDataObject projector = layout.getProjector();
                getConnector(projector).writeCString(projector.getAddress(), Barco_LCDDLP_Constants.CMD_FILE_LOAD, filename);
            } catch (ConnectionException e) {
                logSettingWriteError("layout file", e);
                throw new ApplyException("Failed to load layout file '" + filename + "'", e);
            }
        } else {
            throw new ApplyException("Layout level '" + level + "' is not supported");
        }
    }

    /** Reads the name of the file the projector's layout was loaded from. */
    public void readLayoutFile(LayoutDataObject layout) throws ApplyException {
        try {
            AbstractProjectorDataObject projector = layout.getProjector();
            String filename = getConnector(projector).readCString(projector.getAddress(),
                    Barco_LCDDLP_Constants.CMD_INPUT_READ_ACTIVE_FILE);
            layout.setFileName(filename);
        } catch (ConnectionException e) {
            logSettingReadError("layout file", e);
            throw new ApplyException("Failed to read the layout file", e);
        }
    }

    /** Reads the output area and the visibility of the window. */
    public void readLayoutItem(LayoutItem item) throws ApplyException {
        WindowEntity window = item.getWindow();
        AbstractProjectorDataObject projector = item.getLayoutDAO().getProjector();
        try {
            Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
            int[] data = connector.readData(projector.getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW),
                    Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW.length);
            // Four 16 bit values (x, y, width, height) need 8 bytes. A shorter or missing answer,
            // or a missing window, leaves the window as it was, and the visibility command is
            // still sent.
            if (data != null && data.length >= 8 && window != null) {
                window.setX(toShort(data, 0));
                window.setY(toShort(data, 2));
                window.setWidth(toShort(data, 4));
                window.setHeight(toShort(data, 6));
            }
            data = connector.readData(projector.getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_ENABLED),
                    Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_ENABLED.length);
            // Visibility is in the second byte, the same place writeLayoutItemStatus puts it. An
            // answer of fewer than 2 bytes leaves visibility unchanged.
            if (data != null && data.length > 1 && window != null) {
                window.setVisibility(data[1] != 0);
            }
        } catch (ConnectionException e) {
            logSettingReadError("layout window " + item.getID(), e);
            throw new ApplyException("Failed to read layout window " + item.getID(), e);
        }
    }

    /** Writes the output area of the window. */
    public void writeLayoutItemWindow(LayoutItem item) throws ApplyException {
        WindowEntity window = item.getWindow();
        // Eight bytes: x, y, width and height, two each, high byte first. A width of 1920 (0x0780)
        // becomes 0x07, 0x80. Unlike readLayoutItem, this needs a window.
        int[] data = new int[8];
        putShort(data, 0, window.getX());
        putShort(data, 2, window.getY());
        putShort(data, 4, window.getWidth());
        putShort(data, 6, window.getHeight());
        write(item, Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_OUTPUTWINDOW, data, "window area");
    }

    /** Writes whether the window is shown. */
    public void writeLayoutItemStatus(LayoutItem item) throws ApplyException {
        // The first byte is always 0; only the second carries the flag.
        int[] data = {0, item.getWindow().isVisible() ? 1 : 0};
        write(item, Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_WINDOW_ENABLED, data, "window visibility");
    }

    /**
     * The command gets the window prefix from the item's ID. Connection failures are logged and
     * rethrown as ApplyException.
     */
    private void write(LayoutItem item, int[] cmd, int[] data, String what) throws ApplyException {
        AbstractProjectorDataObject projector = item.getLayoutDAO().getProjector();
        try {
            getConnector(projector).writeData(projector.getAddress(), ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), cmd), data);
        } catch (ConnectionException e) {
            logSettingWriteError(what + " of layout window " + item.getID(), e);
            throw new ApplyException("Failed to write " + what + " of layout window " + item.getID(), e);
        }
    }

    private static short toShort(int[] data, int offset) {
        // Returns a signed value: 0x07, 0x80 gives 1920, but 0xFF, 0xFF gives -1, so anything
        // above 32767 reads back negative.
        return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
    }

    private static void putShort(int[] data, int offset, int value) {
        // Keeps only the low 16 bits: -1 becomes 0xFF, 0xFF, and 70000 (0x11170) becomes 0x11,
        // 0x70, so it reads back as 4464.
        data[offset] = (value >> 8) & 0xFF;
        data[offset + 1] = value & 0xFF;
    }
}
