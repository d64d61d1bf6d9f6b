/*
 * Supplies the Swing components the toolset asks for when it works with a Kangaroo projector. The
 * Ethernet scan dialog is parented to the handler's owner window when that window is a Dialog or a
 * Frame, and otherwise to the framework's parent frame. The serial scan dialog always uses the
 * parent frame. The advanced-control request yields no component.
 */
package com.ralletor.plugin.projector.kangaroo.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.kangaroo.scan.ui.KangarooProjectorScannerDialog;
import com.ralletor.plugin.projector.kangaroo.scan.ui.KangarooProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * The Class GetUI_ExtensionHandler.
 */
public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler
{
    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUIInputDelete
     * (com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject)
     */
    protected Component getUIInputDelete(AbstractProjectorDataObject projector)
    {
        throw new IllegalStateException("NYI");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUIInputLoadAll
     * (com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject)
     */
    protected Component getUIInputLoadAll(AbstractProjectorDataObject projector)
    {
        throw new IllegalStateException("NYI");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUIInputLoadFit
     * (com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject)
     */
    protected Component getUIInputLoadFit(AbstractProjectorDataObject projector)
    {
        throw new IllegalStateException("NYI");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUIInputModeSelection
     * (com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject)
     */
    protected Component getUIInputModeSelection(ProjectorInputDataObject inputSel)
    {
        throw new IllegalStateException("NYI");
    }

    @Override
    protected Component getUIInputLockSelection(ProjectorInputDataObject inputSel)
    {
        throw new IllegalStateException("NYI");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUIInputRename
     * (com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject)
     */
    protected Component getUIInputRename(AbstractProjectorDataObject projector)
    {
        throw new IllegalStateException("NYI");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUIInputSave
     * (com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject)
     */
    protected Component getUIInputSave(AbstractProjectorDataObject projector)
    {
        throw new IllegalStateException("NYI");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUIInputSettings
     * (com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject)
     */
    protected Component getUIInputSettings(ProjectorInputDataObject inputSel)
    {
        throw new IllegalStateException("NYI");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUILayoutDelete
     * (com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject)
     */
    protected Component getUILayoutDelete(AbstractProjectorDataObject projector)
    {
        throw new IllegalStateException("NYI");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUILayoutLoad
     * (com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject)
     */
    protected Component getUILayoutLoad(AbstractProjectorDataObject projector)
    {
        throw new IllegalStateException("NYI");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUILayoutRename
     * (com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject)
     */
    protected Component getUILayoutRename(AbstractProjectorDataObject projector)
    {
        throw new IllegalStateException("NYI");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUILayoutSave
     * (com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject)
     */
    protected Component getUILayoutSave(AbstractProjectorDataObject projector)
    {
        throw new IllegalStateException("NYI");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUILayoutSaveAs
     * (com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject)
     */
    protected Component getUILayoutSaveAs(AbstractProjectorDataObject projector)
    {
        throw new IllegalStateException("NYI");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUIProjectorAdvancedControl
     * (com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject)
     */
    protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject projector)
    {
        // Null means this handler gives no advanced-control component. The projector argument is
        // not read.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUIProjectorScanEthernet()
     */
    protected Component getUIProjectorScanEthernet()
    {

        // owner comes from the base class. A null owner, or one that is neither a Dialog nor a
        // Frame (for example a plain panel), skips both branches and reaches the parent-frame
        // fallback at the end.
        if (owner != null)
        {
            // Dialog and Frame are separate AWT window types, so at most one of the two branches
            // can match. Each cast selects the KangarooProjectorScannerDialog constructor for that
            // parent type, so the scanner is built with the window that asked for it as its
            // parent.
            if (owner instanceof Dialog)
            {
                return new KangarooProjectorScannerDialog((Dialog) owner);
            }
            if (owner instanceof Frame)
            {
                return new KangarooProjectorScannerDialog((Frame) owner);
            }
        }
        // This is the fallback for every case the owner checks did not handle, so the caller
        // always gets a dialog and never null.
        return new KangarooProjectorScannerDialog(Framework.getParentFrame());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler#getUIProjectorScanSerial()
     */
    protected Component getUIProjectorScanSerial()
    {
        // Unlike the Ethernet scan, this method does not look at owner. The serial scan dialog is
        // always parented to Framework.getParentFrame(), even when the request comes from inside
        // another dialog.
        return new KangarooProjectorSerialScanDialog(Framework.getParentFrame());
    }

}
