/*
 * Shows a device's version information inside a category chooser as three cards in one CardLayout:
 * a progress message, a version tree with Refresh and Save buttons, and a plain base card. Refresh
 * starts a background thread whose retrieveVersions switches to the progress card and asks the
 * retriever for fresh data. It then rebuilds the tree or shows an error, and returns to the tree
 * card; every UI change is posted to the event thread. The retriever is kept in a field and
 * rebuilt whenever the device's ethernet address changes, and Save writes its data to an XML file
 * the user picks.
 */
package com.ralletor.plugin.common.flm.versioninfo;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoTreePanel;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Base implementation for a {@link CategoryChooserComponent} that retrieves versions information using the FLM
 * data.
 * 
 * @see CategoryChooserComponent
 */
public class VersionInfoCategoryChooser extends CategoryChooserComponent {
	private static final long serialVersionUID = -1468874707643917802L;
	/**
	 * Loaded once for the class; each instance wraps it in its own progressIconLabel.
	 */
	private static final Icon progressIcon = ImageLoader.getImageIcon("/images/general/progress/progress_anim.gif");
	/**
	 * Shared by all instances and created on the first save, starting in the current working
	 * directory; later saves from any instance reuse it.
	 */
	private static JFileChooser fileChooser;
	private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

	private Logger logger;
	/**
	 * Null until createRetriever first succeeds; a failed rebuild leaves the earlier value in
	 * place.
	 */
	private FLMBasedVersionRetriever retriever;

	private JPanel cardPanel;
	private CardLayout cardLayout;
	private JLabel progressIconLabel = new JLabel(progressIcon);
	private FileVersionInfoTreePanel fileVersionInfoTreePanel;
	private JButton reloadData;
	private JButton saveData;
	
	private AbstractDeviceDataObject deviceDAO;
	
	/**
	 * Keys for the three cards; every show call must use the same string passed to add in initUI,
	 * otherwise CardLayout does nothing.
	 */
	private static final String CARD_VERSIONINFO_TREE_PANEL = "versionInfoTreePanel";
	private static final String CARD_VERSIONINFO_BASE_PANEL = "versionInfoBasePanel";
	private static final String CARD_RETRIEVE_PROGRESS_PANEL = "retrieveProgressPanel";

	/**
	 * Ethernet address the current retriever was built for; null until one is built, which forces
	 * creation on the first getRetriever call.
	 */
	private String previousIP;
	
	/**
	 * The chooser starts on the tree card with an empty tree and a disabled Save button (on the
	 * base card for a device without version info); nothing is retrieved until Refresh is pressed.
	 */
	public VersionInfoCategoryChooser(AbstractDeviceDataObject dao) {
		super(translationCore.translate("Version information"));
		
		this.deviceDAO = dao;
		
		initUI();
		
		cardLayout.show(cardPanel, CARD_VERSIONINFO_TREE_PANEL);
		
		// Called once the cards exist, so a device without version info is switched to the base card.
		getRetriever();
	}

	private FLMBasedVersionRetriever getRetriever() {
		// the retriever is created lazily, so the current connection parameters
		// are picked up; it is recreated whenever the device's IP has changed.
		
		if (previousIP == null || !previousIP.equals(deviceDAO.getCommunicationDAO().getEthernetAddress())) { 
						
			// previousIP is stored only after a successful create, so a failure is retried on the
			// next call. Example: a retriever built for address A, the device moves to B, and the
			// next call sees A differ from B and builds again. A null address never passes the
			// equals check, so it triggers a rebuild on every call.
			try {
				retriever = createRetriever(deviceDAO);
				previousIP = deviceDAO.getCommunicationDAO().getEthernetAddress();
			} catch (Exception e) {
				getLogger().error("Could not create retriever for device '" + deviceDAO.getName() + "': " + e.getMessage(), e);
				// Needs cardLayout and cardPanel to exist already, which is why the constructor
				// calls initUI before getRetriever.
				cardLayout.show(cardPanel, CARD_VERSIONINFO_BASE_PANEL);
			}
		}
		
		return retriever;
	}

	private void initUI() {
		setLayout(new BorderLayout());
		setOpaque(false);

		cardPanel = new JPanel();
		cardPanel.setOpaque(false);
		cardLayout = new CardLayout();
		cardPanel.setLayout(cardLayout);
		// CardLayout first shows the first card added, here the progress card, so the constructor
		// switches to the tree card explicitly.
		cardPanel.add(createRetrieveProgressPanel(), CARD_RETRIEVE_PROGRESS_PANEL);
		
		cardPanel.add(createVersionInfoTreePanel(), CARD_VERSIONINFO_TREE_PANEL);
		cardPanel.add(createVersionInfoBasePanel(), CARD_VERSIONINFO_BASE_PANEL);
		add(cardPanel, BorderLayout.CENTER);
	}
	
	

