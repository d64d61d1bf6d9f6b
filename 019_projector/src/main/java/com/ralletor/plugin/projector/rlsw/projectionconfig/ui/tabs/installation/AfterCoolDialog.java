package com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.installation;

import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;

/**
 * Waits for the after-cool of the lamps of an RLSW projector before a lamp switch: the RLMW dialog,
 * which polls the remaining time through the RLMW lamp read-writer. That read has no command in the
 * text protocol (it reports that it is not supported, whatever the projector), so no projector is
 * handed on.
 */
public class AfterCoolDialog extends com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.installation.AfterCoolDialog {

    private static final long serialVersionUID = 1L;

    public AfterCoolDialog(int time, RLSWProjectorDataObject projector) {
        super(time, null);
    }
}
