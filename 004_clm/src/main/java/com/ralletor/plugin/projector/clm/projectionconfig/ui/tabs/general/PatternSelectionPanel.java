/*
 * Pattern chooser for CLM projectors that adds seven built-in test patterns, each with a preview
 * icon, to the base pattern panel. For any other pattern it opens a file dialog over a pattern
 * profile created for the projector. A choice made in that dialog is forwarded to the panel's
 * listeners, and choosing "PURITY" also opens the purity manipulation dialog.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.general;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.CommonPurityManipulationDialog;
import com.ralletor.plugin.projector.clm.dao.CLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.TestPatternFileDialog;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PatternSelectionPanel extends AbstractPatternPanel {
    private static final long serialVersionUID = -3076026892656277631L;

    /**
     * The projector stored here is later read through getProjector to build the profile and the
     * purity dialog.
     */
    public PatternSelectionPanel(AbstractProjectorDataObject projector) {
        setProjector(projector);
    }

    @Override
    protected void initUI() {
        // The base setup runs first; each addPattern call then pairs a pattern name with its
        // preview icon.
        super.initUI();

        addPattern("full screen red", ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif"));
        addPattern("full screen green", ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif"));
        addPattern("full screen blue", ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"));
        addPattern("full screen black", ImageLoader.getImageIcon("/images/projection/patterns/pattern_black.gif"));
        addPattern("full screen white", ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"));
        addPattern("checkerboard", ImageLoader.getImageIcon("/images/projection/patterns/pattern_checker.gif"));
        addPattern("color bars", ImageLoader.getImageIcon("/images/projection/patterns/pattern_colorbars.gif"));
    }

    @Override
    public void actionShowOtherPatterns() {
        // A new profile is built on every call, pointed at "$SHBPATTERNS" with "rwx" permissions
        // before it is handed to the file dialog.
        CLMProfileDataObject profile = new CLMProfileDataObject(getProjector());
        profile.setForPattern("$SHBPATTERNS");
        profile.setProfileFilePermissions("rwx");
        TestPatternFileDialog dialog = new TestPatternFileDialog(profile);
        dialog.addListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog's action command is treated as the selected pattern name.
                doPatternSelected(e.getActionCommand());
            }
        });
        dialog.refreshUI();
    }

    private void doPatternSelected(String pattern) {
        // Listeners are notified for every selection, including PURITY; the comparison ignores
        // case, so "purity" also opens the dialog, which is centered before it is shown.
        notifyListeners(pattern);

        if (pattern.equalsIgnoreCase("PURITY")) {
            CommonPurityManipulationDialog purityManipulationDialog = new CommonPurityManipulationDialog(getProjector());
            UIUtils.center(purityManipulationDialog);
            purityManipulationDialog.setVisible(true);
        }
    }
}
