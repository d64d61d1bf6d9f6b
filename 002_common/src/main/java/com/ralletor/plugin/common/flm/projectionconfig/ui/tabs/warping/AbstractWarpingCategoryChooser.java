/*
 * Builds a lazily loaded warping tab where the user picks one of two input modes, warping with
 * commands or warping with a UI, each shown as a card in one CardLayout panel under a pair of
 * grouped toggle buttons. Selecting the tab sets the preferred size and queues a lazy-loading
 * thread on the Swing event queue. refreshFromHardware reads the warping status from the
 * projector, selects the toggle and card that match it, and then refreshes both child panels.
 * Subclasses supply the UI panel and the lazy size. Both child panels are created on first access
 * and cached, and refresh, enable and cleanup calls are passed down to them.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Abstract inner UI tab coming within Warping category chooser.
 *
 */
public abstract class AbstractWarpingCategoryChooser extends AbstractDeviceCategoryChooserComponent {

	private static final long serialVersionUID = -318843308761610054L;

	/**
	 * Card names passed both to add and to show on the CardLayout; a name used in show that was
	 * never added leaves the visible card unchanged.
	 */
	private static final String CARD_WARP_COMMANDS_INPUT = "cardWarpCommands";
	private static final String CARD_WARP_UI_INPUT = "cardWarpUI";

