package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.general;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.CommonPurityManipulationDialog;
import com.ralletor.plugin.projector.flm.dao.FLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.TestPatternFileDialog;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Test pattern picker of an FLM projector: the fixed full screen, checkerboard and colour bar
 * patterns, and a file dialog for the patterns stored on the projector.
 */
public class PatternSelectionPanel extends AbstractPatternPanel {

    private static final long serialVersionUID = 1L;

    public PatternSelectionPanel(AbstractProjectorDataObject projector) {
        setProjector(projector);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The fixed patterns are added after the base UI has been built.
        addPattern("full screen red", ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif"));
        addPattern("full screen green", ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif"));
        addPattern("full screen blue", ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"));
        addPattern("full screen black", ImageLoader.getImageIcon("/images/projection/patterns/pattern_black.gif"));
        addPattern("full screen white", ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"));
        addPattern("checkerboard", ImageLoader.getImageIcon("/images/projection/patterns/pattern_checker.gif"));
        addPattern("color bars", ImageLoader.getImageIcon("/images/projection/patterns/pattern_colorbars.gif"));
    }

    /** Opens the patterns stored on the projector; the one chosen is selected like a fixed one. */
    @Override
    public void actionShowOtherPatterns() {
        // A new profile is made on each call and limited to the pattern directory of the
        // projector.
        FLMProfileDataObject profile = new FLMProfileDataObject(getProjector());
        profile.setForPattern(FLMProfileDataObject.DIRECTORY_PATH_PATTERN_STRING);
        profile.setProfileFilePermissions("rwx");
        TestPatternFileDialog dialog = new TestPatternFileDialog(profile);
        // A file picked here takes the same path as a fixed pattern, including the purity check.
        dialog.addListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doPatternSelected(e.getActionCommand());
            }
        });
        dialog.refreshUI();
    }

    /** Notifies the listeners; the purity pattern also opens the purity dialog. */
    private void doPatternSelected(String pattern) {
        notifyListeners(pattern);
        // The match ignores case. Listeners are notified before the purity dialog opens.
        if ("PURITY".equalsIgnoreCase(pattern)) {
            CommonPurityManipulationDialog dialog = new CommonPurityManipulationDialog(getProjector());
            UIUtils.center(dialog);
            dialog.setVisible(true);
        }
    }
}
