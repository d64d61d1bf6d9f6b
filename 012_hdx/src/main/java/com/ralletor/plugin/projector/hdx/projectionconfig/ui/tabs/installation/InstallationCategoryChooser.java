/*
 * A lazily built installation tab for an HDX projector that stacks three sections: the image
 * orientation panel, a hush kit checkbox and a lamp settings panel. When the tab is selected, its
 * contents are queued for loading on the Swing event thread. refreshFromHardware pulls values into
 * the shared projector data object, and refreshUI pushes them into the child panels. The hush kit
 * section is shown, read and applied only when the projector's embedded software is at version
 * 1.7.0 or higher. All enable and disable calls go to the same three components.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class InstallationCategoryChooser extends AbstractDeviceCategoryChooserComponent {

	private static final long serialVersionUID = -788089545520605236L;
	private static final String HUSH_KIT_EMBEDDED_SOFTWARE_VERSION_1_7_0 = "1.7.0";
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
	private HDXProjectorDataObject hdxProjectorDAO;
	private HDXImageOrientationPanel orientationPanel;
	private HDXLampSettingsPanel hdxLampPanel;
	private JPanel hushKitPanel;
	private JCheckBox hushKitInput;
	/**
	 * True while refreshUI sets the checkbox from the data object, so doToggleHushKit does not
	 * apply that value back.
	 */
	private boolean refreshingUI = false;

	public InstallationCategoryChooser(HDXProjectorDataObject hdxDAO) {
		super(translator.translate("installation tab")); //$NON-NLS-1$
		this.hdxProjectorDAO = hdxDAO;
	}

	@Override
	protected boolean isLazyLoaded() {
		return true;
	}

	@Override
	public void setLazyDimension() {
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}

	@Override
	public void onSelected() {
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, this.hdxProjectorDAO, false);
		SwingUtilities.invokeLater(lazyLoad);
		setUIEnabled(this.hdxProjectorDAO.isDeviceConnectionOK());
	}

	@Override
	public void doLazyInitUI() {
		setLayout(new GridBagLayout());
		// The row is incremented before each add, so the sections occupy rows 1 to 3 and row 0
		// stays empty.
		int row = 0;

		HDXImageOrientationPanel orientationPanel = getOrientationPanel();
		row += 1;
		add(orientationPanel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel hushKitPanel = getHushKitPanel();
		row += 1;
		add(hushKitPanel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		HDXLampSettingsPanel hdxLampSettingsPanel = getHDXLampSettingsPanel();
		row += 1;
		// Only the lamp section has nonzero weights, so it takes any extra space in the tab.
		add(hdxLampSettingsPanel, new GridBagConstraints(0, row, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	private JPanel getHushKitPanel(){
		if (this.hushKitPanel == null) {
			this.hushKitPanel = new JPanel(new GridBagLayout());
			this.hushKitPanel.setBorder(BorderFactory.createTitledBorder("Hush Kit"));
			this.hushKitPanel.setOpaque(false);
			int row = 0;
			this.hushKitPanel.add(getHushKitInput(), new GridBagConstraints(0, row+=1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 40, 0, 0), 0, 0));
		}
		return this.hushKitPanel;
	}
	
	private JCheckBox getHushKitInput(){
		if(hushKitInput == null){
			hushKitInput = new JCheckBox("Enable Hush Kit");
			hushKitInput.setOpaque(false);
			// Starts disabled; adaptUIEnabled or setUIEnabled turn it on.
			hushKitInput.setEnabled(false);
			hushKitInput.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					doToggleHushKit();
				}
			});
		}
		return hushKitInput;
	}
	
	/**
	 * Copies the checkbox state into the data object and then applies the hush.kit setting. A
	 * failure is only logged, and the checkbox keeps the user's value.
	 */
	private void doToggleHushKit(){
		if(!this.refreshingUI){
			try {
				hdxProjectorDAO.setHushKit(getHushKitInput().isSelected());
				ApplyFactory.getInstance().apply(hdxProjectorDAO, "hush.kit");
			} catch (Exception e) {
				getLogger().error("Error retrieving HDX hush kit setting.", e);
			}
		}
	}

	private HDXImageOrientationPanel getOrientationPanel() {
		if (this.orientationPanel == null) {
			this.orientationPanel = new HDXImageOrientationPanel(this.hdxProjectorDAO);
		}
		return this.orientationPanel;
	}
	
	private HDXLampSettingsPanel getHDXLampSettingsPanel() {
		if(this.hdxLampPanel == null) {
			this.hdxLampPanel = new HDXLampSettingsPanel(this.hdxProjectorDAO.getLampConfigurationDAO(), true);
		}
		return this.hdxLampPanel;
	}

	@Override
	public void onUnselected() {
		// Nothing to do

	}

	@Override
	public boolean isMultiSelectModePossible() {
		return false;
	}

	@Override
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
		getOrientationPanel().setEnabled(powered);
		getHDXLampSettingsPanel().setEnabled(powered);
		getHushKitInput().setEnabled(powered);
	}

	@Override
	public void refreshUI() {
		getOrientationPanel().refreshUI();
		getHDXLampSettingsPanel().refreshUI();
		// The version check runs on each refresh. If it cannot be read, the section is hidden.
		if(isHushKitSupported()){
			refreshingUI = true;
			getHushKitPanel().setVisible(true);
			getHushKitInput().setSelected(hdxProjectorDAO.isHushKitEnabled());
			refreshingUI = false;
		}else{
			getHushKitPanel().setVisible(false);
		}
		// Enables the controls according to standby status, replacing the connection-based setting
		// from onSelected.
		setUIEnabled(!this.hdxProjectorDAO.isDeviceInStandby());
	}

	@Override
	public void refreshFromHardware() {
		try {
			// If the standby query fails, this is logged at debug level and the rest of the method
			// goes on with the standby flag already held in the data object.
			this.hdxProjectorDAO.checkDeviceInStandby();
		} catch (ConnectionException e) {
			getLogger().debug("Could not get standby status"); //$NON-NLS-1$
		}
		if (!this.hdxProjectorDAO.isDeviceInStandby()) {
			// Each retrieval has its own try block, so a failure in one section does not stop the
			// others from loading.
			try {
				getOrientationPanel().refreshFromHardware();
			} catch (Exception e) {
				getLogger().error("Error while getting data.", e);
			}
			try {
				getHDXLampSettingsPanel().refreshFromHardware();
			} catch (Exception e) {
				getLogger().error("Error while getting data.", e);
			}
			
			if(isHushKitSupported()){
				try {
					ApplyFactory.getInstance().retrieve(hdxProjectorDAO, "hush.kit");
				} catch (Exception e) {
					getLogger().error("Error retrieving HDX hush kit setting.", e);
				}
			}
			
		}
	}
	
	/**
	 * Builds a new read-writer on each call and compares the device's embedded software with
	 * 1.7.0. A ConnectionException is logged and treated as not supported.
	 */
	private boolean isHushKitSupported(){
		HDXSeriesProjectorReadWriter readWriter = new HDXSeriesProjectorReadWriter();
		boolean isSupported = false;
		try
		{
			isSupported = readWriter.usesEmbeddedSoftwareOrHigher(this.hdxProjectorDAO, HUSH_KIT_EMBEDDED_SOFTWARE_VERSION_1_7_0);
		} 
		catch (ConnectionException e)
		{
			getLogger().error("Error while getting embedded software version.", e);
		}
		return isSupported;
	}

	/**
	 * Passing a projector data object that is not HDX type fails the cast. The orientation panel
	 * is given the new data object through setProjector.
	 */
	@Override
	public void setDevice(AbstractDeviceDataObject dao) {
		// Device objects that are not projector data objects are ignored, and the current
		// projector stays in place.
		if(dao instanceof AbstractProjectorDataObject) {
			this.hdxProjectorDAO = (HDXProjectorDataObject) dao;
			getOrientationPanel().setProjector(this.hdxProjectorDAO);
			getHDXLampSettingsPanel().setLampConfiguration(((AbstractProjectorDataObject)dao).getLampConfigurationDAO());
		}
	}

	@Override
	public void setUIEnabled(boolean enabled) {
		getOrientationPanel().setEnabled(enabled);
		getHDXLampSettingsPanel().setEnabled(enabled);
		getHushKitInput().setEnabled(enabled);
	}

	@Override
	public void cleanUp() {
		// Checks the fields directly so that cleanup does not create child panels that were never
		// built.
		if(this.orientationPanel != null) {
			getOrientationPanel().cleanUp();
		}
		if(this.hdxLampPanel != null) {
			getHDXLampSettingsPanel().cleanUp();
		}
	}

}