	private JPanel createRetrieveProgressPanel() {
		JPanel retrieveProgressPanel = new JPanel();
		retrieveProgressPanel.setOpaque(false);
		retrieveProgressPanel.setLayout(new GridBagLayout());
		JLabel retrievingMsg = new JLabel(translationCore.translate("Retrieving version information from device ..."));
		// Icon in column 0 and message in column 1 with a 5 pixel gap; zero weights keep the pair
		// clustered in the centre of the panel.
		retrieveProgressPanel.add(progressIconLabel, new GridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		retrieveProgressPanel.add(retrievingMsg, new GridBagConstraints(1, 0, 1, 1, 0d, 0d, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		return retrieveProgressPanel;
	}

	private JPanel createVersionInfoTreePanel() {
		JPanel versionInfoTreePanel = new JPanel();
		versionInfoTreePanel.setOpaque(false);
		versionInfoTreePanel.setLayout(new BoxLayout(versionInfoTreePanel, BoxLayout.Y_AXIS));
		versionInfoTreePanel.add(Box.createVerticalStrut(10));
		fileVersionInfoTreePanel = new FileVersionInfoTreePanel();
		fileVersionInfoTreePanel.setBorder(new TitledBorder(translationCore.translate("Version information")));
		versionInfoTreePanel.add(fileVersionInfoTreePanel);
		versionInfoTreePanel.add(Box.createVerticalStrut(10));
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.add(getReloadDataButton());
		buttonPanel.add(getSaveDataButton());
		
		// Save stays off until refreshVersionTree finds version info available.
		getSaveDataButton().setEnabled(false);
		versionInfoTreePanel.add(buttonPanel);
		versionInfoTreePanel.add(Box.createVerticalStrut(10));
		versionInfoTreePanel.add(Box.createVerticalGlue());
		
		return versionInfoTreePanel;
	}

	/**
	 * Created on the first call and reused afterwards, so createVersionInfoTreePanel and
	 * setUIEnabled act on the same button.
	 */
	private JButton getReloadDataButton() {		
		if (reloadData == null) {
			reloadData = new JButton(translationCore.translate("Refresh"));
			reloadData.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					launchRetriever();
				}
			});			
		}
		
		return reloadData;
	}