	/**
	 * Shared by all instances and used for the tab title, button labels and every border title.
	 */
	private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);
	/** WarpingDAO */
	protected WarpingDataObject warpingDAO;

	private ProjectorAlignmentDataObject projectorAlignmentDataObject;

	private JToggleButton selectWarpWithCommands;
	private JToggleButton selectWarpWithUI;
	private CardLayout inputSettingsCardLayout;
	private JPanel inputSettingsPanel;
	private CommonWarpingCommandsPanel warpCommandsPanel;
	private AbstractWarpingUIPanel warpUIPanel;
	private Border border;

	/** Create warp panel. @return panel */
	public abstract AbstractWarpingUIPanel createWarpUIPanel();

	/** Get lazy dimension. @return dim */
	public abstract Dimension getLazyDimension();
	
	/**
	 * Constructor.
	 * 
	 * @param projectorAlignmentDataObject
	 */
	public AbstractWarpingCategoryChooser(ProjectorAlignmentDataObject projectorAlignmentDataObject) {
		super(translationCore.translate("Warping"));
		this.projectorAlignmentDataObject = projectorAlignmentDataObject;
		// The command panel is built from this captured DAO, while refreshFromHardware fetches the
		// DAO again from projectorAlignmentDataObject into a local variable of the same name.
		this.warpingDAO = projectorAlignmentDataObject.getWarpingDAO();
	}

	/** {@inheritDoc} */
	@Override
	protected boolean isLazyLoaded() {
		return true;
	}

	/** Set ref dimension. @see com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadable */
	public void setLazyDimension() {
		this.setPreferredSize(getLazyDimension());
	}

	/**
	 * {@inheritDoc}
	 */
	public void doLazyInitUI() {
		this.setLayout(new BorderLayout());
		this.setOpaque(false);

		Box box = Box.createVerticalBox();

		box.add(getWarpSelectionPanel());
		box.add(getWarpInputPanel());

		this.add(box, BorderLayout.NORTH);
		// Goes through the overridden setEnabled, which also enables or disables both child
		// panels, creating them first if needed.
		setEnabled(projectorAlignmentDataObject.getProjector().isDeviceConnected());
	}

	/**
	 * Returns the warp UI panel, creating it on first use. @return panel
	 */
	public AbstractWarpingUIPanel getWarpUIPanel() {
		// Called from the input panel builder, the listeners, refresh, enable and cleanup, so
		// every caller gets the same cached instance.
		if (this.warpUIPanel == null) {
			warpUIPanel = createWarpUIPanel();
		}
		return this.warpUIPanel;
	}

	private JPanel getWarpSelectionPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);

		selectWarpWithCommands = new JToggleButton(translationCore.translate("Warp with Commands"));
		selectWarpWithCommands.setIcon(ImageLoader.getImageIcon("/images/projection/warping/warp_via_commands.png"));
		// Reloads the command panel from hardware only when the connection is OK; otherwise it
		// just switches the card, and the border keeps whatever title it had before.
		selectWarpWithCommands.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (warpingDAO.getProjector().isDeviceConnectionOK()) {
					AbstractWarpingCategoryChooser.this.getWarpCommandsPanel().refreshFromHardware();
					AbstractWarpingCategoryChooser.this.getWarpCommandsPanel().refreshUI();
					inputSettingsCardLayout.show(inputSettingsPanel, CARD_WARP_COMMANDS_INPUT);
					border = BorderFactory.createTitledBorder(translationCore.translate("Warp with Commands"));
					inputSettingsPanel.setBorder(border);
				} else {
					getLogger().debug("Device not connected or not OK");
					inputSettingsCardLayout.show(inputSettingsPanel, CARD_WARP_COMMANDS_INPUT);
				}

			}
		});

		selectWarpWithUI = new JToggleButton(translationCore.translate("Warp with UI"));
		selectWarpWithUI.setIcon(ImageLoader.getImageIcon("/images/projection/warping/warp_via_ui.png"));
		selectWarpWithUI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unlike the command button, this refreshes the UI panel without first checking
				// the connection.
				AbstractWarpingCategoryChooser.this.getWarpUIPanel().refreshFromHardware();
					inputSettingsCardLayout.show(inputSettingsPanel, CARD_WARP_UI_INPUT);
					border = BorderFactory.createTitledBorder(translationCore.translate("Warp with UI"));
					inputSettingsPanel.setBorder(border);
			}
		});

		// The group keeps at most one of the two toggles selected, so choosing one deselects the
		// other.
		ButtonGroup group = new ButtonGroup();
		group.add(selectWarpWithCommands);
		group.add(selectWarpWithUI);

		panel.add(selectWarpWithCommands);
		panel.add(selectWarpWithUI);

		panel.setBorder(BorderFactory.createTitledBorder(translationCore.translate("Type of warping")));

		// setSelected fires no ActionEvent, so the listener above does not run; getWarpInputPanel
		// shows the initial card and border itself.
		selectWarpWithCommands.setSelected(true);

		return panel;
	}

	private JPanel getWarpInputPanel() {

		inputSettingsCardLayout = new CardLayout();
		inputSettingsPanel = new JPanel();
		inputSettingsPanel.setOpaque(false);
		inputSettingsPanel.setLayout(inputSettingsCardLayout);

		// Both cards are added once here; the listeners only switch between them and never rebuild
		// them.
		inputSettingsPanel.add(CARD_WARP_COMMANDS_INPUT, getWarpCommandsPanel());
		inputSettingsPanel.add(CARD_WARP_UI_INPUT, getWarpUIPanel());

		inputSettingsCardLayout.show(inputSettingsPanel, CARD_WARP_COMMANDS_INPUT);
		border = BorderFactory.createTitledBorder(translationCore.translate("Warp with Commands"));
		inputSettingsPanel.setBorder(border);

		return inputSettingsPanel;
	}

	private CommonWarpingCommandsPanel getWarpCommandsPanel() {
		if (warpCommandsPanel == null) {
			warpCommandsPanel = new CommonWarpingCommandsPanel(this.warpingDAO);
		}

		return warpCommandsPanel;
	}

	/**
	 * {@inheritDoc}
	 */
	public void onSelected() {
		// Sets the preferred size before queuing the load, so layout can reserve space while the
		// content is not built yet.
		setLazyDimension();

		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, this.projectorAlignmentDataObject.getProjector(), false);
		SwingUtilities.invokeLater(lazyLoad);
	}

	/**
	 * {@inheritDoc}
	 */
	public void onUnselected() {
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isMultiSelectModePossible() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
		// The multiSelecton flag is not used, and only the child panels change state, not this
		// component.
		getWarpCommandsPanel().setEnabled(powered);
		getWarpUIPanel().setEnabled(powered);
	}

	/**
	 * {@inheritDoc}
	 */
	public void refreshUI() {
		getWarpCommandsPanel().refreshUI();
		getWarpUIPanel().refreshUI();
		
		// Enabled state follows the projector's connection state on every refresh.
		setEnabled(projectorAlignmentDataObject.getProjector().isDeviceConnected());
	}	

	/**
	 * {@inheritDoc}
	 */
	public void refreshFromHardware() {
		getLogger().debug("refreshFromHardware");
		try {
			WarpingDataObject warpingDAO = projectorAlignmentDataObject.getWarpingDAO();
			// Fills the DAO's warping status from the device; the checks below compare that status
			// by its exact string.
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.status");
			getLogger().debug("Warping status: " + warpingDAO.getWarpingStatus());
			// For example, a status of "warping.board.on" selects the commands card and
			// "warping.board.warping.via.files" selects the UI card; any other status leaves the
			// current selection and card as they are.
			if (warpingDAO.getWarpingStatus().equals("warping.board.off") || warpingDAO.getWarpingStatus().equals("warping.board.on")
					|| warpingDAO.getWarpingStatus().equals("warping.board.not.installed")) {
				getLogger().debug("Should show panel 'warping with commands'");
				// Uses the toggles and card panel that doLazyInitUI creates, so that method must
				// have run first; setSelected does not fire the listener, so the border title is
				// not updated here.
				selectWarpWithCommands.setSelected(true);
				inputSettingsCardLayout.show(inputSettingsPanel, CARD_WARP_COMMANDS_INPUT);
			} else if (warpingDAO.getWarpingStatus().equals("warping.board.warping.via.files")) {
				getLogger().debug("Should show panel 'warping with UI'");
				selectWarpWithUI.setSelected(true);
				inputSettingsCardLayout.show(inputSettingsPanel, CARD_WARP_UI_INPUT);
			}
		} catch (ApplyException e) {
			getLogger().error("Error retrieving warping status.", e);
		} catch (ReadTimeoutException e) {
			getLogger().error("Error retrieving warping status.", e);
		} catch (CommandNACKException e) {
			getLogger().error("Error retrieving warping status.", e);
		} catch (ApplyStatusException e) {
			getLogger().error("Error retrieving warping status.", e);
		} catch (ConnectionException e) {
			getLogger().error("Error retrieving warping status.", e);
		}
		// Runs whether or not the status read succeeded.
		getWarpCommandsPanel().refreshFromHardware();
		getWarpUIPanel().refreshFromHardware();
	}

	/**
	 * Empty: the device comes from the alignment object given to the constructor.
	 */
	public void setDevice(AbstractDeviceDataObject dao) {}
	
	public void setUIEnabled(boolean enabled){}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Forwards the state to both child panels, so one call enables or disables the whole tab.
		super.setEnabled(enabled);
		getWarpCommandsPanel().setEnabled(enabled);
		getWarpUIPanel().setEnabled(enabled);
	}
	
	public void cleanUp() {
		// getWarpUIPanel creates the panel if needed, so this check is false only when
		// createWarpUIPanel returns null; the command panel is not cleaned up here.
		if (getWarpUIPanel() != null) {
			getWarpUIPanel().cleanUp();
		}
	}	

}
