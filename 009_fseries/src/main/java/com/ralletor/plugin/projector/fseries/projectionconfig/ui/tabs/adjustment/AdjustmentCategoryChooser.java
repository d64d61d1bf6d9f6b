/*
 * Builds a lazily initialised Swing tab that sends fixed text commands to an F-series projector:
 * contrast and brightness step buttons, gamma preset buttons and dual-head setup buttons.
 * onSelected sets the preferred size and queues a RefreshablePanel_LazyLoadingThread on the Swing
 * event thread with this panel and the current device object. doLazyInitUI stacks three titled
 * sub-panels and starts with every button disabled. Each button's listener passes its command
 * string to FSeriesReadWriter.sendCommand for the current projectorDAO, logging and swallowing a
 * ConnectionException. refreshFromHardware updates the standby state when the connection is OK,
 * and refreshUI enables the buttons only when the device is not in standby.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.fseries.FSeriesProjectorPlugin;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.fseries.readwriter.FSeriesReadWriter;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.PressButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class AdjustmentCategoryChooser extends
		AbstractDeviceCategoryChooserComponent {
	/**
	 * Static and shared by all instances; here it only translates the tab title passed to the
	 * superclass.
	 */
	private static Translator translator = Translator.getInstanceFor(FSeriesProjectorPlugin.class);
	/**
	 * Set by the constructor and replaced by setDevice; the listeners read this field at click
	 * time, so buttons built earlier still target whichever device is current.
	 */
	private FSeriesProjectorDataObject projectorDAO;

	/**
	 * Built on first call to the matching getter and cached, so each panel is created once even if
	 * doLazyInitUI runs again.
	 */
	private JPanel contrastPanel;
	private JPanel gammaPanel;
	private JPanel dualHeadPanel;

	/**
	 * Assigned only inside the panel getters, so setUIPowered and refreshUI need doLazyInitUI to
	 * have run first or these are still null.
	 */
	private JButton contrastMinus;
	private JButton contrastPlus;
	private JButton brightnessMinus;
	private JButton brightnessPlus;
	private JButton gammaFilm01;
	private JButton gammaFilm02;
	private JButton gammaVideo01;
	private JButton gammaVideo02;
	private JButton gammaComputer01;
	private JButton gammaComputer02;
	private JButton dualHead01;
	private JButton dualHead02;

	/**
	 * One preferred size for every row label keeps the label column 120 pixels wide in all three
	 * panels, so the button columns line up vertically.
	 */
	private Dimension lblDim = new Dimension(120, 25);

	/**
	 * Shared by the repeater buttons through doPressed; createButton instead makes a new writer on
	 * each click.
	 */
	private FSeriesReadWriter readWriter = new FSeriesReadWriter();

	public AdjustmentCategoryChooser(FSeriesProjectorDataObject projectorDAO) {
		super(translator.translate("adjustment tab"));
		this.projectorDAO = projectorDAO;
	}

	protected boolean isLazyLoaded() {
		return true;
	}

	@Override
	public void setLazyDimension() {
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}

	/**
	 * Rows start at 1 because row is pre-incremented. Only the last panel gets weights 1.0, so it
	 * absorbs the spare space and, anchored NORTH, keeps the three panels packed at the top.
	 */
	public void doLazyInitUI() {
		setLayout(new GridBagLayout());
		int row = 0;
		JPanel contrastPanel = getContrastPanel();
		add(contrastPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		JPanel gammaPanel = getGammaPanel();
		add(gammaPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		JPanel dualHeadPanel = getDualHeadPanel();
		add(dualHeadPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		// Every button starts disabled until a refresh reports that the device is out of standby.
		setUIPowered(false);
	}

	/**
	 * Repeater buttons default to a timeOut of 100 for PressButton.
	 */
	private JButton createRepeaterButton(final String text,
			final String commandToSend) {
		return createRepeaterButton(text, commandToSend, 100);
	}

	private JButton createRepeaterButton(final String text,
			final String commandToSend, final int timeOut) {
		JButton tmp = new PressButton(text, null, timeOut);
		// Narrow 50 by 25 button with a 2-pixel empty border, sized for a single "-" or "+"
		// character.
		tmp.setPreferredSize(new Dimension(50, 25));
		tmp.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// Each action event logs and sends the command once; how often events fire while the
		// button is held is decided by PressButton.
		tmp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				getLogger().debug("Pressed repeater " + text);
				doPressed(commandToSend);
			}
		});
		return tmp;
	}

	/**
	 * A failed send is only logged at debug level, so the user gets no feedback and the button
	 * state does not change.
	 */
	private void doPressed(String commandToSend) {
		try {
			readWriter.sendCommand(projectorDAO, commandToSend);
		} catch (ConnectionException e) {
			getLogger().debug("Could not send command " + commandToSend);
		}
	}

	private JPanel getContrastPanel() {
		if (contrastPanel == null) {
			contrastPanel = new JPanel();
			contrastPanel.setLayout(new GridBagLayout());
			contrastPanel.setOpaque(false);
			contrastPanel.setBorder(BorderFactory
					.createTitledBorder("Contrast"));

			// Minus and plus send the same command and differ only in the sign of the step, -1 or
			// 1.
			contrastMinus = createRepeaterButton("-", "CNTR R-1");
			contrastPlus = createRepeaterButton("+", "CNTR R1");

			brightnessMinus = createRepeaterButton("-", "BRIG R-1");
			brightnessPlus = createRepeaterButton("+", "BRIG R1");

			JLabel lblContrast = new JLabel("Contrast");
			JLabel lblBrightness = new JLabel("Brightness");
			lblContrast.setHorizontalAlignment(SwingConstants.RIGHT);
			lblBrightness.setHorizontalAlignment(SwingConstants.RIGHT);
			lblContrast.setPreferredSize(lblDim);
			lblBrightness.setPreferredSize(lblDim);

			int row = 0;
			// Labels sit in column 0 with a 10-pixel right inset; minus is anchored NORTHEAST in
			// column 1 and plus NORTHWEST in column 2, so each pair sits together beside its
			// label.
			contrastPanel.add(lblContrast, new GridBagConstraints(0, ++row, 1,
					1, 0, 0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
			contrastPanel.add(contrastMinus, new GridBagConstraints(1, row, 1,
					1, 0, 0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			contrastPanel.add(contrastPlus, new GridBagConstraints(2, row, 1, 1,
					0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			contrastPanel.add(lblBrightness, new GridBagConstraints(0, ++row, 1,
					1, 0, 0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
			contrastPanel.add(brightnessMinus, new GridBagConstraints(1, row,
					1, 1, 0, 0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			contrastPanel.add(brightnessPlus, new GridBagConstraints(2, row, 1,
					1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			// Empty filler label spanning four columns with weights 1.0 takes the leftover space
			// and adds a 10-pixel bottom gap above the border.
			contrastPanel.add(new JLabel(""), new GridBagConstraints(0, ++row,
					4, 1, 1.0, 1.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0,
					0));
		}
		return contrastPanel;
	}

	private JPanel getGammaPanel() {
		if (gammaPanel == null) {
			gammaPanel = new JPanel();
			gammaPanel.setLayout(new GridBagLayout());
			gammaPanel.setOpaque(false);
			gammaPanel.setBorder(BorderFactory.createTitledBorder("Gamma"));

			// Each gamma button sends one preset command per click; the two presets of a family
			// differ only in the trailing 1 or 2.
			gammaFilm01 = createButton("Film 1", "GAFI 1");
			gammaFilm02 = createButton("Film 2", "GAFI 2");
			gammaVideo01 = createButton("Video 1", "GAVI 1");
			gammaVideo02 = createButton("Video 2", "GAVI 2");
			gammaComputer01 = createButton("Computer 1", "GACO 1");
			gammaComputer02 = createButton("Computer 2", "GACO 2");

			JLabel lblFilm = new JLabel("Film");
			JLabel lblVideo = new JLabel("Video");
			JLabel lblComputer = new JLabel("Computer");
			lblFilm.setHorizontalAlignment(SwingConstants.RIGHT);
			lblVideo.setHorizontalAlignment(SwingConstants.RIGHT);
			lblComputer.setHorizontalAlignment(SwingConstants.RIGHT);
			lblFilm.setPreferredSize(lblDim);
			lblVideo.setPreferredSize(lblDim);
			lblComputer.setPreferredSize(lblDim);

			int row = 0;
			gammaPanel.add(lblFilm, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 10), 0, 0));
			gammaPanel.add(gammaFilm01, new GridBagConstraints(1, row, 1, 1, 0,
					0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			gammaPanel.add(gammaFilm02, new GridBagConstraints(2, row, 1, 1, 0,
					0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			gammaPanel.add(lblVideo, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 10), 0, 0));
			gammaPanel.add(gammaVideo01, new GridBagConstraints(1, row, 1, 1, 0,
					0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			gammaPanel.add(gammaVideo02, new GridBagConstraints(2, row, 1, 1, 0,
					0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			gammaPanel.add(lblComputer, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 10), 0, 0));
			gammaPanel.add(gammaComputer01, new GridBagConstraints(1, row, 1, 1, 0,
					0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			gammaPanel.add(gammaComputer02, new GridBagConstraints(2, row, 1, 1, 0,
					0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			gammaPanel.add(new JLabel(""), new GridBagConstraints(0, ++row,
					4, 1, 1.0, 1.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0,
					0));
		}
		return gammaPanel;
	}

	private JPanel getDualHeadPanel() {
		if (dualHeadPanel == null) {
			dualHeadPanel = new JPanel();
			dualHeadPanel.setLayout(new GridBagLayout());
			dualHeadPanel.setOpaque(false);
			dualHeadPanel.setBorder(BorderFactory
					.createTitledBorder("Dual Head"));

			// Off sends the value 0 and Side by Side sends 1 for the same command.
			dualHead01 = createButton("Off", "DHED 0");
			dualHead02 = createButton("Side by Side", "DHED 1");

			JLabel lblDualHead = new JLabel("Setup");
			lblDualHead.setHorizontalAlignment(SwingConstants.RIGHT);
			lblDualHead.setPreferredSize(lblDim);
			
			int row = 0;
			dualHeadPanel.add(lblDualHead, new GridBagConstraints(0, ++row, 1, 1, 0,
					0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 10), 0, 0));
			dualHeadPanel.add(dualHead01, new GridBagConstraints(1, row, 1, 1, 0, 0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			dualHeadPanel.add(dualHead02, new GridBagConstraints(2, row, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			// Same filler row as the other panels, so all three share the bottom spacing and
			// stretch behaviour.
			dualHeadPanel.add(new JLabel(""), new GridBagConstraints(0, ++row,
					4, 1, 1.0, 1.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0,
					0));
		}
		return dualHeadPanel;
	}

	/**
	 * Plain 140 by 25 button with no repeat behaviour; it creates a fresh FSeriesReadWriter on
	 * every click and handles a ConnectionException the same way as doPressed.
	 */
	private JButton createButton(String text, final String commandId) {
		JButton tmp = new JButton(text);
		tmp.setPreferredSize(new Dimension(140, 25));
		tmp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					FSeriesReadWriter readWriter = new FSeriesReadWriter();
					readWriter.sendCommand(projectorDAO, commandId);
				} catch (ConnectionException e1) {
					getLogger()
							.debug("Could not send command " + commandId);
				}
			}
		});
		return tmp;
	}

	/**
	 * The preferred size is set before the loader is queued; invokeLater runs the loader later on
	 * the event thread, so this call returns at once.
	 */
	public void onSelected() {
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(
				this, projectorDAO, false);
		SwingUtilities.invokeLater(lazyLoad);
	}

	public void onUnselected() {
	}

	public boolean isMultiSelectModePossible() {
		return true;
	}

	/**
	 * Both arguments are ignored; enabling is driven only by setUIPowered through refreshUI and
	 * doLazyInitUI.
	 */
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
	}

	/**
	 * The cast throws ClassCastException if a device object of another type is passed.
	 */
	public void setDevice(AbstractDeviceDataObject dao) {
		this.projectorDAO = (FSeriesProjectorDataObject) dao;
	}

	/**
	 * All twelve buttons are switched together from one flag; there is no per-button state.
	 */
	public void setUIPowered(boolean isPowered) {
		contrastMinus.setEnabled(isPowered);
		contrastPlus.setEnabled(isPowered);
		brightnessMinus.setEnabled(isPowered);
		brightnessPlus.setEnabled(isPowered);
		gammaFilm01.setEnabled(isPowered);
		gammaFilm02.setEnabled(isPowered);
		gammaVideo01.setEnabled(isPowered);
		gammaVideo02.setEnabled(isPowered);
		gammaComputer01.setEnabled(isPowered);
		gammaComputer02.setEnabled(isPowered);
		dualHead01.setEnabled(isPowered);
		dualHead02.setEnabled(isPowered);
	}

	public void setUIEnabled(boolean isEnabled) {
	}

	/**
	 * Reads the DAO's standby flag and applies it to the buttons; any query of the device happens
	 * in refreshFromHardware.
	 */
	public void refreshUI() {
		setUIPowered(!projectorDAO.isDeviceInStandby());
	}

	/**
	 * The standby query is skipped when the connection is not OK, and a failed query is only
	 * logged, so the DAO's standby state is not updated by this call in either case.
	 */
	public void refreshFromHardware() {
		if (projectorDAO.isDeviceConnectionOK()) {
			try {
				projectorDAO.checkDeviceInStandby();
			} catch (ConnectionException e) {
				getLogger().debug("Could not get standby status");
			}
		}
	}

	public void cleanUp() {
	}
}
