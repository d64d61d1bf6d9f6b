/*
 * Category chooser page that wraps an existing update progress panel under a translated title. Its
 * selection, enable and cleanup hooks do nothing, so the wrapped panel keeps its own state.
 */
package com.ralletor.plugin.projector.hdq.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.hdq.HDQProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent
{
	private static final long serialVersionUID = -5156540677845534815L;
	private static Translator translator = Translator.getInstanceFor(HDQProjectorPlugin.class);

	public UpdateProgressPanelCategoryChooser(UpdateProgressPanel panel) {
		super(translator.translate("current update on this device"));

    // BorderLayout with the panel at CENTER lets the progress panel fill the whole category area.
    setLayout(new BorderLayout());
    add(panel, BorderLayout.CENTER);
	}
	
	@Override
  public void onSelected() {
  }

	@Override
  public void onUnselected() {
  }

	@Override
  public void setUIEnabled(boolean b) {
  }

	@Override
  public void cleanUp() {
  }
}
