/*
 * Pattern picker for XLM projectors. It adds ten built-in test patterns, each with a name and an
 * icon image, to the base AbstractPatternPanel, and offers further patterns through a file dialog.
 * Choices made in that dialog are passed on to this panel's own listeners, so they reach the same
 * receivers as the built-in pattern buttons.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.general;

import com.ralletor.plugin.projector.xlm.dao.XLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.TestPatternFileDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PatternSelectionPanel extends AbstractPatternPanel 
{

    private static final long serialVersionUID = -6835122596567853867L;

    public PatternSelectionPanel(AbstractProjectorDataObject dao)
    {        
        // The projector is stored at construction; actionShowOtherPatterns does nothing while it
        // is null.
        this.setProjector(dao);
    }
        
    @Override
    protected void initUI()
    {
        super.initUI();
        
        // The patterns are added in this order, after the base UI setup has run.
        addPattern("full screen red", ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif"));
        addPattern("full screen green", ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif"));
        addPattern("full screen blue", ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"));
        addPattern("full screen black", ImageLoader.getImageIcon("/images/projection/patterns/pattern_black.gif"));
        addPattern("full screen white", ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"));
        addPattern("checkerboard", ImageLoader.getImageIcon("/images/projection/patterns/pattern_checker.gif"));
        addPattern("color bars", ImageLoader.getImageIcon("/images/projection/patterns/pattern_colorbars.gif"));
        addPattern("hatch", ImageLoader.getImageIcon("/images/projection/patterns/pattern_hatch.gif"));
        addPattern("convergence", ImageLoader.getImageIcon("/images/projection/patterns/pattern_convergence.gif"));
        addPattern("outline", ImageLoader.getImageIcon("/images/projection/patterns/pattern_outline.gif"));        
    }
    
    @Override
    public void actionShowOtherPatterns()
    {
        if (getProjector() != null)
        {
            // The profile is aimed at XLMProfileDataObject.DIRECTORY_PATH_PATTERN with "rwx"
            // permissions, and the dialog works from that profile.
            final XLMProfileDataObject profile = new XLMProfileDataObject(getProjector());
            profile.setForPattern(XLMProfileDataObject.DIRECTORY_PATH_PATTERN);
            profile.setProfileFilePermissions("rwx");
            
            final TestPatternFileDialog dialog = new TestPatternFileDialog(profile);
            dialog.addListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // The dialog's action command is forwarded unchanged through notifyListeners.
                    notifyListeners(e.getActionCommand());
                }                
            });
            dialog.refreshUI();
        }
    }
}
