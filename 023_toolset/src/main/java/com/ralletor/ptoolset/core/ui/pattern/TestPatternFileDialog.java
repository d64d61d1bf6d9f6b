package com.ralletor.ptoolset.core.ui.pattern;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the test pattern files of a projector; the listeners get the chosen file as action command.
 */
public class TestPatternFileDialog extends AbstractProjectorProfileFileDialog {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(TestPatternFileDialog.class);

    private final List<ActionListener> listeners = new ArrayList<ActionListener>();

    /** @param profile the profile of the pattern directory of the projector */
    public TestPatternFileDialog(ProjectorDirectoryProfileDataObject profile) {
        super(profile.getProjector());
        // The super constructor gets only the projector; the profile field comes from this
        // argument.
        this.profile = profile;
        List<String> cols = new ArrayList<String>();
        cols.add(TR.translate("column test pattern"));
        // A single column of pattern file names.
        getTableModel().setColumns(cols, null);
        setTitle(TR.translate("test pattern dlg tl"));
        setActionButtonLabel(TR.translate("button select"));
    }

    /**
     * Gives no profile; this dialog gets its profile from the constructor.
     */
    @Override
    protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
        return null;
    }

    public void addListener(ActionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void performAction() {
        // The action command is the file name the dialog returns when the user selects.
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getFilename());
        // Iterates over a copy, so a listener may add listeners while it is being told.
        for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
            l.actionPerformed(e);
        }
    }
}
