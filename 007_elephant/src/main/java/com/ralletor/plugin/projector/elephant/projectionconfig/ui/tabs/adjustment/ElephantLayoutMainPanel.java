/*
 * Builds a Swing panel for a projector's image layout: auto image adjust, aspect and zoom combos,
 * main and PIP (picture-in-picture) slot selection with PIP position, an auto image button and a
 * button that opens an input settings dialog. Each control is created lazily by its getter, and a
 * user change is sent through applySetting on the shared data object. Slot and PIP on/off changes
 * first disable every control, then apply on a new thread, wait, and call
 * RefreshManager.forceRefresh. refreshUI copies stored settings back into the controls while
 * refreshingUI is set, which stops the listeners from re-applying them. Each control's enabled
 * state is the panel-wide enabled flag combined with its own flag, through applyEnabled.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.ElephantDataFactory;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.UIFactory;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;
import com.ralletor.toolset.core.refreshmngr.RefreshManager;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Implements RefreshablePanel, so refreshUI and refreshFromHardware are the entry points the
 * refresh machinery can call; refreshUI is synchronized so two refresh passes cannot interleave on
 * the refreshingUI flag.
 */
public class ElephantLayoutMainPanel extends JPanel implements RefreshablePanel  {
	private static final long serialVersionUID = 255123568561704908L;
	
