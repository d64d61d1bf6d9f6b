/*
 * A lens test-pattern panel offering four built-in patterns (focus, checkerboard, hatch, outline)
 * with icons, plus a file dialog for further patterns. Each button change is applied to the
 * projector as a test pattern, and a source ID of "PURITY", in any letter case, also opens the
 * purity manipulation dialog, centred. Commands from the file dialog go to notifyListeners, so
 * they take the same listener path as a button press.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.alignment;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.CommonPurityManipulationDialog;
import com.ralletor.plugin.projector.flm.dao.FLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.ptoolset.core.ui.pattern.TestPatternFileDialog;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LensPatternSelectionPanel extends AbstractPatternPanel {
	
	private static final long serialVersionUID = 355229083569814508L;

	public LensPatternSelectionPanel(AbstractProjectorDataObject dao) {
		// The projector is set before the listener is added. The listener reads getProjector at
		// event time.
		setProjector(dao);
		this.addListener(new ControlButtonSelectionListener() {
			@Override
			public void onButtonChanged(String source_ID) {
				try {
					// If this throws ApplyException, the error is logged and no purity dialog is
					// opened.
					getProjector().applyTestPattern(source_ID);
					
					// show the purity manipulation dialog
					if (source_ID.equalsIgnoreCase("PURITY")) {
						CommonPurityManipulationDialog purityManipulationDialog = new CommonPurityManipulationDialog(getProjector());
						UIUtils.center(purityManipulationDialog);
						purityManipulationDialog.setVisible(true);										
					}
					
				} catch (ApplyException e) {
					getLogger().error("Failed applying patterns.",e);
				}				
			}});
	}
	
	@Override
	protected void initUI() {
		// The superclass UI is built first, then the four patterns are added after it.
		super.initUI();
		
		addPattern("focus", ImageLoader.getImageIcon("/images/projection/patterns/pattern_focus.gif"));
		addPattern("checkerboard", ImageLoader.getImageIcon("/images/projection/patterns/pattern_checker.gif"));
		addPattern("hatch", ImageLoader.getImageIcon("/images/projection/patterns/pattern_hatch.gif"));
		addPattern("outline", ImageLoader.getImageIcon("/images/projection/patterns/pattern_outline.gif"));
	}
	
	public void actionShowOtherPatterns() {
		// A profile object is aimed at "$FLMPATTERNS" with "rwx" permissions and handed to the
		// file dialog. The action command of each dialog event is forwarded to this panel's
		// listeners.
		FLMProfileDataObject profile = new FLMProfileDataObject(getProjector());
		profile.setForPattern("$FLMPATTERNS");
		profile.setProfileFilePermissions("rwx");
		TestPatternFileDialog dialog = new TestPatternFileDialog(profile);
		dialog.addListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				notifyListeners(event.getActionCommand());		
			} });
		dialog.refreshUI();					
	}
}