	private JButton getSaveDataButton() {		
		if (saveData == null) {
			saveData = new JButton(translationCore.translate("Save"));
			saveData.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					saveVersionInfo();
				}
			});			
		}
		
		return saveData;
	}
	
	/**
	 * Holds only a heading label with no buttons, so a device switched to this card has no Refresh
	 * or Save.
	 */
	private JPanel createVersionInfoBasePanel() {
		JPanel versionInfoBasePanel = new JPanel();
		versionInfoBasePanel.setOpaque(false);
		versionInfoBasePanel.setLayout(new BoxLayout(versionInfoBasePanel, BoxLayout.Y_AXIS));
		versionInfoBasePanel.add(Box.createVerticalStrut(10));
		versionInfoBasePanel.add(new JLabel(translationCore.translate("Versions overview")));
		versionInfoBasePanel.add(Box.createVerticalStrut(10));
		versionInfoBasePanel.add(Box.createVerticalStrut(10));
		versionInfoBasePanel.add(Box.createVerticalGlue());
		return versionInfoBasePanel;
	}

	private void showRetrieveProgressPanel() {
		cardLayout.show(cardPanel, CARD_RETRIEVE_PROGRESS_PANEL);
		repaint();
	}

	private void showVersionInfoTreePanel() {
		cardLayout.show(cardPanel, CARD_VERSIONINFO_TREE_PANEL);
		repaint();
	}

	private void showVersionInfoBasePanel() {
		cardLayout.show(cardPanel, CARD_VERSIONINFO_BASE_PANEL);
		repaint();
	}

	/**
	 * Creates the correct retriever for the given {@link AbstractDeviceDataObject}. By default only ethernet based versions are supported.
	 * @param device the device to retrieve version info for.
	 * @return The correct retriever (by default its the FLM retriever).
	 * @throws Exception if the device does not communicate over a network connection.
	 */
	protected FLMBasedVersionRetriever createRetriever(AbstractDeviceDataObject device) throws Exception {
		CommunicationDataObject commDao = device.getCommunicationDAO();
		
		// Only an ethernet connection gets a retriever; anything else throws, and getRetriever
		// catches that and shows the base card. Subclasses can override this to support other
		// connections.
		if (commDao.isEthernetComm()) {
			return new FLMBasedVersionRetriever(device);
		}
		
		throw new Exception("Versions can only be retrieved using a network connection.");
	}
	
	/**
	 * Runs retrieveVersions on a new thread so the device call does not block the event thread;
	 * each click starts its own thread.
	 */
	protected void launchRetriever() {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				retrieveVersions();				
			}
		};
		
		new Thread(r).start();		
	}
	
	/**
	 * Runs off the event thread. Its UI steps are posted with invokeLater, which runs them in
	 * posting order: the progress card first, then the tree refresh or the error dialog, then the
	 * tree card.
	 */
	protected void retrieveVersions() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				showRetrieveProgressPanel();				
			}
		});		

		try {
			// get current data from device 
			getRetriever().retrieveVersions();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refreshVersionTree();
				}
			});
		} catch (final Exception e) {
			// Only the message is logged, while the dialog receives the whole exception; e is
			// final so the anonymous Runnable can capture it.
			getLogger().error("Error retrieving versions: " + e.getMessage());
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					MessageDialog.showErrorDialog(translationCore.translate("An error occured while retrieving version info."), e);					
				}
			}); 
		}

		// Posted after both the success and the error branch, so the progress card is replaced
		// either way.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				showVersionInfoTreePanel();				
			}
		});
	}
	
	/**
	 * Runs on the event thread from the Save button, and the file write happens there too. Returns
	 * without a dialog when the retriever has nothing to save.
	 */
	protected void saveVersionInfo() {	
		if (!getRetriever().hasVersionInfoAvailable()) {
			return;
		}
		
		String current = FileUtils.getCurrentDirectory();
		// Suggested name built from the device name; for example, a device named Proj1 gives
		// Proj1-versions.xml.
		String filename = deviceDAO.getName() + "-versions.xml";

		if (fileChooser == null) {
			fileChooser = new JFileChooser(current);
		}
		
		fileChooser.setSelectedFile(new File(filename));

		// The dialog is modal, and only an approved choice writes; a cancel or any other result
		// writes nothing.
		int result = fileChooser.showSaveDialog(Framework.getParentFrame());
		if (result == JFileChooser.APPROVE_OPTION) {
			try {
				getRetriever().writeVersionInfoInFile(fileChooser.getSelectedFile(), deviceDAO);
			} catch (Exception e) {
				getLogger().error("Failed to save version info to file: " + e.getMessage(),
						e);
				MessageDialog.showErrorDialog(translationCore.translate("Cannot save version info to file"),
						e);
			}
		}	
	}

	/**
	 * Must run on the event thread; it is reached through invokeLater from retrieveVersions and
	 * through onSelected. It replaces the tree model with a new one from the retriever, expands
	 * every node, and sets Save to match availability.
	 */
	private void refreshVersionTree() {		
		fileVersionInfoTreePanel.setModel(getRetriever().createTreeModel());
		fileVersionInfoTreePanel.repaint();
		fileVersionInfoTreePanel.invalidate();
		fileVersionInfoTreePanel.expandAll();
		
		saveData.setEnabled(getRetriever().hasVersionInfoAvailable());
	}

	public boolean hasVersionInfoAvailable() {
		// Reads the field directly so that asking does not create a retriever; once one exists,
		// getRetriever may rebuild it for a new address, and the answer comes from that instance.
		if (retriever == null) {
			return false;
		}
		return getRetriever().hasVersionInfoAvailable();
	}

	@Override
	public void onSelected() {
		// Without a retriever the base card is shown and there is no tree to refresh.
		if (retriever != null) {
			refreshVersionTree();
		}
	}
	
	@Override
	public void onUnselected() {
		// NOOP
	}

	/**
	 * Sets both buttons to the same state; the next refreshVersionTree sets Save back to match
	 * availability.
	 */
	@Override
	public void setUIEnabled(boolean isEnabled) {
		getReloadDataButton().setEnabled(isEnabled);
		getSaveDataButton().setEnabled(isEnabled);		
	}

	@Override
	public void cleanUp() {
		// NOOP
	}
	
	/**
	 * Created on first use, one per instance.
	 */
	protected Logger getLogger() {
		if (logger == null) {
			logger = Logger.getInstanceFor(this); 
		}
		return logger;
	}

}