	private Logger logger = Logger.getInstanceFor(this);
	/**
	 * Texts are looked up with the plugin class as the key, so every label and combo entry comes
	 * from the plugin's translation set.
	 */
	private Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);
	/**
	 * Source and sink for all settings; replaced by setProjector without rebuilding the combos
	 * whose item lists were already filled from the previous object.
	 */
	private ElephantProjectorDataObject elephantProjectorDAO;
	
	/* Main Layout components */
	private JCheckBox pipOnOffInput;
	/**
	 * For this combo, and for aspect, zoom and PIP position, the selected index is the value sent
	 * to applySetting, so item order must match the device's value order.
	 */
	private JComboBox autoImageAdjustInput;
	private JComboBox aspectInput;
	private JComboBox zoomInput;
	/**
	 * Holds SupportedSlotItem entries whose item number is the slot's position in
	 * ElephantDataFactory's main slot list.
	 */
	private JComboBox mainWindowInput; // InputSel
	/**
	 * Holds only the PIP slots compatible with the current main slot, rebuilt on every refreshUI
	 * by refreshUIPIPSetting.
	 */
	private JComboBox pipWindowInput; // PIP sel
	private JComboBox pipPositionInput; // PIP Pos
	/**
	 * Lazily filled, five translated entries whose list position is the pip.pos value.
	 */
	private List<String> supportedPIPPositions;
	private JButton autoImage;
	private JButton inputSettingsTrigger;
	/**
	 * Shows the main/PIP compatibility image; hidden until the Show help box is ticked.
	 */
	private JLabel helpOutput;
	
	/**
	 * One shared Dimension instance gives all combos the same 180x24 preferred size.
	 */
	private Dimension comboDimension = new Dimension(180,24);
	// set while the UI is refreshed, so value changes are not applied
	private boolean refreshingUI;
	
	// enable/disable controls
	private boolean enabled = true;
	/**
	 * Per-control flags computed by refreshUI from the stored settings; applyEnabled ANDs each
	 * with the panel-wide enabled flag.
	 */
	private boolean enabledAutoImageButton = true;
	private boolean enabledAspectInput = true;
	private boolean enabledZoomInput = true;
	private boolean enabledMainWindowInput = true;
	private boolean enabledPipWindowInput = true;
	private boolean enabledPipPositionInput = true;
	private boolean enabledInputSettingsButton = true;
	
	/**
	 * Set by the slot and PIP change handlers and consumed by refreshUI, so focus returns to the
	 * changed control once the refresh has re-enabled it.
	 */
	private boolean requestFocusForMainWindow = false;
	private boolean requestFocusForPipWindow = false;
	private boolean requestFocusForPipEnable = false;
	
	/*
	 * Inner class, to provide actual value plus text item
	 */
	private class SupportedSlotItem
	{
		/**
		 * Translated or device text that the combo displays via toString.
		 */
		private String strItemText;
		/**
		 * Position of the slot in the full supported list; this, not the combo position, is the
		 * value sent to and compared with input.sel and pip.sel.
		 */
		private int itemNumber;
		
		public SupportedSlotItem(String strItemText, int itemNumber) {
			this.strItemText = strItemText;
			this.itemNumber = itemNumber;
		}
		
		String getItemText() {
			return strItemText;
		}
		
		int getItemNumber() {
			return itemNumber;
		}
		
		/**
		 * JComboBox renders items with toString, so the combo shows only the text while the number
		 * travels with the item.
		 */
		@Override
		public String toString() {
			return strItemText;
		}
	}
	
	/**
	 * Constructor 
	 */
	public ElephantLayoutMainPanel(ElephantProjectorDataObject elephantProjectorDataObject)
	{
		// The data object must be set before initUI, because the aspect and slot combos read their
		// items from it while being built.
		this.elephantProjectorDAO = elephantProjectorDataObject;
		initUI();
	}
	
	private void initUI()
	{
		// Main panel uses a grid bag layout
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);
		// The first row used is 1 because of the pre-increment; the three titled panels stack
		// vertically and only the last gets horizontal weight.
		int row = 0;
		
		JPanel windowsPanel = getWindowsPanel();
		this.add(windowsPanel, new GridBagConstraints(0,++row, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		JPanel slotsPanel = getSlotsPanel();
		this.add(slotsPanel, new GridBagConstraints(0,++row, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		JPanel inputSettingsPanel = getInputSettingsPanel();
		this.add(inputSettingsPanel, new GridBagConstraints(0,++row, 1,1, 1.0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		
		// Initial disabled
		this.enabledAutoImageButton = false;
		this.enabledAspectInput = false;
		this.enabledZoomInput = false;
		this.enabledPipWindowInput = false;
		this.enabledPipPositionInput = false;
		this.enabledInputSettingsButton = false;
		// Main window combo and PIP checkbox stay enabled; every other control waits for the first
		// refreshUI to find its setting present.
		applyEnabled();
	}
	
	/**
	 * Windows panel, auto image adjust,aspect and zoom
	 */
	private JPanel getWindowsPanel()
	{
		// Three rows: label in column 0, combo in column 1, and for the first row the auto image
		// button in column 2, whose weight of 1 pushes the rows to the left.
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("windows panel border")));

		JLabel autoImageAdjust = UIFactory.createLabel(translator.translate("auto image adjust"));
		JLabel aspect = UIFactory.createLabel(translator.translate("aspect"));
		JLabel zoom = UIFactory.createLabel(translator.translate("zoom"));
		
		int row = 0;
		panel.add(autoImageAdjust, new GridBagConstraints(0,++row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,20,0,0), 0, 0));
		panel.add(getAutoImageAdjustInput(), new GridBagConstraints(1,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0), 0, 0));
		panel.add(getAutoImageButton(),	new GridBagConstraints(2,row, 1,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,0,0), 0, 0));

		panel.add(aspect, new GridBagConstraints(0,++row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,20,0,0), 0, 0));
		panel.add(getAspectInput(), new GridBagConstraints(1,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0), 0, 0));
		
		panel.add(zoom,	new GridBagConstraints(0,++row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,20,10,0), 0, 0));
		panel.add(getZoomInput(), new GridBagConstraints(1,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,10,0), 0, 0));
	
		return panel;
	}
			
	/**
	 * Created once; later calls return the same button, so the layout and the enable logic share
	 * one instance.
	 */
	private JButton getAutoImageButton()
	{
		if (this.autoImage == null) 
		{
			this.autoImage = new JButton(translator.translate("auto image button"));
			this.autoImage.setPreferredSize(new Dimension(120, 24));
			this.autoImage.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) {
					doAutoImage();
			}
			});
	}
		return this.autoImage;
	}
	
	/**
	 * Items are off, auto and always, at indexes 0 to 2, which become the value of
	 * auto.image.adjust.
	 */
	private JComboBox getAutoImageAdjustInput()
	{
		if (autoImageAdjustInput == null) 
		{
			autoImageAdjustInput = new JComboBox();
			autoImageAdjustInput.setPreferredSize(comboDimension);
			autoImageAdjustInput.addItem(translator.translate("off"));
			autoImageAdjustInput.addItem(translator.translate("auto"));
			autoImageAdjustInput.addItem(translator.translate("always"));

			autoImageAdjustInput.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) {
					doAutoImageAdjustInputChanged();
			}
			});
	}
		return autoImageAdjustInput;		
	}
 
	private JComboBox getAspectInput()
	{
		if (aspectInput == null) 
		{
			aspectInput = new JComboBox();
			aspectInput.setPreferredSize(comboDimension);

			// The ratio list is read once, from the data object present at first call.
			List<String> supportedAspectRatios = ElephantDataFactory.getSupportedAspectRatios(elephantProjectorDAO);
			for (String ratio : supportedAspectRatios) {
				aspectInput.addItem(ratio);
			}

			aspectInput.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doAspectInputChanged();
				}
			});
		}
		return aspectInput;
	}
	
	private JComboBox getZoomInput()
	{
		if (zoomInput == null) 
		{
			zoomInput = new JComboBox();
			zoomInput.setPreferredSize(comboDimension);
			zoomInput.addItem(translator.translate("off"));
			zoomInput.addItem(translator.translate("crop"));
			zoomInput.addItem(translator.translate("zoom"));

			zoomInput.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doZoomInputChanged();
				}
			});
		}
		return zoomInput;
	}

	private void doAutoImageAdjustInputChanged()
	{
		if (this.refreshingUI) return; // prevent recursive call of value changed 
		try
		{
			// Index -1 is passed unchanged if nothing is selected.
			int index = getAutoImageAdjustInput().getSelectedIndex();
			this.elephantProjectorDAO.applySetting("auto.image.adjust", index);
		}
		catch (ApplyException e)
		{
			logger.error("Error while applying value for 'auto.image.adjust'.", e);
		}
	}
	
	private void doAspectInputChanged()
	{
		if (this.refreshingUI) return; // prevent recursive call of value changed 
		try
		{
			int index = getAspectInput().getSelectedIndex();
			this.elephantProjectorDAO.applySetting("aspect", index);
		}
		catch (ApplyException e)
		{
			logger.error("Error while applying value for 'aspect'.", e);
		}
	}
	
	private void doZoomInputChanged()
	{
		if (this.refreshingUI) return; // prevent recursive call of value changed 
		try
		{
			int index = getZoomInput().getSelectedIndex();
			this.elephantProjectorDAO.applySetting("zoom", index);
		}
		catch (ApplyException e)
		{
			logger.error("Error while applying value for 'zoom'.", e);
		}
	}
	
	/**
	 * Holds the main window combo, the PIP checkbox spanning two columns, the PIP window and
	 * position combos, and the help toggle with its image below.
	 */
	private JPanel getSlotsPanel()
	{
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("slots panel border")));

		JLabel mainWindow = UIFactory.createLabel(translator.translate("Main window"));
		JLabel pipWindow = UIFactory.createLabel(translator.translate("PIP window"));
		JLabel pipPosition = UIFactory.createLabel(translator.translate("PIP position"));
		// Declared final so the anonymous listener can read its state.
		final JCheckBox showHelpInput = new JCheckBox("Show help");
		showHelpInput.setOpaque(false);
		showHelpInput.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				doShowHelp(showHelpInput.isSelected());
			}
		});
		// The image is loaded scaled to 702x486 and added once; visibility alone toggles it.
		this.helpOutput = new JLabel(ImageLoader.getImageIcon("/icons/adjustment/elephant_main_pip_matrix.jpg", 702, 486));
		this.helpOutput.setVisible(false);
		
		int row = 0;
		panel.add(mainWindow, new GridBagConstraints(0,++row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,20,0,0), 0, 0));
		panel.add(getMainWindowInput(), new GridBagConstraints(1,row, 1,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0), 0, 0));

		// Also stores the box in the field through the getter; the local only names it for the add
		// call.
		JCheckBox pipOnOffInput = getPIPOnOffInput();
		panel.add(pipOnOffInput, new GridBagConstraints(0,++row, 2,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20,17,0,0), 0, 0));
		
		panel.add(pipWindow, new GridBagConstraints(0,++row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,20,0,0), 0, 0));
		panel.add(getPIPWindowInput(), new GridBagConstraints(1,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0), 0, 0));
		
		panel.add(pipPosition, new GridBagConstraints(0,++row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,20,10,0), 0, 0));
		panel.add(getPIPPositionInput(), new GridBagConstraints(1,row, 1,1, 0,1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,10,0), 0, 0));
		
		panel.add(showHelpInput, new GridBagConstraints(0,++row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,17,10,0), 0, 0));
		panel.add(helpOutput, new GridBagConstraints(0,++row, 2,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10,20,10,0), 0, 0));
		
		return panel;
	}
	
	private void doShowHelp(boolean showHelp)
	{
		this.helpOutput.setVisible(showHelp);
	}
	
	private JComboBox getMainWindowInput()
	{
		if (this.mainWindowInput == null) 
		{
			this.mainWindowInput = new JComboBox();
			
			this.mainWindowInput.setPreferredSize(comboDimension);
			// Counts every supported slot, so the item number equals the slot's position in the
			// list, e.g. the third slot gets 2.
			int iSlot = 0;
			for(String slot: ElephantDataFactory.getSupportedMainSlots(elephantProjectorDAO))
			{
				SupportedSlotItem supportedSlotItem = new SupportedSlotItem(slot, iSlot);
				this.mainWindowInput.addItem(supportedSlotItem);
				iSlot++;
			}

			this.mainWindowInput.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doMainWindowSlotChanged();
				}
			});
		}
		return this.mainWindowInput;
	}

	/**
	 * Created empty; refreshUIPIPSetting fills it because the allowed PIP slots depend on the
	 * current main slot.
	 */
	private JComboBox getPIPWindowInput()
	{
		if (pipWindowInput == null) 
		{
			pipWindowInput = new JComboBox();
			pipWindowInput.setPreferredSize(comboDimension);

			pipWindowInput.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) {
					doPIPWindowSlotChanged();
				}
			});
		}
		return pipWindowInput;
	}
	
	private JCheckBox getPIPOnOffInput()
	{
		if (this.pipOnOffInput == null) 
		{
			this.pipOnOffInput = new JCheckBox(translator.translate("enable pip"));
			this.pipOnOffInput.setOpaque(false);
			this.pipOnOffInput.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doPIPOnOfChanged();
				}
			});
		}
		return this.pipOnOffInput;
	}
	
	private JComboBox getPIPPositionInput()
	{
		if (this.pipPositionInput == null) 
		{
			this.pipPositionInput = new JComboBox();
			this.pipPositionInput.setPreferredSize(comboDimension);
			
			// Items come from getSupportedPIPPositions, so combo index and pip.pos value match.
			for (String pipPosition: this.getSupportedPIPPositions())
			{
				this.pipPositionInput.addItem(pipPosition);
			}

			this.pipPositionInput.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doPIPPositionChanged();
				}
			});
		}
		return this.pipPositionInput;
	}

	private void doMainWindowSlotChanged()
	{
		// Controls are switched off directly, not through the flags; they come back only when
		// applyEnabled runs again, as at the end of refreshUI or on setEnabled.
		if (refreshingUI) return; // prevent recursive call of value changed 
		
		// change cursor to loading...
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// disable controls 
			getAutoImageButton().setEnabled(false);
			getAutoImageAdjustInput().setEnabled(false);
			getAspectInput().setEnabled(false);
			getZoomInput().setEnabled(false);
			getMainWindowInput().setEnabled(false);
			getPIPOnOffInput().setEnabled(false);
			getPIPWindowInput().setEnabled(false);
			getPIPPositionInput().setEnabled(false);
			getInputSettingsButton().setEnabled(false);
			
			// refreshUI focuses the main window combo only once its flag allows it to be enabled.
			requestFocusForMainWindow = true;
		
		// Verify if pip slot is compatible with main slot, otherwise switch it off.
			boolean bApplyPip = false;
			int iSlot = 0;
			
			// With nothing selected the slot defaults to 0.
			SupportedSlotItem supportedSlotItem = (SupportedSlotItem)getMainWindowInput().getSelectedItem();
			if(supportedSlotItem != null)
				iSlot = supportedSlotItem.getItemNumber();
			// Checks the PIP slot stored before this change against the new main slot, e.g.
			// pip.sel 1 with new main slot 0 fails, since main 0 and 1 only accept PIP 3 to 5.
			int indexPip = this.elephantProjectorDAO.getSettingAsInt("pip.sel");
			if(!isPipSlotAvailableForMainSlot(indexPip, iSlot))
			{
				// setSelected changes only the box's state and fires no ActionEvent, so
				// doPIPOnOfChanged is not triggered here.
				getPIPOnOffInput().setSelected(false);
				bApplyPip = true;
			}
		
		// Final copies for the anonymous Runnable, which cannot read the reassigned locals.
		final boolean _bApplyPip = bApplyPip;
		final int _iSlot = iSlot;
		// apply commands
		Runnable r = new Runnable(){
			public void run()
			{
				try
				{
					// PIP is switched off before the input change so the device never holds an
					// incompatible main/PIP pair.
					if(_bApplyPip)
						elephantProjectorDAO.applySetting("pip.enable", getPIPOnOffInput().isSelected());
					// Sends the slot's position number, not the combo index.
					elephantProjectorDAO.applySetting("input.sel", _iSlot);
					// If applySetting throws, the wait is skipped and the refresh happens at once;
					// an interrupt also ends the wait, with the refresh still following.
					Thread.sleep(4000); // wait before refreshing
				}
				catch (InterruptedException ex) 
				{
				}
				catch (ApplyException e)
				{
					logger.error("Error while applying value for 'input.sel'.", e);
				}
				
				// Runs on the worker thread whether or not the apply succeeded.
				RefreshManager.getInstance().forceRefresh();
					
				// Cursor changes are handed back to the event dispatch thread.
				SwingUtilities.invokeLater(new Runnable(){
					public void run()
					{
						// restore cursor
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				});
			}
		};
		
		// execute in dedicated thread
		new Thread(r).start();
		
	}
	
	/**
	 * Same sequence as the main slot change, but only pip.sel is sent, with a 4 second wait before
	 * the refresh.
	 */
	private void doPIPWindowSlotChanged()
	{
		if (refreshingUI) return; // prevent recursive call of value changed 
		
		// change cursor to loading...
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
		// disable controls 
			getAutoImageButton().setEnabled(false);
			getAutoImageAdjustInput().setEnabled(false);
			getAspectInput().setEnabled(false);
			getZoomInput().setEnabled(false);
			getMainWindowInput().setEnabled(false);
			getPIPOnOffInput().setEnabled(false);
			getPIPWindowInput().setEnabled(false);
			getPIPPositionInput().setEnabled(false);
			getInputSettingsButton().setEnabled(false);
			
			requestFocusForPipWindow = true;

		// Apply pip select value
			int iSlot = 0;
			// Reads the item number, so a PIP combo holding only slots 0, 3, 4 and 5 at positions
			// 0 to 3 still sends 4 for its third entry.
			SupportedSlotItem supportedSlotItem = (SupportedSlotItem)getPIPWindowInput().getSelectedItem();
			if(supportedSlotItem != null)
				iSlot = supportedSlotItem.getItemNumber();
			
		final int _iSlot = iSlot;
		// apply command
		Runnable r = new Runnable()
		{
			public void run()
			{
				try
				{
					elephantProjectorDAO.applySetting("pip.sel", _iSlot);
					Thread.sleep(4000); // wait before refreshing
				}
				catch (InterruptedException ex) 
				{
				}
				catch (ApplyException e)
				{
					logger.error("Error while applying value for 'pip.sel'.", e);
				}
				
				RefreshManager.getInstance().forceRefresh();
					
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// restore cursor
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	
					}
					});
			}
			};

		// execute in dedicated thread
		new Thread(r).start();
			
	}
	
	/**
	 * Uses a shorter 2 second wait than the slot changes before forcing the refresh.
	 */
	private void doPIPOnOfChanged()
	{
		if (refreshingUI) return; // prevent recursive call of value changed 
		
		// change cursor to loading...
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
		// disable controls 
			getAutoImageButton().setEnabled(false);
			getAutoImageAdjustInput().setEnabled(false);
			getAspectInput().setEnabled(false);
			getZoomInput().setEnabled(false);
			getMainWindowInput().setEnabled(false);
			getPIPOnOffInput().setEnabled(false);
			getPIPWindowInput().setEnabled(false);
			getPIPPositionInput().setEnabled(false);
			getInputSettingsButton().setEnabled(false);
			
			// Unlike the other focus requests, this one is honoured by refreshUI without checking
			// an enabled flag.
			requestFocusForPipEnable = true;

		// apply command and wait before refreshing
		Runnable r = new Runnable()
		{
			public void run()
			{
				try
				{
					// The box's state is read on the worker thread when the Runnable runs.
					elephantProjectorDAO.applySetting("pip.enable", getPIPOnOffInput().isSelected());
					Thread.sleep(2000); // wait for 2sec
				}
				catch (ApplyException e)
				{
					logger.error("Error while applying value for 'pip.enable'.", e);
				}
				catch (InterruptedException e) 
				{
					// ignored
				}
					
				RefreshManager.getInstance().forceRefresh();
				
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// restore cursor
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	
					}
					});
			}};

		// execute in dedicated thread
		new Thread(r).start();
		
	}
	
	/**
	 * Applied synchronously on the calling thread, with no wait or forced refresh.
	 */
	private void doPIPPositionChanged()
	{
		if (refreshingUI) return; // prevent recursive call of value changed 
		try
		{
			this.elephantProjectorDAO.applySetting("pip.pos", getPIPPositionInput().getSelectedIndex());
		}
		catch (ApplyException e)
		{
			logger.error("Error while applying value for 'pip.pos'.", e);
		}
	}
	
	/**
	 * Order matters: position 0 top left through 4 split left/right is the value written to
	 * pip.pos.
	 */
	private List<String> getSupportedPIPPositions()
	{
		if (this.supportedPIPPositions == null) 
		{
			this.supportedPIPPositions = new ArrayList<String>();
			this.supportedPIPPositions.add(translator.translate("pip.position.top.left"));
			this.supportedPIPPositions.add(translator.translate("pip.position.top.right"));
			this.supportedPIPPositions.add(translator.translate("pip.position.bottom.left"));
			this.supportedPIPPositions.add(translator.translate("pip.position.bottom.right"));
			this.supportedPIPPositions.add(translator.translate("pip.position.split.left.right"));
		}
		return this.supportedPIPPositions;
	}
	
	
	/**
	 * Input settings panel for the adjustment of the input settings.
	 */
	private JPanel getInputSettingsPanel()
	{
		JPanel inputSettingsPanel = new JPanel();
		inputSettingsPanel.setOpaque(false);
		inputSettingsPanel.setLayout(new GridBagLayout());
		inputSettingsPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("input settings border")));
		
		int row = 0;
		JButton inputSettingsButton = getInputSettingsButton();
		inputSettingsPanel.add(inputSettingsButton, new GridBagConstraints(0,++row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,8,0), 0, 0));
		
		return inputSettingsPanel;		
	}
	
	
	/**
	 * Button for the adjustment of the input settings.
	 */
	private JButton getInputSettingsButton()
	{
		if (inputSettingsTrigger == null) 
		{
			inputSettingsTrigger = new JButton(translator.translate("button adjust input settings"));
			inputSettingsTrigger.setPreferredSize(new Dimension(170,24));
			inputSettingsTrigger.setToolTipText(translator.translate("button adjust input settings tooltip"));
			inputSettingsTrigger.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					doInputSettings();
				}
			});
		}
		return inputSettingsTrigger;		
	}
	
	/**
	 * Opens the dialog on the same data object, so its changes act on the same projector.
	 */
	private void doInputSettings()
	{
		ElephantInputSettingsDialog dialog = new ElephantInputSettingsDialog(this.elephantProjectorDAO);
		UIUtils.center(dialog);
		// The second center call positions the dialog relative to the framework's parent frame.
		UIUtils.center(dialog, Framework.getParentFrame());
		dialog.setVisible(true);
	}

	
	/**
	 * Sends the auto.img command through ApplyFactory with the target "all"; any exception,
	 * checked or not, is caught and only a message is logged.
	 */
	private void doAutoImage()
	{
		CommandDataObject commandDAO = new CommandDataObject(this.elephantProjectorDAO, "auto.img");
		try
		{
			ApplyFactory.getInstance().apply(commandDAO, "all");
		}
		catch(Exception e)
		{
			logger.error("Could not execute auto image.");
		}
		
	}
	
	
	/**
	 * Only swaps the data object; call refreshUI afterwards so the controls show the new object's
	 * values.
	 */
	public void setProjector(ElephantProjectorDataObject elephantProjectorDataObject)
	{
		this.elephantProjectorDAO = elephantProjectorDataObject;
	}
	
	/**
	 * Reads every setting from the data object, not the device; call refreshFromHardware first for
	 * fresh values.
	 */
	public synchronized void refreshUI()
	{
		// While true, every change handler returns at once, so setSelectedIndex and the PIP combo
		// rebuild below do not send values back.
		this.refreshingUI = true;
				
		// set refresh variables
			int index;
		
		// input settings button
			String strSignal = this.elephantProjectorDAO.getDiagnosticsDAO().getSetting("signal");
			// A missing signal or one reported as Searching, in any letter case, disables the
			// input settings button.
			if(strSignal==null || strSignal.equalsIgnoreCase("Searching"))
			{
				this.enabledInputSettingsButton = false;
			}
			else
			{
				this.enabledInputSettingsButton = true;
			}
					
		// main window slot selection	
			index = this.elephantProjectorDAO.getSettingAsInt("input.sel");
			// Main values above 4 clear the selection; for 0 to 4 the loop selects the item whose
			// number equals the value, and if none matches, such as a negative value, the
			// selection stays as it was.
			if(index <= 4)
			{
				for(int iSlot=0; iSlot<getMainWindowInput().getItemCount(); iSlot++)
				{
					SupportedSlotItem supportedSlotItem = (SupportedSlotItem)getMainWindowInput().getItemAt(iSlot);
					if(index == supportedSlotItem.getItemNumber())
					{
						getMainWindowInput().setSelectedIndex(iSlot);
					}
				}
			}
			else
				getMainWindowInput().setSelectedIndex(-1);
			
		// pip on off
			boolean pipEnabled = this.elephantProjectorDAO.getSettingAsBoolean("pip.enable");
			getPIPOnOffInput().setSelected(pipEnabled);
			
			// In standby the PIP combo flags keep their previous values; otherwise both follow the
			// PIP checkbox.
			if(!this.elephantProjectorDAO.isDeviceInStandby())
			{
				this.enabledPipWindowInput = pipEnabled;
				this.enabledPipPositionInput = pipEnabled;
			}
			
		// Must run after the PIP flags are set and before applyEnabled, since it rebuilds the PIP
		// combo from input.sel.
		refreshUIPIPSetting();
			
		// auto image adjust and auto image button
			if (this.elephantProjectorDAO.getSetting("auto.image.adjust") == null)
			{
				// One flag governs both the auto image button and the auto image adjust combo.
				this.enabledAutoImageButton = false;
			}
			else
			{
				this.enabledAutoImageButton = true;
			}
			
			// Read separately from the null check above, so a missing setting still yields
			// whatever getSettingAsInt returns for it.
			index = this.elephantProjectorDAO.getSettingAsInt("auto.image.adjust");
			// The index from getSettingAsInt is used as the combo selection; a value outside the
			// combo's items clears the selection.
			selectIndexOrClear(getAutoImageAdjustInput(), index);

		// aspect
			if (this.elephantProjectorDAO.getSetting("aspect") == null)
			{
				this.enabledAspectInput = false;
			}
			else
			{
				this.enabledAspectInput = true;
			}

			// The aspect value indexes the list from getSupportedAspectRatios, e.g. 2 selects the
			// third ratio.
			index = this.elephantProjectorDAO.getSettingAsInt("aspect");
			selectIndexOrClear(getAspectInput(), index);
			
		// zoom
			if (this.elephantProjectorDAO.getSetting("zoom") == null)
			{
				this.enabledZoomInput = false;
			}
			else
			{
				this.enabledZoomInput = true;
			}
	
			index = this.elephantProjectorDAO.getSettingAsInt("zoom");
			selectIndexOrClear(getZoomInput(), index);
		
			// Re-enables the controls the change handlers switched off, now following the
			// refreshed flags.
			applyEnabled();
		
		// focus the requested component
			if(this.requestFocusForMainWindow)
			{
				// If the combo is still disabled, the request stays pending for a later refresh.
				if(this.enabledMainWindowInput)
				{
					this.requestFocusForMainWindow = false;
					getMainWindowInput().requestFocusInWindow();
				}
			}
			
			if(this.requestFocusForPipWindow)
			{
				if(this.enabledPipWindowInput)
				{
					this.requestFocusForPipWindow = false;
					getPIPWindowInput().requestFocusInWindow();
				}
			}
			
			if(this.requestFocusForPipEnable)
			{
				this.requestFocusForPipEnable = false;
				getPIPOnOffInput().requestFocusInWindow();
			}
			
		// Cleared last, after all selections and focus calls, so none of them reach the listeners.
		this.refreshingUI = false;
	}
	
