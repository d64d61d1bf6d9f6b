package com.ralletor.plugin.projector.slm.diagnostics.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.ui.lamps.LampRuntimeProgressBar;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * <p>
 * Shows a lamp status panel containing the lamp progress bar and lamp run time and strikes label.
 * </p>
 * 
 */
public class SLMLampStatusPanel implements RefreshablePanel {

	/**
	 * This class is not Serializable, so this field is never used for serialization.
	 */
	private static final long serialVersionUID = 3937171994308525765L;

	/**
	 * The active translator used to translate strings.
	 */
	private Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);

	/**
	 * The logger to log messages
	 */
	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * The lamp dao to control the lamp.
	 */
	private LampDataObject lampDAO;

	/** JLabel to indicate the lamp number. */
	private JLabel lampLabel;

	/** The {@link LampRuntimeProgressBar} to indicate the lamp run time. */
	private LampRuntimeProgressBar lampProgressBar;

	/** The lamp Run Time label. */
	private JLabel lampRuntimeLabel;

	/**
	 * The constructor for the {@link SLMLampStatusPanel}.
	 * 
	 * @param lampDataObject DataObject containing the lamp properties
	 */
	public SLMLampStatusPanel(LampDataObject lampDataObject) {
		lampDAO = lampDataObject;
		initUI();
	}

	private void initUI() {
	}

	/**
	 * The lamp label showing the number of the lamp.
	 * 
	 * @return JLabel returns the jlabel
	 */
	public JLabel getLampLabel() {
		if (lampLabel == null) {
			// The data object numbers lamps from 0, while the label shows them from 1; lamp 0
			// appears as "Lamp 1".
			int nr = lampDAO.getLampNumber() + 1; // nr 0 cannot be shown, so use 1 - 2 - 3
			lampLabel = new JLabel(translator.translate("Lamp %P%", new String[] { "" + nr }));
		}
		return lampLabel;
	}

	/**
	 * Creates the lamp progress bar.
	 * 
	 * @return the progress bar
	 */
	public LampRuntimeProgressBar getLampProgressBar() {
		if (lampProgressBar == null) {
			lampProgressBar = new LampRuntimeProgressBar(lampDAO, false);
			lampProgressBar.setBarSize(new Dimension(80, 16));
		}
		return lampProgressBar;
	}

	/**
	 * Returns the lampRuntimeLabel showing the runtime and strikes of the lamp.
	 * 
	 * @return lampRuntimeLabel
	 */
	public JLabel getLampRuntimeLabel() {
		if (lampRuntimeLabel == null) {
			lampRuntimeLabel = new JLabel("");
			lampRuntimeLabel.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return lampRuntimeLabel;
	}

	/**
	 * Sets (de)activated state.
	 * 
	 * @param enabled the state
	 */
	public void setEnabled(boolean enabled) {
		// The getters must have been called first, or these fields are still null.
		lampLabel.setEnabled(enabled);
		lampProgressBar.setEnabled(enabled);
		lampRuntimeLabel.setEnabled(enabled);
	}

	@Override
	public void refreshFromHardware() {
		// Each value is retrieved in turn; the first failure skips the rest and is only logged, so
		// the UI then shows the older values.
		try {
			ApplyFactory.getInstance().retrieve(lampDAO, "lamp.runtime");
			ApplyFactory.getInstance().retrieve(lampDAO, "lamp.runtime.max");
			ApplyFactory.getInstance().retrieve(lampDAO, "lamp.strikes");

		} catch (Exception e) {
			logger.error("Failed to retrieve lamp status settings for actual diagnostics view: " + e.getMessage());
		}
	}

	@Override
	public void refreshUI() {
		int pct = 0;
		// The guard avoids dividing by zero when the maximum runtime is unknown or zero, and the
		// bar then shows 0%.
		if (lampDAO.getRuntimeMax() > 0) {
			// Integer division rounds down, so 150 hours of 1000 gives 15%. Multiplying by 100
			// first keeps the precision, but it can overflow for very large runtimes.
			pct = (lampDAO.getRuntime() * 100) / lampDAO.getRuntimeMax();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(pct);
		sb.append("%, ");
		sb.append(lampDAO.getStrikes());
		sb.append(" " + translator.translate("lamp strikes"));
		this.getLampRuntimeLabel().setText(sb.toString());

		this.getLampProgressBar().setPercentage(pct);
		this.getLampProgressBar().setToolTipText(pct + "%"); //$NON-NLS-1$
	}
}
