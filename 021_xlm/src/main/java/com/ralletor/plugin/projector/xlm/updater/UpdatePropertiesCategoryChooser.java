package com.ralletor.plugin.projector.xlm.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLineLabel;
import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.util.ui.ImageLoader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * @see {@link UpdaterGraphActionSupport_ExtensionHandler}.
 * This class represents fields specific to XLM project.
 */
public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser {
	private static Translator translator = Translator.getInstanceFor(XLMProjectorPlugin.class);
	
	/**
	 * Constructor.
	 * @param a_projectorDAO The DAO being used.
	 *
	 */
	public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject a_projectorDAO) {
		// The base class is built with whatever DAO is passed; the type check only comes after it.
		super(a_projectorDAO);

		// Only an XLM DAO builds the warning UI. Any other DAO type ends construction with an
		// exception.
		if (a_projectorDAO instanceof XLMProjectorDataObject) {
			getLogger().debug("Showing update panel for DP");
			initUI();
		}
		else { // throw exception if an a_projectorDAO is equal to null or if it's the wrong implementation...
			throw new IllegalArgumentException("Expecting " + XLMProjectorDataObject.class + ", not a '" + a_projectorDAO.getClass().getName() + "'");
		}
	}
	
	/**
	 * Shows a warning that updates are not supported here for XLM projectors.
	 */
	@Override
	protected void initUI() {
		// The icon cell has weight 0 and keeps its size. The text cell has weight 1 and takes the
		// extra width.
		setLayout(new GridBagLayout());
		setOpaque(false);
		
		final JLabel lbl = new JLabel(ImageLoader.getImageIcon("/images/msgpanel/msg_warning.gif"));
		final MultiLineLabel mlLbl = new MultiLineLabel();
		mlLbl.setOpaque(false);
		mlLbl.setText(translator.translate("Update for XLM projectors is not available in the Projector Toolset."
			+ "Use the XLM VCM for doing updates."));
		
		add(lbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
		add(mlLbl, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 10, 0), 0, 0));
	}

	/**
	 * This panel only shows a fixed warning, so these overrides and the update hooks below have
	 * nothing to do.
	 */
	@Override
	public void setUIEnabled(boolean a_enabled) {
	}


	@Override
	public void cleanUp() {
	}


	@Override
	public void refreshUI() {
	}

	/**
	 * Handle press on Update button.
	 */
	protected void onUpdateNowPressed() {
	}

	public void refreshFromHardware() {
	}
}