//---------------------------------------------------------------------------	
// Custom

	/**
	 * Method checks if a given pipSlot is compatible with the given mainSlot.
	 * Possible values are defined in ElephantDataFactory.getSupportedPIPSlots()
	 * @param pipSlot
	 * @param mainSlot
	 * @return
	 */
	private boolean isPipSlotAvailableForMainSlot(int pipSlot, int mainSlot)
	{
		// PIP slot 0 passes with any main slot; main 0 to 1 allows PIP 3 to 5, main 2 to 4 allows
		// PIP 1 to 2, and any other main value allows only 0, e.g. main 3 with PIP 4 returns
		// false.
		if(pipSlot==0)
			return true;
		
		if(mainSlot >=0 && mainSlot <=1)
		{
			if(pipSlot >=3 && pipSlot<=5)
				return true;
		}
		else if(mainSlot >=2 && mainSlot <=4)
		{
			if(pipSlot >=1 && pipSlot<=2)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Selects the given index, or clears the selection when the index is outside the combo's items.
	 */
	private void selectIndexOrClear(JComboBox combo, int index)
	{
		// Keeps -1 to 2 for a three-item combo and turns anything else, e.g. 5 or -3, into -1,
		// avoiding the exception setSelectedIndex throws for out-of-range values.
		combo.setSelectedIndex(index >= -1 && index < combo.getItemCount() ? index : -1);
	}
	
	/**
	 * Method adds the allowed pip window values for the given main slot value.
	 */
	private void refreshUIPIPSetting()
	{
		// Called only from refreshUI, so refreshingUI is already set while items are removed and
		// added.
		int indexMain = this.elephantProjectorDAO.getSettingAsInt("input.sel");
		// Removing and re-adding changes the selection, which is why the selection is searched
		// again below by item number.
		getPIPWindowInput().removeAllItems();
		int iSlot = 0;
		
		for (String slot : ElephantDataFactory.getSupportedPIPSlots(this.elephantProjectorDAO))
		{
			// iSlot counts every supported PIP slot, so skipped slots still advance the numbering.
			boolean bAdd = isPipSlotAvailableForMainSlot(iSlot, indexMain);
			if(bAdd)
			{
				// Keeps the original slot number, e.g. main 0 yields items 0, 3, 4 and 5 at combo
				// positions 0 to 3.
				SupportedSlotItem supportedSlotItem = new SupportedSlotItem(slot, iSlot);
				getPIPWindowInput().addItem(supportedSlotItem);
			}
			
			iSlot++;
		}
		
		// If pip.sel names a slot not in the rebuilt combo, nothing is selected by this loop.
		int index = this.elephantProjectorDAO.getSettingAsInt("pip.sel");
		for(iSlot=0; iSlot<getPIPWindowInput().getItemCount(); iSlot++)
		{
			SupportedSlotItem supportedSlotItem = (SupportedSlotItem)getPIPWindowInput().getItemAt(iSlot);
			if(index == supportedSlotItem.getItemNumber())
			{
				getPIPWindowInput().setSelectedIndex(iSlot);
			}
		}
		
		// pip position
		index = this.elephantProjectorDAO.getSettingAsInt("pip.pos");
		// Out-of-range pip.pos values clear the position combo.
		selectIndexOrClear(getPIPPositionInput(), index);
	}
//---------------------------------------------------------------------------

	
//---------------------------------------------------------------------------
// Projetor Layout Settings Refresh


	/**
	 * Call read writer 
	 */
	private void doRefreshAll()
	{
		// Runs the blocking device reads off the event thread, then refreshes the controls back on
		// it.
		Runnable r = new Runnable(){
			public void run()
			{
				// Errors are logged inside refreshFromHardware, so refreshUI runs even after a
				// failed read.
				refreshFromHardware();
				SwingUtilities.invokeLater(new Runnable(){
					public void run()
					{
						refreshUI();
					}
				});
			}
		};
		
		// execute in dedicated thread
		new Thread(r).start();
	}

	/**
	 * Reads seven settings into the data object in the order refreshUI uses them, then the
	 * diagnostics; this call blocks and belongs off the event thread.
	 */
	public void refreshFromHardware()
	{
		try
		{
			final ElephantReadWriter elephantReadWriter = 
				new ElephantReadWriter();
			
			// A ConnectionException on any read stops the remaining reads, leaving those settings
			// at their previous values.
			elephantReadWriter.readSettings(this.elephantProjectorDAO, "input.sel");
			elephantReadWriter.readSettings(this.elephantProjectorDAO, "pip.enable");
			elephantReadWriter.readSettings(this.elephantProjectorDAO, "pip.sel");
			elephantReadWriter.readSettings(this.elephantProjectorDAO, "pip.pos");
			elephantReadWriter.readSettings(this.elephantProjectorDAO, "auto.image.adjust");
			elephantReadWriter.readSettings(this.elephantProjectorDAO, "aspect");
			elephantReadWriter.readSettings(this.elephantProjectorDAO, "zoom");
			
			// after the read updates, also retrieve the diagnostics to get signal 
				ApplyFactory.getInstance().retrieve(this.elephantProjectorDAO.getDiagnosticsDAO());
			}
		catch (ConnectionException e) 
		{
			// The three exception types are logged the same way and not rethrown.
			logger.error("Error while getting layout data.", e);
		}
		catch (ApplyException e)
		{
			logger.error("Error while getting layout data.", e);
		}
		catch (ApplyStatusException e)
		{
			logger.error("Error while getting layout data.", e);
		}
		
	}

	/**
	 * Reads the pip settings from the hardware.
	 */
	private void refreshFromHardwarePIPSettings()
	{
			// Reads only the three PIP settings and logs connection errors without rethrowing.
			try
			{
				ElephantReadWriter elephantReadWriter = new ElephantReadWriter();
				elephantReadWriter.readSettings(this.elephantProjectorDAO, "pip.enable");
				elephantReadWriter.readSettings(this.elephantProjectorDAO, "pip.sel");
				elephantReadWriter.readSettings(this.elephantProjectorDAO, "pip.pos");
			}
			catch (ConnectionException e)
			{
				logger.error("Error while getting pip layout data.", e);
			}
	}

//---------------------------------------------------------------------------

	@Override
	public void setEnabled(boolean enabled)
	{
		// Only the panel-wide flag changes; per-control flags keep what the last refresh computed,
		// so re-enabling restores that state.
		this.enabled = enabled;
		applyEnabled();
	}
	
	/**
	 * Called from initUI, refreshUI and setEnabled; each control ends up enabled only when both
	 * the panel flag and its own flag are true.
	 */
	private void applyEnabled()
	{
		// auto image button and auto image adjust
		getAutoImageButton().setEnabled(this.enabled && this.enabledAutoImageButton);
		// Shares the auto image button's flag, so the adjust combo is enabled exactly when the
		// button is.
		getAutoImageAdjustInput().setEnabled(this.enabled && this.enabledAutoImageButton);

		getAspectInput().setEnabled(this.enabled && this.enabledAspectInput);
		getZoomInput().setEnabled(this.enabled && this.enabledZoomInput);
		getMainWindowInput().setEnabled(this.enabled && this.enabledMainWindowInput);
		// The PIP checkbox has no flag of its own and follows only the panel-wide switch.
		getPIPOnOffInput().setEnabled(this.enabled);
		getPIPWindowInput().setEnabled(this.enabled && this.enabledPipWindowInput);
		getPIPPositionInput().setEnabled(this.enabled && this.enabledPipPositionInput);
		getInputSettingsButton().setEnabled(this.enabled && this.enabledInputSettingsButton);
	}
}
