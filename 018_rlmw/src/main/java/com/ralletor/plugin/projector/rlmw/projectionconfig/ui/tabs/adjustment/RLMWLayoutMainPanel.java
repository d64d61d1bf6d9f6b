/*
 * Swing panel for a projector's layout adjustments: auto image adjust, aspect and zoom, the main
 * and PIP input slots with PIP on/off and position, an auto image command and a button that opens
 * an input settings dialog. Each widget handler writes the selected index, or the checkbox state,
 * to the data object as a named setting. refreshUI goes the other way, reading the same settings
 * and selecting the matching items while the refreshingUI flag stops the handlers from writing
 * them back. Each widget is created once by a lazy getter and shared by the layout, the handlers,
 * refreshUI and setEnabled. On RLMW14 devices the main and PIP slot numbers are shifted by three
 * between the combo index and the setting value, in both directions. refreshFromHardware reads the
 * seven settings that refreshUI displays through an RLMWReadWriter.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.RLMWUtil;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.RLMWDataFactory;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.UIFactory;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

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

/**
 * Fills three titled sub-panels stacked in one column and implements RefreshablePanel, so the
 * projector can be swapped, the widgets refreshed from the data object, and the data object
 * reloaded from the device.
 */
public class RLMWLayoutMainPanel extends JPanel implements RefreshablePanel
{
	private static final long serialVersionUID = 255123568561704908L;

	private Logger logger;
	private Translator translator;
	private RLMWProjectorDataObject rlmwProjectorDAO;
	private JCheckBox pipOnOffInput;
	private JComboBox autoImageAdjustInput;
	private JComboBox aspectInput;
	private JComboBox zoomInput;
	private JComboBox mainWindowInput;
	private JComboBox pipWindowInput;
	private JComboBox pipPositionInput;
	private List<String> supportedPIPPositions;
	private JButton autoImage;
	private JButton inputSettingsTrigger;
	private JLabel helpOutput;
	/**
	 * One Dimension instance is passed to every combo's setPreferredSize, so all six combos ask
	 * for the same 180 by 24 size.
	 */
	private Dimension comboDimension = new Dimension(180, 24);
	/**
	 * Read by every combo and checkbox handler, and set only for the duration of refreshUI.
	 */
	private boolean refreshingUI;

	public RLMWLayoutMainPanel(RLMWProjectorDataObject rlmwProjectorDataObject)
	{
		this.logger = Logger.getInstanceFor(this);
		this.translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
		this.rlmwProjectorDAO = rlmwProjectorDataObject;

		// Must run after translator and rlmwProjectorDAO are assigned: the lazy getters it reaches
		// translate labels and ask RLMWDataFactory and RLMWUtil about the data object.
		this.initUI();
	}

	private void initUI()
	{
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);

		int row = 0;

