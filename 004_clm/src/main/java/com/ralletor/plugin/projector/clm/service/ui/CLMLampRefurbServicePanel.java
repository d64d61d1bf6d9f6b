/*
 * Shows, for four projector lamps, the current runtime and strikes, the refurb count, the runtime
 * stored from earlier refurbs and their sum, all read over the projector's LCD/DLP connector. It
 * also lets users at two access levels write a refurb record and then reset a lamp's runtime and
 * strike counters. lazyInitUI builds the grid through getRefurbHistoryPanel, shows or hides it by
 * user level, then calls doRefresh. doRefresh fills the four RefurbLamp caches from the device and
 * copies them into the text fields. writeLampInfoData works from those caches, so a refurb uses
 * whatever the last refresh read.
 */
package com.ralletor.plugin.projector.clm.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clm.CLMConstants;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CLMLampRefurbServicePanel extends AbstractServicePanel {

	private final int CONTROL_DATA = 1;
	
	/**
	 * Base of the two-value split used for the stored refurb runtime (quotient and remainder by
	 * 255); 255 also marks a stored zero, which a remainder (0 to 254) can never be.
	 */
	private final int VALUE_MULTIPLE = 255;
	/**
	 * Read-only display fields, one per lamp and row of the grid; all are created in
	 * getRefurbHistoryPanel, so they are null until that method has run.
	 */
	private JTextField currentRuntimeLamp01;
	private JTextField currentRuntimeLamp02;
	private JTextField currentRuntimeLamp03;
	private JTextField currentRuntimeLamp04;

	private JTextField currentStrikesLamp01;
	private JTextField currentStrikesLamp02;
	private JTextField currentStrikesLamp03;
	private JTextField currentStrikesLamp04;

	private JTextField refurbCountLamp01;
	private JTextField refurbCountLamp02;
	private JTextField refurbCountLamp03;
	private JTextField refurbCountLamp04;

	
	private JTextField refurbRuntimeLamp01;
	private JTextField refurbRuntimeLamp02;
	private JTextField refurbRuntimeLamp03;
	private JTextField refurbRuntimeLamp04;


	private JTextField totalRuntimeLamp01;
	private JTextField totalRuntimeLamp02;
	private JTextField totalRuntimeLamp03;
	private JTextField totalRuntimeLamp04;
	

	/**
	 * Refurb buttons start hidden and are shown only for the two allowed user levels; doRefresh
	 * also enables each one only if its refurb record could be read.
	 */
	private JButton refurbLamp01;
	private JButton refurbLamp02;
	private JButton refurbLamp03;
	private JButton refurbLamp04;


	/**
	 * Per-lamp caches that doRefresh fills and writeLampInfoData reads, created on first use by
	 * the getRefurbLamp getters.
	 */
	private RefurbLamp lamp01;
	private RefurbLamp lamp02;
	private RefurbLamp lamp03;
	private RefurbLamp lamp04;
	
	private JPanel refurbHistoryPanel;
	private JButton refresh;
	/**
	 * Consulted once, in lazyInitUI, to decide whether the history grid and refurb buttons become
	 * visible.
	 */
	private AccessLevelDAO accessLevelDAO;

	public CLMLampRefurbServicePanel(AccessLevelDAO accessLevelDAO) {

		this.accessLevelDAO = accessLevelDAO;

	}

	/**
	 * Must run before doRefresh or any button action, because it triggers creation of the fields
	 * and buttons that doRefresh writes to.
	 */
	public void lazyInitUI() {

		setLayout(new GridBagLayout());

		int row = 0;

		
		add(getRefurbHistoryPanel(), new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		
		

		// Any user level other than SUPER_USER or DEDICATED_LAMP_REFURB_CLM gets only the message
		// label; the history panel, built hidden, stays hidden.
		if (!(accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER)) 
				&& !(accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_CLM))) {

			JLabel label = new JLabel("You should have a dedicated dongle to refurb the CLM lamp, please contact Barco.");
			
			
			// weighty 1.0 lets this label take the leftover vertical space, keeping the row above
			// at the top.
			add(label, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, 
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		} else {
			

			// Showing the panel undoes the setVisible(false) at the end of getRefurbHistoryPanel;
			// the buttons were hidden separately and need their own calls.
			getRefurbHistoryPanel().setVisible(true);
			refurbLamp01.setVisible(true);
			refurbLamp02.setVisible(true);
			refurbLamp03.setVisible(true);
			refurbLamp04.setVisible(true);
			
			
		}

		
		// Runs for every user level, so the device is read even when the grid stays hidden.
		doRefresh();
		

	}

	/**
	 * Fields are not editable, so values change only through doRefresh; the fixed 100 by 25 size
	 * keeps the columns aligned with the buttons.
	 */
	private JTextField createTextField(String text) {

		JTextField tmp = new JTextField(text);

		tmp.setHorizontalAlignment(JTextField.CENTER);

		Dimension dim = new Dimension(100, 25);

		tmp.setPreferredSize(dim);

		tmp.setEditable(false);

		return tmp;
	}
	
	/**
	 * lampNbr is final so the listener can capture it; each button's click runs doRefurb with its
	 * own lamp number, 1 to 4.
	 */
	private JButton createRefurbButton(final int lampNbr) {

		JButton tmp = new JButton("Reset "+lampNbr);

		tmp.setToolTipText("This will reset the lamp nbr "+lampNbr);

		Dimension dim = new Dimension(100, 25);

		tmp.setPreferredSize(dim);

		tmp.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				doRefurb(lampNbr);

			}
		});

		return tmp;
	}

	/**
	 * Built once and cached; repeated calls return the same panel without rebuilding or resetting
	 * any field text.
	 */
	private JPanel getRefurbHistoryPanel() {

		if (refurbHistoryPanel == null) {

			refurbHistoryPanel = new JPanel();

			refurbHistoryPanel.setLayout(new GridBagLayout());
			
			refurbHistoryPanel.setBorder(BorderFactory.createTitledBorder("Refurb history"));

			// These local labels hide the lamp01 to lamp04 fields of type RefurbLamp inside this
			// method only.
			JLabel lamp01 = new JLabel("Lamp 01");
			JLabel lamp02 = new JLabel("Lamp 02");
			JLabel lamp03 = new JLabel("Lamp 03");
			JLabel lamp04 = new JLabel("Lamp 04");

			
			JLabel runtime = new JLabel("Current lamp runtime");
			JLabel runtimeHours = new JLabel("hours");
			
			JLabel strikes = new JLabel("Current lamp strikes");
			
			JLabel nbrOfRefurbs = new JLabel("Nbr of lamp refurbs");
			JLabel refurbRuntime = new JLabel("Previous runtime (lamp house)");
			JLabel refurbRuntimeHours = new JLabel("hours");
			
			JLabel totalRuntime = new JLabel("Total runtime (lamp house)");
			JLabel totalRuntimeHours = new JLabel("hours");
			
			
			// "TBD" and "?" are placeholder texts until the first doRefresh overwrites them.
			currentRuntimeLamp01 = createTextField("TBD");
			currentRuntimeLamp02 = createTextField("TBD");
			currentRuntimeLamp03 = createTextField("TBD");
			currentRuntimeLamp04 = createTextField("TBD");
			
			currentStrikesLamp01 = createTextField("TBD");
			currentStrikesLamp02 = createTextField("TBD");
			currentStrikesLamp03 = createTextField("TBD");
			currentStrikesLamp04 = createTextField("TBD");
			
			
			refurbCountLamp01 = createTextField("?");

			refurbCountLamp02 = createTextField("?");

			refurbCountLamp03 = createTextField("?");

			refurbCountLamp04 = createTextField("?");

			
			refurbRuntimeLamp01 = createTextField("?");

			refurbRuntimeLamp02 = createTextField("?");

			refurbRuntimeLamp03 = createTextField("?");

			refurbRuntimeLamp04 = createTextField("?");

			
			totalRuntimeLamp01 = createTextField("?");

			totalRuntimeLamp02 = createTextField("?");

			totalRuntimeLamp03 = createTextField("?");

			totalRuntimeLamp04 = createTextField("?");

			
			refurbLamp01 = createRefurbButton(1);
			
			refurbLamp02 = createRefurbButton(2);
			
			refurbLamp03 = createRefurbButton(3);
			
			refurbLamp04 = createRefurbButton(4);

			refurbLamp01.setVisible(false);
			refurbLamp02.setVisible(false);
			refurbLamp03.setVisible(false);
			refurbLamp04.setVisible(false);

			// Grid plan: column 0 holds row labels, columns 1 to 4 one lamp each, column 5 the
			// "hours" unit; ++row starts at 1, giving header row 1, data rows 2 to 6, buttons on
			// row 7 and Refresh on row 8.
			int row = 0;

			refurbHistoryPanel.add(lamp01, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(lamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(lamp03, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(lamp04, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(runtime, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			
			refurbHistoryPanel.add(currentRuntimeLamp01, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(currentRuntimeLamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(currentRuntimeLamp03, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(currentRuntimeLamp04, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(runtimeHours, new GridBagConstraints(5, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			
			
			refurbHistoryPanel.add(strikes, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			
			refurbHistoryPanel.add(currentStrikesLamp01, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(currentStrikesLamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(currentStrikesLamp03, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(currentStrikesLamp04, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			
			
			refurbHistoryPanel.add(nbrOfRefurbs, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(refurbCountLamp01, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(refurbCountLamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(refurbCountLamp03, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(refurbCountLamp04, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(refurbRuntime, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(refurbRuntimeLamp01, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(refurbRuntimeLamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(refurbRuntimeLamp03, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(refurbRuntimeLamp04, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(refurbRuntimeHours, new GridBagConstraints(5, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));

			
			refurbHistoryPanel.add(totalRuntime, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(totalRuntimeLamp01, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(totalRuntimeLamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(totalRuntimeLamp03, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(totalRuntimeLamp04, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(totalRuntimeHours, new GridBagConstraints(5, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			
			
			
			
			refurbHistoryPanel.add(refurbLamp01, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(refurbLamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(refurbLamp03, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			refurbHistoryPanel.add(refurbLamp04, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			
			
			refurbHistoryPanel.add(getRefresh(), new GridBagConstraints(4, ++row, 1, 1, 0.0, 0.0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
			
			
			
			
			
			// Built hidden; only lazyInitUI's privileged branch makes it visible.
			refurbHistoryPanel.setVisible(false);
		}
		return refurbHistoryPanel;
	}
	
	
	
	/**
	 * Created lazily on first call, which comes from getRefurbHistoryPanel; clicking it reruns the
	 * full device read.
	 */
	private JButton getRefresh() {

		if (refresh == null) {

			refresh = new JButton("Refresh");

			refresh.setToolTipText("Refreshes the lamp refurb data.");

			Dimension dim = new Dimension(100, 25);

			refresh.setPreferredSize(dim);

			refresh.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					doRefresh();

				}
			});
		}

		return refresh;
	}
	
	
	/**
	 * Lazy getter; the new cache starts with all four values at 0, which is what the fields show
	 * for any read that has never succeeded.
	 */
	private RefurbLamp getRefurbLamp01() {
		if (lamp01==null) {
			lamp01 = new RefurbLamp();
		}
		return lamp01;
	}
	
	private RefurbLamp getRefurbLamp02() {
		if (lamp02==null) {
			lamp02 = new RefurbLamp();
		}
		return lamp02;
	}
	
	private RefurbLamp getRefurbLamp03() {
		if (lamp03==null) {
			lamp03 = new RefurbLamp();
		}
		return lamp03;
	}
	
	private RefurbLamp getRefurbLamp04() {
		if (lamp04==null) {
			lamp04 = new RefurbLamp();
		}
		return lamp04;
	}

	/**
	 * Reads all four lamps one after another on the calling thread, so the UI blocks until every
	 * read finishes. A failed read is logged and leaves that lamp's previous values in place; a
	 * failed refurb record read also disables that lamp's refurb button until a refresh reads it.
	 */
	private void doRefresh() {
		
		getLogger().debug("Refreshing refurb data");
		
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		// Refurb records are read first because their success decides each button's enabled state;
		// the runtime and strike reads below do not affect the buttons.
		refurbLamp01.setEnabled(loadRefurbData(1, getRefurbLamp01()));
		refurbLamp02.setEnabled(loadRefurbData(2, getRefurbLamp02()));
		refurbLamp03.setEnabled(loadRefurbData(3, getRefurbLamp03()));
		refurbLamp04.setEnabled(loadRefurbData(4, getRefurbLamp04()));
		
		loadRuntime(1, getRefurbLamp01());
		loadRuntime(2, getRefurbLamp02());
		loadRuntime(3, getRefurbLamp03());
		loadRuntime(4, getRefurbLamp04());
		
		loadStrikes(1, getRefurbLamp01());
		loadStrikes(2, getRefurbLamp02());
		loadStrikes(3, getRefurbLamp03());
		loadStrikes(4, getRefurbLamp04());
		
		// Field text is set even for lamps whose reads failed, showing the cached values from an
		// earlier refresh or 0.
		currentRuntimeLamp01.setText(""+getRefurbLamp01().getCurrentRuntime());
		currentRuntimeLamp02.setText(""+getRefurbLamp02().getCurrentRuntime());
		currentRuntimeLamp03.setText(""+getRefurbLamp03().getCurrentRuntime());
		currentRuntimeLamp04.setText(""+getRefurbLamp04().getCurrentRuntime());
		
		currentStrikesLamp01.setText(""+getRefurbLamp01().getCurrentStrikes());
		currentStrikesLamp02.setText(""+getRefurbLamp02().getCurrentStrikes());
		currentStrikesLamp03.setText(""+getRefurbLamp03().getCurrentStrikes());
		currentStrikesLamp04.setText(""+getRefurbLamp04().getCurrentStrikes());
		
		
		refurbCountLamp01.setText(""+getRefurbLamp01().getNbrOfRefurbs());
		refurbCountLamp02.setText(""+getRefurbLamp02().getNbrOfRefurbs());
		refurbCountLamp03.setText(""+getRefurbLamp03().getNbrOfRefurbs());
		refurbCountLamp04.setText(""+getRefurbLamp04().getNbrOfRefurbs());
		
		if (getRefurbLamp01().getNbrOfRefurbs()>0) {
			refurbCountLamp01.setBackground(Color.YELLOW);
		}
		if (getRefurbLamp02().getNbrOfRefurbs()>0) {
			refurbCountLamp02.setBackground(Color.YELLOW);
		}
		if (getRefurbLamp03().getNbrOfRefurbs()>0) {
			refurbCountLamp03.setBackground(Color.YELLOW);
		}
		if (getRefurbLamp04().getNbrOfRefurbs()>0) {
			refurbCountLamp04.setBackground(Color.YELLOW);
		}

		refurbRuntimeLamp01.setText(""+getRefurbLamp01().getRefurbRuntime());
		refurbRuntimeLamp02.setText(""+getRefurbLamp02().getRefurbRuntime());
		refurbRuntimeLamp03.setText(""+getRefurbLamp03().getRefurbRuntime());
		refurbRuntimeLamp04.setText(""+getRefurbLamp04().getRefurbRuntime());
		
		
		// Total is the current runtime plus the stored refurb runtime, e.g. 120 current hours and
		// 600 earlier hours show 720.
		totalRuntimeLamp01.setText(""+(getRefurbLamp01().getCurrentRuntime()+getRefurbLamp01().getRefurbRuntime()));
		totalRuntimeLamp02.setText(""+(getRefurbLamp02().getCurrentRuntime()+getRefurbLamp02().getRefurbRuntime()));
		totalRuntimeLamp03.setText(""+(getRefurbLamp03().getCurrentRuntime()+getRefurbLamp03().getRefurbRuntime()));
		totalRuntimeLamp04.setText(""+(getRefurbLamp04().getCurrentRuntime()+getRefurbLamp04().getRefurbRuntime()));
		
		
		// Without this reset the wait cursor set above would remain after the refresh.
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

	}



	/**
	 * Throws IllegalArgumentException for lamp numbers outside 1 to 4; a connection failure is
	 * only logged and leaves the cached runtime unchanged.
	 */
	private void loadRuntime(int lampNbr, RefurbLamp lamp) {
		
		if (lampNbr<1 || lampNbr>4) {  // only support max 4 lamps: 1-4
			throw new IllegalArgumentException("LampNbr '" + lampNbr
					+ "' is not supported.");
		}
		
		try {

			Abstract_Barco_LCDDLP_Connector connector = getProjector()
					.getLCDDLPConnector();

			// The single request value is the zero-based lamp index, so lamp 1 is sent as 0.
			int[] dataBytes = new int[1];
			dataBytes[0] = lampNbr - 1;
					
			
			int runtimeInSeconds = connector.readUnsignedInt(getProjector().getAddress(), "lamp.runtime", dataBytes); 

			// Integer division truncates to whole hours, e.g. 7199 becomes 1 and 3599 becomes 0.
			lamp.setCurrentRuntime(runtimeInSeconds / 3600);

		} catch (ConnectionException e) {
			getLogger().error("Could not get runtime.", e);
		}
		
	}

	/**
	 * Same pattern as loadRuntime but stores the raw count with no unit conversion; failures are
	 * logged and leave the cached strikes unchanged.
	 */
	private void loadStrikes(int lampNbr, RefurbLamp lamp) {
		
		if (lampNbr<1 || lampNbr>4) {  // only support max 4 lamps: 1-4
			throw new IllegalArgumentException("LampNbr '" + lampNbr
					+ "' is not supported.");
		}

		try {

			Abstract_Barco_LCDDLP_Connector connector = getProjector()
					.getLCDDLPConnector();

			int[] dataBytes = new int[1];

			dataBytes[0] = lampNbr - 1;
			
			int nbrOfStrikes = connector.readUnsignedInt(getProjector().getAddress(), "lamp.strikes", dataBytes);

			lamp.setCurrentStrikes(nbrOfStrikes);

		} catch (ConnectionException e) {
			getLogger().error("Could not get strikes.", e);
		}
	}



	/**
	 * Returns true whenever the read completes, even if the record matches neither known pattern
	 * and nothing is stored; returns false on any exception, including a response shorter than six
	 * values.
	 */
	private boolean loadRefurbData(int lampNbr, RefurbLamp refurbLamp) {

		if (lampNbr<1 || lampNbr>4) {  // only support max 4 lamps: 1-4
			throw new IllegalArgumentException("LampNbr '" + lampNbr
					+ "' is not supported.");
		}

		try {

			Abstract_Barco_LCDDLP_Connector connector = getProjector()
					.getLCDDLPConnector();

			// Request is the zero-based lamp index followed by 0, 0, 0, 6, the same leading values
			// writeLampInfoData sends before its record.
			int[] dataBytes = new int[5];

			dataBytes[0] = (byte) (lampNbr - 1);
			dataBytes[1] = 0;
			dataBytes[2] = 0;
			dataBytes[3] = 0;
			dataBytes[4] = 6;
			
			
			int[] retrievedDataArray = connector.readData(getProjector().getAddress(), CLMConstants.CMD_READ_LAMP_REFURB, dataBytes, 7);

			// Layout read here matches what writeLampInfoData writes: count, three markers of 1,
			// then quotient and remainder of the runtime.
			int data01 = retrievedDataArray[0]; // number of refurbs
			int data02 = retrievedDataArray[1]; // must be 1
			int data03 = retrievedDataArray[2]; // must be 1
			int data04 = retrievedDataArray[3]; // must be 1
			
			int data05 = retrievedDataArray[4]; // number of times 255
			int data06 = retrievedDataArray[5]; // the rest (lamp runtime = (value 1 * 255) + Value 2)

			
			// Taken only when the count is positive and none of the three markers is 1; both
			// cached values are then set to 0.
			if (data01 > 0 && data02 != 1 && data03 != 1 && data04 != 1) {

				data01 = 0;
				
				refurbLamp.setNbrOfRefurbs(0);
				refurbLamp.setRefurbRuntime(0);
				
				// lamp has not been refurbed.

			}
			else if (data02 == 1 && data03 == 1 && data04 == 1) {

				// All three markers are 1, so the record is taken as one written by
				// writeLampInfoData and its count is stored as is.
				refurbLamp.setNbrOfRefurbs(data01);
				
	
				// A remainder outside 0 to 255 is not a valid encoding, so the stored runtime is
				// set to 0 rather than decoded.
				if (data06 < 0 || data06 > 255) {
					
					refurbLamp.setRefurbRuntime(0);
		
				} else {
	
					// if data05 = FF --> this means that it has been reset.
					// if data06 = FF --> this means that it has been reset.
					if (data05==255) {
						data05 = 0; // change to zero, since thsi wasn't a real value
					}
					if (data06==255) {
						data06 = 0; // change to zero, since thsi wasn't a real value
					}
					
					// Decodes the split, e.g. quotient 2 and remainder 90 give 2 * 255 + 90 = 600
					// hours; quotient 2 with remainder 255 decodes as 510.
					int totalRuntime = (data05 * VALUE_MULTIPLE) + data06;
						
					refurbLamp.setRefurbRuntime(totalRuntime);
				}

				
			}
			else {
				getLogger().debug("xxxxxxxxx");
			}
			// Reached for all three branches, so an unrecognised record still enables the lamp's
			// refurb button.
			return true;
			
		} catch (Exception e) { 

			getLogger().error(
					"Error while reading data for lamp '" + lampNbr
							+ "'.", e);
			return false;
		}
	}

	/**
	 * Needs OK on two dialogs in turn; cancelling the first is logged, cancelling the second just
	 * returns without writing anything.
	 */
	private void doRefurb(int lampNbr) {

		getLogger().debug("Applying refurb data for lamp " + lampNbr);

		String msg = "This operation will have implications on the warranty.\n"
				+ "Are you sure that you want to refurbish lamp nbr "
				+ lampNbr
				+ "?";

		int choice = JOptionPane.showConfirmDialog(Framework
				.getParentFrame(), msg, "Caution",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		
		if (choice==JOptionPane.OK_OPTION) {
			
			String msg2 = "Are you really sure? Warranty will be void to a certain extend.";

			int choice2 = JOptionPane.showConfirmDialog(Framework
					.getParentFrame(), msg2, "Caution",
					JOptionPane.OK_CANCEL_OPTION);
			if (choice2 == JOptionPane.OK_OPTION) {

				getLogger().debug("Proceeding with the lamp refurb operation");

				// Write and reset failures are logged inside writeLampInfoData, which tells whether
				// all of them went through, so the confirmation message below follows only a
				// complete refurb.
				if (!writeLampInfoData(lampNbr)) {
					// Refreshing before the error dialog shows what the device now holds after a
					// partial write.
					doRefresh();
					JOptionPane.showMessageDialog(Framework.getParentFrame(),
							"Refurbishing lamp " + lampNbr + " did not complete.", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Reloads the new count and runtimes so the grid matches the device before the
				// success dialog.
				doRefresh();
				
				String msg3 = "The lamp " + lampNbr + " has been refurbished.";
				JOptionPane.showMessageDialog(Framework.getParentFrame(),
						msg3, "OK", JOptionPane.INFORMATION_MESSAGE);

			}

			
		} else {
			getLogger().debug("Cancel");
		}

	}
	
	
	/**
	 * Returns true only if the record write and both counter resets succeed; a failed write throws
	 * before the resets, so counters are never cleared without the accumulated runtime being
	 * stored first.
	 */
	private boolean writeLampInfoData(int lampNbr) {

		// Any lamp number other than 2, 3 or 4 falls back to lamp 1's cache.
		RefurbLamp refurbLamp = getRefurbLamp01();
		if (lampNbr==2) {
			refurbLamp = getRefurbLamp02();
		}
		else if (lampNbr==3) {
			refurbLamp = getRefurbLamp03();
		}
		else if (lampNbr==4) {
			refurbLamp = getRefurbLamp04();
		}

		int totalLampRuntime = 0;
		
		// Uses the count cached by the last refresh, so a stale cache gives a stale new count.
		int refurbCounter = refurbLamp.getNbrOfRefurbs() + 1; // increase by 1

		try {

			getLogger().debug("curre: " + refurbLamp.getCurrentRuntime());
			getLogger().debug("total: " + refurbLamp.getRefurbRuntime());
			
			
			// New stored runtime is the earlier refurb hours plus the current lamp hours, both
			// taken from the cache.
			totalLampRuntime = refurbLamp.getRefurbRuntime() + refurbLamp.getCurrentRuntime();
			
			int totalLampRuntimeWeighted = 0;
			
			int valueMultiple = 0;
			int valueRest = 0;
			
			// Splits by 255, e.g. 600 becomes quotient 2 and remainder 90; 510 becomes 2 and 0,
			// and the zero remainder is then stored as 255 below.
			if (totalLampRuntime>0) {
			
				valueMultiple = totalLampRuntime / VALUE_MULTIPLE;
				valueRest = totalLampRuntime % VALUE_MULTIPLE;
			}
			
			getLogger().debug("runtime: " + (valueMultiple * VALUE_MULTIPLE + valueRest));

			// a zero value is stored as 255
			if (valueMultiple==0) {
				valueMultiple = VALUE_MULTIPLE; 
			}
			
			if (valueRest==0) {
				valueRest = VALUE_MULTIPLE;
			}
			

			// Eleven values: zero-based lamp index, the 0, 0, 0, 6 header, the new count, three
			// marker values of 1, then quotient and remainder.
			int[] dataBytes = new int[11];

			dataBytes[0] = (byte) lampNbr - 1; // Which lamp? (zero-based)
			
			dataBytes[1] = 0;
			dataBytes[2] = 0;
			dataBytes[3] = 0;
			
			dataBytes[4] = 6;

			if (totalLampRuntimeWeighted == 0) {
				totalLampRuntimeWeighted = 1;
			}

			dataBytes[5] = refurbCounter; // number of refurbs for this lamp
			
			// These three markers of 1 are what loadRefurbData requires before it trusts a
			// record's count and runtime.
			dataBytes[6] = 1;
			dataBytes[7] = 1;
			dataBytes[8] = 1;
			
			dataBytes[9] = valueMultiple;
			dataBytes[10] = valueRest;

			Abstract_Barco_LCDDLP_Connector connector = getProjector()
					.getLCDDLPConnector();

			// Stored first; the resets below run only if this call does not throw.
			connector.writeData(getProjector().getAddress(),
					CLMConstants.CMD_WRITE_LAMP_REFURB, dataBytes);
			
			// Both resets are attempted even if the first fails, since each is called before the
			// results are combined.
			boolean runtimeReset = resetLampRuntime(lampNbr);
			boolean strikesReset = resetLampStrikes(lampNbr);
			return runtimeReset && strikesReset;

			
		} catch (ConnectionException e) {
			getLogger().error("Error while refurbing.", e);
			return false;
		}
	}

	
	
	/**
	 * Sends a fixed seven-value command with the zero-based lamp index in third place; any
	 * exception is logged and turned into false.
	 */
	private boolean resetLampRuntime(int lampNbr) {
		
		try {
			int CMD_RESET_LAMP_RUNTIME[] = new int[] { 0x76, 0x10, (byte) lampNbr - 1, 0x00, 0x00, 0x00, 0x00 };

			Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();

			connector.writeData(getProjector().getAddress(),CMD_RESET_LAMP_RUNTIME);
			return true;

		} catch (Exception e) { 
			getLogger().error("Error while refurbing.", e);
			return false;
		}
	}
	
	
	/**
	 * Same form as resetLampRuntime with a different second command value; any exception is logged
	 * and reported as false.
	 */
	private boolean resetLampStrikes(int lampNbr) {
		
		try {
			int CMD_RESET_LAMP_STRIKES[] = new int[] { 0x76, 0x0E, (byte) lampNbr - 1, 0x00, 0x00, 0x00, 0x00 };

			Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();

			connector.writeData(getProjector().getAddress(),CMD_RESET_LAMP_STRIKES);
			return true;

		} catch (Exception e) { 
			getLogger().error("Error while refurbing.", e);
			return false;
		}
	}

	/**
	 * Does nothing; the grid is updated only by doRefresh, from lazyInitUI, the Refresh button or
	 * a refurb.
	 */
	public void refreshUI() {
		
	}

	/**
	 * Always reports true.
	 */
	public boolean isServiceImplemented() {
		return true;
	}


	/**
	 * Plain holder for one lamp's values; runtimes are in whole hours and all fields start at 0
	 * until a read stores them.
	 */
	class RefurbLamp {

		private int currentRuntime;
		private int currentStrikes;
		
		public int getCurrentRuntime() {
			return currentRuntime;
		}

		public void setCurrentRuntime(int currentRuntime) {
			this.currentRuntime = currentRuntime;
		}

		public int getCurrentStrikes() {
			return currentStrikes;
		}

		public void setCurrentStrikes(int currentStrikes) {
			this.currentStrikes = currentStrikes;
		}
		
		private int nbrOfRefurbs;
		private int refurbRuntime;
		
		
		public int getNbrOfRefurbs() {
			return nbrOfRefurbs;
		}
		
		public void setNbrOfRefurbs(int nbrOfRefurbs) {
			this.nbrOfRefurbs = nbrOfRefurbs;
		}

		public int getRefurbRuntime() {
			return refurbRuntime;
		}
		
		public void setRefurbRuntime(int refurbRuntime) {
			this.refurbRuntime = refurbRuntime;
		}
		
	}
}