		JPanel windowsPanel = getWindowsPanel();
		// Row starts at 0 and is pre-incremented, so the three sub-panels sit in grid rows 1 to 3;
		// only relative order matters to GridBagLayout.
		this.add(windowsPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		JPanel slotsPanel = getSlotsPanel();
		this.add(slotsPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		JPanel inputSettingsPanel = getInputSettingsPanel();
		// Only this last sub-panel has a horizontal weight of 1, so it is the one that takes any
		// extra width.
		this.add(inputSettingsPanel, new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	private JPanel getWindowsPanel()
	{
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(this.translator.translate("windows panel border")));

		JLabel autoImageAdjust = UIFactory.createLabel(this.translator.translate("auto image adjust"));

		JLabel aspect = UIFactory.createLabel(this.translator.translate("aspect"));

		JLabel zoom = UIFactory.createLabel(this.translator.translate("zoom"));

		int row = 0;
		panel.add(autoImageAdjust, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		panel.add(getAutoImageAdjustInput(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		// The button's cell has weightx 1, so extra width in this sub-panel goes to the third
		// column and keeps the combos packed to the left.
		panel.add(getAutoImageButton(), new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(aspect, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		panel.add(getAspectInput(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		panel.add(zoom, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
		panel.add(getZoomInput(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));

		return panel;
	}

	/**
	 * Lazy getter: the first call builds the button and hooks it to doAutoImage, and later calls
	 * return the same instance, so setEnabled affects the button that is laid out.
	 */
	private JButton getAutoImageButton()
	{
		if (this.autoImage == null)
		{
			this.autoImage = new JButton(this.translator.translate("auto image button"));
			this.autoImage.setPreferredSize(new Dimension(120, 24));
			this.autoImage.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					RLMWLayoutMainPanel.this.doAutoImage();
				}
			});

		}
		return this.autoImage;
	}

	private JComboBox getAutoImageAdjustInput()
	{
		if (this.autoImageAdjustInput == null)
		{
			this.autoImageAdjustInput = new JComboBox<>();
			this.autoImageAdjustInput.setPreferredSize(this.comboDimension);
			// Item order is the value sent: doAutoImageAdjustInputChanged applies the selected
			// index, so off, auto and always become 0, 1 and 2, and refreshUI selects by the same
			// number.
			this.autoImageAdjustInput.addItem(this.translator.translate("off"));
			this.autoImageAdjustInput.addItem(this.translator.translate("auto"));
			this.autoImageAdjustInput.addItem(this.translator.translate("always"));
			this.autoImageAdjustInput.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					RLMWLayoutMainPanel.this.doAutoImageAdjustInputChanged();
				}
			});
		}
		return this.autoImageAdjustInput;
	}

	private JComboBox getAspectInput()
	{
		if (this.aspectInput == null)
		{
			this.aspectInput = new JComboBox<>();
			this.aspectInput.setPreferredSize(this.comboDimension);
			// The combo lists whatever this call returns for the data object at first use; the
			// value applied for "aspect" is the position in this list, not the ratio text.
			List<String> supportedAspectRatios = RLMWDataFactory.getSupportedAspectRatios(this.rlmwProjectorDAO);
			for (String ratio : supportedAspectRatios)
			{
				this.aspectInput.addItem(ratio);
			}
			this.aspectInput.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					RLMWLayoutMainPanel.this.doAspectInputChanged();
				}
			});
		}
		return this.aspectInput;
	}

	private JComboBox getZoomInput()
	{
		if (this.zoomInput == null)
		{
			this.zoomInput = new JComboBox<>();
			this.zoomInput.setPreferredSize(this.comboDimension);
			// As with auto image adjust, off, crop and zoom are sent as 0, 1 and 2 for "zoom".
			this.zoomInput.addItem(this.translator.translate("off"));
			this.zoomInput.addItem(this.translator.translate("crop"));
			this.zoomInput.addItem(this.translator.translate("zoom"));
			this.zoomInput.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					RLMWLayoutMainPanel.this.doZoomInputChanged();
				}
			});
		}
		return this.zoomInput;
	}

	private void doAutoImageAdjustInputChanged()
	{
		// Skipped while refreshUI is selecting items, because setSelectedIndex on a combo fires
		// its action listeners.
		if (!this.refreshingUI)
		{
			try
			{
				int index = getAutoImageAdjustInput().getSelectedIndex();
				// A failed apply is only logged; the combo keeps the new selection even though the
				// setting was not stored.
				this.rlmwProjectorDAO.applySetting("auto.image.adjust", index);

			} catch (ApplyException e)
			{
				this.logger.error("Error while applying value for 'auto.image.adjust'.", e);
			}
		}
	}

	private void doAspectInputChanged()
	{
		if (!this.refreshingUI)
		{
			try
			{
				int index = getAspectInput().getSelectedIndex();
				this.rlmwProjectorDAO.applySetting("aspect", index);

			} catch (ApplyException e)
			{
				this.logger.error("Error while applying value for 'aspect'.", e);
			}
		}
	}

	private void doZoomInputChanged()
	{
		if (!this.refreshingUI)
		{
			try
			{
				int index = getZoomInput().getSelectedIndex();
				this.rlmwProjectorDAO.applySetting("zoom", index);

			} catch (ApplyException e)
			{
				this.logger.error("Error while applying value for 'zoom'.", e);
			}
		}
	}

	private JPanel getSlotsPanel()
	{
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(this.translator.translate("slots panel border")));

		JLabel mainWindow = UIFactory.createLabel(this.translator.translate("Main window"));

		JLabel pipWindow = UIFactory.createLabel(this.translator.translate("PIP window"));

		JLabel pipPosition = UIFactory.createLabel(this.translator.translate("PIP position"));

		final JCheckBox showHelpInput = new JCheckBox("Show help");
		showHelpInput.setOpaque(false);
		showHelpInput.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				RLMWLayoutMainPanel.this.doShowHelp(showHelpInput.isSelected());
			}
		});

		// The help image and its size depend on the device type; the same RLMW14 check also
		// decides the slot index shift.
		if (RLMWUtil.isOfTypeRLMW14(this.rlmwProjectorDAO))
		{
			this.helpOutput = new JLabel(ImageLoader.getImageIcon("/icons/adjustment/main_pip_matrix_w14.jpg", 500, 250));
		} else
		{
			this.helpOutput = new JLabel(ImageLoader.getImageIcon("/icons/adjustment/main_pip_matrix.jpg", 702, 486));
		}
		// Hidden until the Show help checkbox is ticked, which calls doShowHelp with its state.
		this.helpOutput.setVisible(false);

		int row = 0;
		panel.add(mainWindow, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		panel.add(getMainWindowInput(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

		final JCheckBox pipOnOffInput = getPIPOnOffInput();

		// Spans both columns and is indented 17 rather than 20 pixels, unlike the label rows.
		panel.add(pipOnOffInput, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 17, 0, 0), 0, 0));
		panel.add(pipWindow, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		panel.add(getPIPWindowInput(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		panel.add(pipPosition, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
		// This row has weighty 1, so extra height in the panel is given to the PIP position row.
		panel.add(getPIPPositionInput(), new GridBagConstraints(1, row, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));
		panel.add(showHelpInput, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 17, 10, 0), 0, 0));
		// Spans both columns and fills its cell, so the image is laid out under all the inputs.
		panel.add(this.helpOutput, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 20, 10, 0), 0, 0));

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
			this.mainWindowInput = new JComboBox<>();
			this.mainWindowInput.setPreferredSize(this.comboDimension);
			// The list is read once, on first use; a later setProjector does not rebuild it.
			for (String slot : RLMWDataFactory.getSupportedMainSlots(this.rlmwProjectorDAO))
			{
				this.mainWindowInput.addItem(slot);
			}
			this.mainWindowInput.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					RLMWLayoutMainPanel.this.doMainWindowSlotChanged();
				}
			});
		}
		return this.mainWindowInput;
	}

	private JComboBox getPIPWindowInput()
	{
		if (this.pipWindowInput == null)
		{
			this.pipWindowInput = new JComboBox<>();
			this.pipWindowInput.setPreferredSize(this.comboDimension);
			// The PIP list is read separately from the main list, and its index is applied
			// one-based, unlike the main window index.
			for (String slot : RLMWDataFactory.getSupportedPIPSlots(this.rlmwProjectorDAO))
			{
				this.pipWindowInput.addItem(slot);
			}
			this.pipWindowInput.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					RLMWLayoutMainPanel.this.doPIPWindowSlotChanged();
				}
			});
		}
		return this.pipWindowInput;
	}

	private JCheckBox getPIPOnOffInput()
	{
		if (this.pipOnOffInput == null)
		{
			// Its handler writes "pip.enable" and also enables or disables the PIP window and
			// position combos.
			this.pipOnOffInput = new JCheckBox(this.translator.translate("enable pip"));
			this.pipOnOffInput.setOpaque(false);
			this.pipOnOffInput.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					RLMWLayoutMainPanel.this.doPIPOnOfChanged();
				}
			});
		}
		return this.pipOnOffInput;
	}

	private JComboBox getPIPPositionInput()
	{
		if (this.pipPositionInput == null)
		{
			this.pipPositionInput = new JComboBox<>();
			this.pipPositionInput.setPreferredSize(this.comboDimension);
			// The five positions are added in the order of getSupportedPIPPositions, and that
			// index is the value sent for "pip.pos".
			for (String pipPosition : getSupportedPIPPositions())
			{
				this.pipPositionInput.addItem(pipPosition);
			}
			this.pipPositionInput.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					RLMWLayoutMainPanel.this.doPIPPositionChanged();
				}
			});
		}
		return this.pipPositionInput;
	}

	private void doMainWindowSlotChanged()
	{
		if (!this.refreshingUI)
		{
			// On RLMW14 the slot numbering skips three values after index 4
			int indexSelected = (getMainWindowInput().getSelectedIndex());
			// Example on RLMW14: the sixth item has index 5, which is greater than 4, so 8 is
			// applied; indexes 0 to 4 are sent unchanged. Other device types send the index as is.
			if (RLMWUtil.isOfTypeRLMW14(this.rlmwProjectorDAO) && indexSelected > 4)
			{
				indexSelected += 3;
			}
			try
			{
				this.rlmwProjectorDAO.applySetting("input.sel", indexSelected);

			} catch (ApplyException e)
			{
				this.logger.error("Error while applying value for 'input.sel'.", e);
			}
		}
	}

	private void doPIPWindowSlotChanged()
	{
		if (!this.refreshingUI)
		{
			try
			{
				// The PIP value is one-based: the first item, at index 0, is sent as 1.
				int selectedPIPItem = (getPIPWindowInput().getSelectedIndex()) + 1;

				// Example on RLMW14: the sixth item has index 5, becomes 6, which is greater than
				// 5, and is sent as 9; items one to five are sent as 1 to 5.
				if (RLMWUtil.isOfTypeRLMW14(this.rlmwProjectorDAO) && selectedPIPItem > 5)
				{
					selectedPIPItem += 3;
				}

				this.rlmwProjectorDAO.applySetting("pip.sel", selectedPIPItem);

			} catch (ApplyException e)
			{
				this.logger.error("Error while applying value for 'pip.sel'.", e);
			}
		}
	}

	private void doPIPOnOfChanged()
	{
		if (!this.refreshingUI)
		{
			try
			{
				// The checkbox state is sent as a boolean, unlike the combos, which send ints.
				this.rlmwProjectorDAO.applySetting("pip.enable", getPIPOnOffInput().isSelected());

			} catch (ApplyException e)
			{
				this.logger.error("Error while applying value for 'pip.enable'.", e);
			}
		}
		// Runs even while refreshing or after a failed apply, so the two PIP combos always follow
		// the checkbox's current state.
		getPIPWindowInput().setEnabled(getPIPOnOffInput().isSelected());
		getPIPPositionInput().setEnabled(getPIPOnOffInput().isSelected());
	}

	private void doPIPPositionChanged()
	{
		if (!this.refreshingUI)
		{
			try
			{
				this.rlmwProjectorDAO.applySetting("pip.pos", getPIPPositionInput().getSelectedIndex());

			} catch (ApplyException e)
			{
				this.logger.error("Error while applying value for 'pip.pos'.", e);
			}
		}
	}

	/**
	 * Cached after the first call; the list's order fixes the numbers applied for "pip.pos", from
	 * 0 for top left to 4 for the split layout.
	 */
	private List<String> getSupportedPIPPositions()
	{
		if (this.supportedPIPPositions == null)
		{
			this.supportedPIPPositions = new ArrayList<>();
			this.supportedPIPPositions.add(this.translator.translate("pip.position.top.left"));
			this.supportedPIPPositions.add(this.translator.translate("pip.position.top.right"));
			this.supportedPIPPositions.add(this.translator.translate("pip.position.bottom.left"));
			this.supportedPIPPositions.add(this.translator.translate("pip.position.bottom.right"));
			this.supportedPIPPositions.add(this.translator.translate("pip.position.split.left.right"));
		}
		return this.supportedPIPPositions;
	}

	private JPanel getInputSettingsPanel()
	{
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(this.translator.translate("input settings border")));

		int row = 0;
		JButton inputSettingsButton = getInputSettingsButton();
		// Holds only the input settings button; the dialog it opens carries the actual settings.
		panel.add(inputSettingsButton, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));

		return panel;
	}

	private JButton getInputSettingsButton()
	{
		if (this.inputSettingsTrigger == null)
		{
			this.inputSettingsTrigger = new JButton(this.translator.translate("button adjust input settings"));
			this.inputSettingsTrigger.setPreferredSize(new Dimension(170, 24));
			this.inputSettingsTrigger.setToolTipText(this.translator.translate("button adjust input settings tooltip"));
			this.inputSettingsTrigger.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					RLMWLayoutMainPanel.this.doInputSettings();
				}
			});
		}
		return this.inputSettingsTrigger;
	}

	private void doInputSettings()
	{
		// A new dialog is built on every click, using the data object held at that moment.
		RLMWInputSettingsDialog dialog = new RLMWInputSettingsDialog(this.rlmwProjectorDAO);
		UIUtils.center(dialog);
		UIUtils.center(dialog, Framework.getParentFrame());
		dialog.setVisible(true);
	}

	private void doAutoImage()
	{
		// The command object is built from the current data object and the "auto.img" key on every
		// click.
		CommandDataObject commandDAO = new CommandDataObject(this.rlmwProjectorDAO, "auto.img");
		try
		{
			// The command is passed to the shared ApplyFactory instance with "all"; unlike the
			// combos, it does not go through applySetting.
			ApplyFactory.getInstance().apply(commandDAO, "all");

		} catch (Exception e)
		{
			// Any exception is caught here and logged without its cause, so the button gives no
			// other sign of failure.
			this.logger.error("Could not execute auto image.");
		}
	}

	/*
	 * =========================================================================
	 * Refreshable interface
	 * =================================================================
	 */
	/**
	 * {@inheritDoc}
	 */
	public void setProjector(RLMWProjectorDataObject rlmwProjectorDataObject)
	{
		// Only the reference is replaced: combos already filled from the old data object keep
		// their items, while later handlers, the RLMW14 checks and refreshes use the new one.
		this.rlmwProjectorDAO = rlmwProjectorDataObject;
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void refreshUI()
	{
		// While this flag is set, every combo and checkbox handler skips applySetting, so filling
		// the widgets from the data object does not send each value straight back to the
		// projector. It is reset in a finally block, so an exception thrown here does not leave
		// it set.
		this.refreshingUI = true;
		try
		{

		// Reverses the shift in doMainWindowSlotChanged: on RLMW14 an "input.sel" of 8 gives index
		// 5; values from 0 to 4 map straight to the index.
		int index = this.rlmwProjectorDAO.getSettingAsInt("input.sel");
		if (RLMWUtil.isOfTypeRLMW14(this.rlmwProjectorDAO) && index > 4)
		{
			index -= 3;
		}
		getMainWindowInput().setSelectedIndex(index);

		boolean pipEnabled = this.rlmwProjectorDAO.getSettingAsBoolean("pip.enable");
		// Setting a checkbox in code does not fire its action listeners, so doPIPOnOfChanged does
		// not run here and the PIP combos are enabled or disabled by hand just below.
		getPIPOnOffInput().setSelected(pipEnabled);

		// If the device is in standby, the pip inputs shouldn't be enabled
		if (!this.rlmwProjectorDAO.isDeviceInStandby())
		{
			// In standby these two calls are skipped, so the PIP combos keep whatever enabled
			// state they had.
			getPIPWindowInput().setEnabled(pipEnabled);
			getPIPPositionInput().setEnabled(pipEnabled);
		}

		index = this.rlmwProjectorDAO.getSettingAsInt("pip.sel");
		// Turns the one-based "pip.sel" into a combo index; a device value of 0 would give -1,
		// which is logged and clamped to the first item.
		index--;
		if(index < 0)
		{
			this.logger.error("This RLMW still supports pip.sel = '0' (which is NOT good), you should update the embedded software.");
			index = 0;
		}
		// Reverses the PIP shift: on RLMW14 a "pip.sel" of 9 becomes 8 here and then index 5, the
		// sixth item.
		if (RLMWUtil.isOfTypeRLMW14(this.rlmwProjectorDAO) && index > 5)
		{
			index -= 3;
		}
		getPIPWindowInput().setSelectedIndex(index);

		index = this.rlmwProjectorDAO.getSettingAsInt("pip.pos");
		// The device value is used directly as the index; JComboBox.setSelectedIndex throws
		// IllegalArgumentException for a value outside the list, and the finally block still
		// clears the flag.
		getPIPPositionInput().setSelectedIndex(index);

		index = this.rlmwProjectorDAO.getSettingAsInt("auto.image.adjust");
		getAutoImageAdjustInput().setSelectedIndex(index);

		index = this.rlmwProjectorDAO.getSettingAsInt("aspect");
		getAspectInput().setSelectedIndex(index);

		index = this.rlmwProjectorDAO.getSettingAsInt("zoom");
		getZoomInput().setSelectedIndex(index);

		} finally
		{
			// Cleared even if a read or selection throws, so the handlers are not left blocked
			// afterwards.
			this.refreshingUI = false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void refreshFromHardware()
	{
		try
		{
			// A new read-writer for each refresh; the keys are the seven that refreshUI reads.
			RLMWReadWriter rlmwReadWriter = new RLMWReadWriter();
			// The reads run in order and a ConnectionException stops at the first failing key, so
			// the keys after it are not read on that call.
			rlmwReadWriter.readSettings(this.rlmwProjectorDAO, "input.sel");
			rlmwReadWriter.readSettings(this.rlmwProjectorDAO, "pip.enable");
			rlmwReadWriter.readSettings(this.rlmwProjectorDAO, "pip.sel");
			rlmwReadWriter.readSettings(this.rlmwProjectorDAO, "pip.pos");
			rlmwReadWriter.readSettings(this.rlmwProjectorDAO, "auto.image.adjust");
			rlmwReadWriter.readSettings(this.rlmwProjectorDAO, "aspect");
			rlmwReadWriter.readSettings(this.rlmwProjectorDAO, "zoom");

		} catch (ConnectionException e)
		{
			// The error is logged and not rethrown, so a caller cannot tell that the data object
			// holds a partial reload.
			this.logger.error("Error while getting layout data.", e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		// The panel's own enabled flag is not set through super; only the widgets listed here are
		// changed.
		getAutoImageButton().setEnabled(enabled);
		getInputSettingsButton().setEnabled(enabled);
		getAutoImageAdjustInput().setEnabled(enabled);
		getAspectInput().setEnabled(enabled);
		getZoomInput().setEnabled(enabled);
		getMainWindowInput().setEnabled(enabled);
		getPIPOnOffInput().setEnabled(enabled);

		// Disabling turns the PIP combos off, but enabling leaves them as they were, so their
		// state still follows the PIP checkbox through doPIPOnOfChanged or refreshUI.
		if (!enabled)
		{
			getPIPWindowInput().setEnabled(enabled);
			getPIPPositionInput().setEnabled(enabled);
		}
	}
}
