/*
 * Builds a scrollable Swing panel for the projector's warping settings and keeps it in step with
 * one shared HDXWarpingDataObject. Each warp feature has an enable box and a local "Show slider"
 * box. A user click on an enable box writes the feature flag into that object and force-sends a
 * warping status. A show box only reveals that feature's sliders and visualizers. Slider moves go
 * straight to the data object's apply methods, while refreshFromHardware pulls values by key
 * through ApplyFactory and refreshUI copies them back into the widgets, with the isRefreshingData
 * flag keeping those widget writes from being sent back.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.Warp2DKeystonePanel;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesWarpingReadWriter;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXWarpingDataObject;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.FloatSlider;
import com.ralletor.util.ui.FloatSliderAdjustmentListener;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

public class WarpCommandsPanel extends AbstractToolsetPanel {

	/**
	 * Resolves the keys for titles, labels, tooltips and button text; the "Show slider" captions
	 * are literals and are not translated.
	 */
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

	/**
	 * Enable boxes, one per warp feature. refreshUI sets their state from the data object, and
	 * user clicks write it back through doCheckBoxToggled.
	 */
	private JCheckBox check01Rotation;
	private JCheckBox check02Keystone;
	private JCheckBox check03PinBarrel;
	private JCheckBox check04Scaling;
	private JCheckBox check05Linearity;
	private JCheckBox check06Shift;
	private JCheckBox check07ShiftLine;
	private JCheckBox check08ShiftPoint;
	private JCheckBox check09CornerManipulation;

	/**
	 * Local view toggles with no data object counterpart. Selecting one reveals its section's
	 * controls and, outside a refresh, reloads values; refreshFromHardware and refreshUI also
	 * treat a selected box like an enabled feature.
	 */
	private JCheckBox show01Rotation;
	private JCheckBox show02Keystone;
	private JCheckBox show03PinBarrel;
	private JCheckBox show05Linearity;
	private JCheckBox show09CornerManipulation;

	/**
	 * Text labels
	 */
	private JLabel warpRotationLabel01;
	/**
	 * Row labels whose visibility follows the matching show box, set in the show0XSelected methods
	 * together with their sliders.
	 */
	private JLabel warpKeystoneLabel01;
	private JLabel warpKeystoneLabel02;
	private JLabel warpPinBarrelLabel01;
	private JLabel warpPinBarrelLabel02;
	private JLabel warpLinearityLabel01;
	private JLabel warpLinearityLabel02;

	/**
	 * Rotation:
	 */
	private JPanel rotationPanel;
	/**
	 * Integer slider from -105 to 105; its changes are sent with force apply raised.
	 */
	private JValueSpinnerSlider rotationSlider;

	/**
	 * Keystone:
	 */
	private JPanel keystonePanel;
	/**
	 * Both keystone sliders range -400 to 400, and each feeds its own visualizer with the value
	 * truncated to int.
	 */
	private FloatSlider keystoneHorizontalSlider;
	private FloatSlider keystoneVerticalSlider;
	private KeystoneVizualizerPanel keystoneHorizontalVisualizer;
	private KeystoneVizualizerPanel keystoneVerticalVisualizer;

	/**
	 * Pinbarrel:
	 */
	private JPanel pinBarrelPanel;
	/**
	 * Horizontal ranges -500 to 300 and vertical -300 to 200; both feed the single
	 * pinBarrelVizualizerPanel.
	 */
	private FloatSlider pinBarrelHorizontalSlider;
	private FloatSlider pinBarrelVerticalSlider;
	private PinBarrelVizualizerPanel pinBarrelVizualizerPanel;

	/**
	 * Linearity:
	 */
	private JPanel linearityPanel;
	/**
	 * Range -1 to 1, but the change handlers apply only values within [-0.7, 0.7] and reload the
	 * device value for anything outside.
	 */
	private FloatSlider linearityHorizontalSlider;
	private FloatSlider linearityVerticalSlider;

	/**
	 * Shift Line:
	 */
	private JValueSpinnerSlider shiftLineHorizontalPositionSlider;
	/**
	 * A position slider (0 to 8) picks a line, and moving it reads that line's shift from the
	 * projector into the paired float slider. Moving a float slider applies the shift for the
	 * currently selected position.
	 */
	private FloatSlider shiftLineHorizontalSlider;
	private JValueSpinnerSlider shiftLineVerticalPositionSlider;
	private FloatSlider shiftLineVerticalSlider;

	/**
	 * cornerManipulationPanel:
	 */
	private JPanel cornerManipulationPanel;

	/**
	 * Raised while the panel writes into its own widgets, in refreshUI and around the shift line
	 * reads. The handlers that apply values, post a status or start a reload check it, so those
	 * writes do not echo back to the projector.
	 */
	private boolean isRefreshingData;
	/**
	 * Created lazily by getWarpResetValuesButton and reused afterwards.
	 */
	private JButton resetWarpValues;

	/**
	 * Preferred and minimum width, in pixels, of every enable check box.
	 */
	private int enableWidth = 200;
	/**
	 * Shared model holding feature flags and values, and the target of every apply and retrieve
	 * call in this panel.
	 */
	private HDXWarpingDataObject warpingDAO;

	/**
	 * Created lazily; updated from the rotation slider handler and from refreshUI.
	 */
	private RotationVisualizerPanel rotationVisualizer;
	/**
	 * Corner manipulation editor built on the same data object; refreshUI asks it to redraw
	 * through setRefreshData.
	 */
	private Warp2DKeystonePanel warp2DKeystonePanel;

	/**
	 * Builds the whole widget tree at once but reads nothing from the projector; values appear
	 * only after a reload is triggered, for example by onSelected.
	 */
	public WarpCommandsPanel(HDXWarpingDataObject warpingDAO) {
		this.warpingDAO = warpingDAO;
		initUI();
	}

	public void initUI() {
		setLayout(new GridBagLayout());
		setOpaque(false); // Makes it transparent

		// create warp feature selection checkboxes
		check01Rotation = createCheckBox(translator.translate("warp.enable.rotation"), 0);
		check02Keystone = createCheckBox(translator.translate("warp.enable.keystone"), 1);
		check03PinBarrel = createCheckBox(translator.translate("warp.enable.pinbarrel"), 2);
		check04Scaling = createCheckBox(translator.translate("warp.enable.scaling"), 3);
		check05Linearity = createCheckBox(translator.translate("warp.enable.linearity"), 4);
		check06Shift = createCheckBox(translator.translate("warp.enable.shift"), 5);
		check07ShiftLine = createCheckBox(translator.translate("warp.enable.shift.line"), 6);
		check08ShiftPoint = createCheckBox(translator.translate("warp.enable.shift.point"), 7);
		check09CornerManipulation = createCheckBox(translator.translate("warp.enable.corner.manipulation"), 8);
		
		// Rows start at 1 because of the pre-increment; only their relative order matters to
		// GridBagLayout.
		int row = 0;
		
		JButton warpResetValuesButton = getWarpResetValuesButton();
		// The button row has zero vertical weight, so spare height goes to the scroll pane below
		// it.
		add(warpResetValuesButton, new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));

		// createContentPanel must run after the enable boxes exist, because each section getter
		// places its enable box in the section header. It also creates the show boxes used just
		// below.
		JScrollPane scroll = new JScrollPane(createContentPanel());
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);
		// Fixed preferred height; the scroll pane is the only component added here with vertical
		// weight.
		scroll.setPreferredSize(new Dimension(300, 1250));
		add(scroll, new GridBagConstraints(0, ++row, 1, 1, 2, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		// Clearing a box that is already clear fires no item event, so the show handlers are
		// called directly afterwards to hide every section's controls at start-up. With the boxes
		// clear, those handlers skip the hardware reload.
		show01Rotation.setSelected(false);
		show02Keystone.setSelected(false);
		show03PinBarrel.setSelected(false);
		show05Linearity.setSelected(false);
		show09CornerManipulation.setSelected(false);
		
		show01Selected();
		show02Selected();
		show03Selected();
		show05Selected();
		show09Selected();

	}

	/**
	 * Stacks the five section panels in one column. Only the last row, corner manipulation, has
	 * vertical weight, so extra height collects below it instead of between sections.
	 */
	private JPanel createContentPanel() {
		JPanel contentPanel = new JPanel();
		contentPanel.setOpaque(false);
		contentPanel.setLayout(new GridBagLayout());
		int row = 0;
		JPanel rotationPanel = getRotationPanel();
		contentPanel.add(rotationPanel, new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		JPanel keystonePanel = getKeystonePanel();
		contentPanel.add(keystonePanel, new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		JPanel pinBarrelPanel = getPinBarrelPanel();
		contentPanel.add(pinBarrelPanel, new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		JPanel linearityPanel = getLinearityPanel();
		contentPanel.add(linearityPanel, new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		JPanel cornerManipulationPanel = getCornerManipulationPanel();
		contentPanel.add(cornerManipulationPanel, new GridBagConstraints(0, ++row, 1, 1, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		return contentPanel;
	}

	private JButton getWarpResetValuesButton() {
		if (resetWarpValues == null) {

			resetWarpValues = new JButton(translator.translate("warp.reset.values"),
					ImageLoader.getImageIcon("/images/general/recycle.png"));
			resetWarpValues.setToolTipText(translator.translate("warp.reset.values.tooltip"));
			resetWarpValues.setPreferredSize(new Dimension(270, 35));
			resetWarpValues.setIconTextGap(20);
			resetWarpValues.setHorizontalAlignment(SwingConstants.LEFT);
			resetWarpValues.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					resetWarpValues();
				}
			});
		}
		return resetWarpValues;
	}

	/**
	 * Resets through a fresh WarpingReadWriter, then reloads from the projector and redraws, so
	 * the sliders show the values read back after the reset.
	 */
	private void resetWarpValues() {
		WarpingReadWriter warpingReadWriter = new WarpingReadWriter();
		warpingReadWriter.resetWarpValues(warpingDAO);
		refreshFromHardware();
		refreshUI();
	}

	private JCheckBox createCheckBox(String text, int id) {
		JCheckBox tmpCheckBox = new JCheckBox(text);
		// The listener is an ActionListener, so it reacts to user clicks but not to setSelected
		// calls; refreshUI therefore invokes doCheckBoxToggled itself.
		tmpCheckBox.setOpaque(false);
		tmpCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doCheckBoxToggled(tmpCheckBox);
			}
		});
		// Minimum equals preferred, so GridBagLayout does not squeeze the box below 200 px when
		// space is short.
		tmpCheckBox.setPreferredSize(new Dimension(enableWidth, 25));
		tmpCheckBox.setMinimumSize(new Dimension(enableWidth, 25));
		return tmpCheckBox;
	}

	/**
	 * if checkbox is being toggled
	 * 
	 * @param box - checkbox being handled
	 */
	private void doCheckBoxToggled(JCheckBox box) {

		// Each branch copies the box state into the matching enable flag. Enabling also selects
		// the section's show box, whose item listener reveals the controls and, outside a refresh,
		// reloads from the projector. Disabling leaves the show box as it is, so the sliders stay
		// visible.
		if (box == check01Rotation) {
			warpingDAO.setWarpRotationEnabled(box.isSelected());
			if (box.isSelected()) {
				show01Rotation.setSelected(true);
			}

		} else if (box == check02Keystone) {
			warpingDAO.setWarpKeystoneEnabled(box.isSelected());
			if (box.isSelected()) {
				show02Keystone.setSelected(true);
			}

		} else if (box == check03PinBarrel) {
			warpingDAO.setWarpPinBarrelEnabled(box.isSelected());
			if (box.isSelected()) {
				show03PinBarrel.setSelected(true);
			}

		} else if (box == check04Scaling) {
			// nothing to apply for scaling

		} else if (box == check05Linearity) {
			warpingDAO.setWarpLinearityEnabled(box.isSelected());
			if (box.isSelected()) {
				show05Linearity.setSelected(true);
			}

		} else if (box == check06Shift) {
			// nothing to apply for shift

		} else if (box == check07ShiftLine || box == check08ShiftPoint) {
			// nothing to apply for shift line / shift point

		} else if (box == check09CornerManipulation) {
			warpingDAO.setWarpCornerManipulationEnabled(box.isSelected());
			if (box.isSelected()) {
				show09CornerManipulation.setSelected(true);
			}
		} else {
			// Reached only for a box that is none of the nine enable boxes.
			getLogger().debug("Not supported checkbox.");
		}
		// After a user click the warping status is force-sent and the panel reloads; during
		// refreshUI this is skipped, so redrawing the boxes never posts a status. Example:
		// switching rotation on while its show box is clear gives one reload through
		// show01Selected and a second through doStatusChanged.
		if (!isRefreshingData) {
			doStatusChanged("warping.board.on");
		}

	}

	/**
	 * Rotation
	 */
	private void show01Selected() {
		// Values are reloaded only when the box turns on outside a refresh, so newly revealed
		// sliders start from device values. The visibility update below runs in both directions.
		if (!isRefreshingData && show01Rotation.isSelected()) {
			refreshFromHardware();
			refreshUI();
		}
		warpRotationLabel01.setVisible(show01Rotation.isSelected());
		getRotationSlider().setVisible(show01Rotation.isSelected());
		getRotationVisualizerPanel().setVisible(show01Rotation.isSelected());
	}

	/***
	 * Keystone
	 */
	private void show02Selected() {
		// Same pattern as rotation, covering both keystone rows and their two visualizers.
		if (!isRefreshingData && show02Keystone.isSelected()) {
			refreshFromHardware();
			refreshUI();
		}
		warpKeystoneLabel01.setVisible(show02Keystone.isSelected());
		getKeystoneHorizontalSlider().setVisible(show02Keystone.isSelected());
		getKeystoneHorizontalVisualizerPanel().setVisible(show02Keystone.isSelected());
		warpKeystoneLabel02.setVisible(show02Keystone.isSelected());
		getKeystoneVerticalSlider().setVisible(show02Keystone.isSelected());
		getKeystoneVerticalVisualizerPanel().setVisible(show02Keystone.isSelected());
	}

	/***
	 * PinBarrel
	 */
	private void show03Selected() {
		if (!isRefreshingData && show03PinBarrel.isSelected()) {
			refreshFromHardware();
			refreshUI();
		}
		// The one pin barrel visualizer is toggled with the horizontal row; in the layout it spans
		// both rows.
		warpPinBarrelLabel01.setVisible(show03PinBarrel.isSelected());
		getPinBarrelHorizontalSlider().setVisible(show03PinBarrel.isSelected());
		getPinBarrelHorizontalVizualizerPanel().setVisible(show03PinBarrel.isSelected());
		warpPinBarrelLabel02.setVisible(show03PinBarrel.isSelected());
		getPinBarrelVerticalSlider().setVisible(show03PinBarrel.isSelected());
	}

	/***
	 * Linearity
	 */
	private void show05Selected() {
		if (!isRefreshingData && show05Linearity.isSelected()) {
			refreshFromHardware();
			refreshUI();
		}
		// Linearity has no visualizer, so only labels and sliders are toggled.
		warpLinearityLabel01.setVisible(show05Linearity.isSelected());
		getLinearityHorizontalSlider().setVisible(show05Linearity.isSelected());
		warpLinearityLabel02.setVisible(show05Linearity.isSelected());
		getLinearityVerticalSlider().setVisible(show05Linearity.isSelected());
	}

	/***
	 * CornerManipulation
	 */
	private void show09Selected() {
		if (!isRefreshingData && show09CornerManipulation.isSelected()) {
			refreshFromHardware();
			refreshUI();
		}
		// The whole corner editor is shown or hidden as one component.
		getWarp2DKeystonePanel().setVisible(show09CornerManipulation.isSelected());
	}

	/**
	 * BEGIN ROTATION
	 * 
	 * @return the rotation panel
	 */
	private JPanel getRotationPanel() {
		// Built on first call only. The row label and the show box are created here, so
		// show01Selected, initUI and refreshUI rely on this getter having run first.
		if (this.rotationPanel == null) {
			this.rotationPanel = new JPanel();
			this.rotationPanel.setOpaque(false);
			this.rotationPanel.setLayout(new GridBagLayout());
			this.rotationPanel
					.setBorder(BorderFactory.createTitledBorder(translator.translate("warp.rotation.title")));
			this.warpRotationLabel01 = createLabel(translator.translate("warp.rotation"));

			show01Rotation = new JCheckBox("Show slider");
			show01Rotation.setOpaque(false);
			// An ItemListener, unlike the enable boxes' ActionListener, also fires when code
			// changes the state through setSelected, which is how doCheckBoxToggled reveals the
			// section.
			show01Rotation.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					show01Selected();
				}
			});
			JPanel sub = new JPanel();
			sub.setOpaque(false);
			sub.add(check01Rotation);
			sub.add(show01Rotation);

			int row = 0;
			// Header row: enable box and show box side by side, spanning the label and slider
			// columns.
			this.rotationPanel.add(sub,
					new GridBagConstraints(0, ++row, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));

			this.rotationPanel.add(this.warpRotationLabel01,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));
			this.rotationPanel.add(getRotationSlider(), new GridBagConstraints(1, row, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			// The visualizer sits in column 2 and takes the panel's spare space through its
			// weights.
			this.rotationPanel.add(getRotationVisualizerPanel(), new GridBagConstraints(2, row, 1, 1, 1, 1,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		}
		return this.rotationPanel;
	}

	private RotationVisualizerPanel getRotationVisualizerPanel() {
		if (rotationVisualizer == null) {
			rotationVisualizer = new RotationVisualizerPanel();
		}
		return rotationVisualizer;
	}

	/**
	 * BEGIN KEYSTONE
	 * 
	 * @return the keystone panel
	 */
	private JPanel getKeystonePanel() {
		// Built once. Layout is a header row, then horizontal and vertical rows, each with label,
		// slider and its own visualizer; only the last visualizer carries weight.
		if (this.keystonePanel == null) {
			this.keystonePanel = new JPanel();
			this.keystonePanel.setOpaque(false);
			this.keystonePanel.setLayout(new GridBagLayout());
			this.keystonePanel
					.setBorder(BorderFactory.createTitledBorder(translator.translate("warp.keystone.title")));
			this.warpKeystoneLabel01 = createLabel(translator.translate("warp.horizontal"));
			this.warpKeystoneLabel02 = createLabel(translator.translate("warp.vertical"));
			
			show02Keystone = new JCheckBox("Show slider");
			show02Keystone.setOpaque(false);
			show02Keystone.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					show02Selected();
				}
			});
			JPanel sub = new JPanel();
			sub.setOpaque(false);
			sub.add(check02Keystone);
			sub.add(show02Keystone);
			
			int row = 0;
			this.keystonePanel.add(sub,
					new GridBagConstraints(0, ++row, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));
			
			this.keystonePanel.add(this.warpKeystoneLabel01,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));
			this.keystonePanel.add(getKeystoneHorizontalSlider(), new GridBagConstraints(1, row, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			this.keystonePanel.add(getKeystoneHorizontalVisualizerPanel(), new GridBagConstraints(2, row, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			this.keystonePanel.add(this.warpKeystoneLabel02,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));
			this.keystonePanel.add(getKeystoneVerticalSlider(), new GridBagConstraints(1, row, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

			this.keystonePanel.add(getKeystoneVerticalVisualizerPanel(), new GridBagConstraints(2, row, 1, 1, 1, 1,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		}
		return this.keystonePanel;
	}

	/**
	 * Lazily created horizontal visualizer; the vertical one below is a separate instance.
	 */
	private KeystoneVizualizerPanel getKeystoneHorizontalVisualizerPanel() {
		if (keystoneHorizontalVisualizer == null) {
			keystoneHorizontalVisualizer = new KeystoneVizualizerPanel(
					KeystoneVizualizerPanel.KeystoneVizualizerType.Horizontal);
		}
		return keystoneHorizontalVisualizer;
	}

	private KeystoneVizualizerPanel getKeystoneVerticalVisualizerPanel() {
		if (keystoneVerticalVisualizer == null) {
			keystoneVerticalVisualizer = new KeystoneVizualizerPanel(
					KeystoneVizualizerPanel.KeystoneVizualizerType.Vertical);
		}
		return keystoneVerticalVisualizer;
	}

	/**
	 * BEGIN PIN BARREL
	 * 
	 * @return the pin barrel panel
	 */
	private JPanel getPinBarrelPanel() {
		// Header, then horizontal and vertical rows. A single visualizer in column 2 spans both
		// rows (grid height 2) and receives both values.
		if (this.pinBarrelPanel == null) {
			this.pinBarrelPanel = new JPanel();
			this.pinBarrelPanel.setOpaque(false);
			this.pinBarrelPanel.setLayout(new GridBagLayout());
			this.pinBarrelPanel
					.setBorder(BorderFactory.createTitledBorder(translator.translate("warp.pinbarrel.title")));
			
			this.warpPinBarrelLabel01 = createLabel(translator.translate("warp.horizontal"));
			this.warpPinBarrelLabel02 = createLabel(translator.translate("warp.vertical"));

			show03PinBarrel = new JCheckBox("Show slider");
			show03PinBarrel.setOpaque(false);
			show03PinBarrel.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					show03Selected();
				}
			});
			JPanel sub = new JPanel();
			sub.setOpaque(false);
			sub.add(check03PinBarrel);
			sub.add(show03PinBarrel);
			
			int row = 0;
			this.pinBarrelPanel.add(sub,
					new GridBagConstraints(0, ++row, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));
			
			this.pinBarrelPanel.add(this.warpPinBarrelLabel01,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));
			this.pinBarrelPanel.add(getPinBarrelHorizontalSlider(), new GridBagConstraints(1, row, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			this.pinBarrelPanel.add(getPinBarrelHorizontalVizualizerPanel(), new GridBagConstraints(2, row, 1, 2, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			this.pinBarrelPanel.add(this.warpPinBarrelLabel02,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));
			this.pinBarrelPanel.add(getPinBarrelVerticalSlider(), new GridBagConstraints(1, row, 1, 1, 1, 1,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		}
		return this.pinBarrelPanel;
	}

	/**
	 * Returns the one pin barrel visualizer, which is fed both the horizontal and the vertical
	 * value.
	 */
	private PinBarrelVizualizerPanel getPinBarrelHorizontalVizualizerPanel() {
		if (pinBarrelVizualizerPanel == null) {
			pinBarrelVizualizerPanel = new PinBarrelVizualizerPanel();
		}
		return pinBarrelVizualizerPanel;
	}

	/**
	 * Header plus horizontal and vertical rows; with no visualizer, the vertical slider carries
	 * the weight.
	 */
	private JPanel getLinearityPanel() {
		if (this.linearityPanel == null) {
			this.linearityPanel = new JPanel();
			this.linearityPanel.setOpaque(false);
			this.linearityPanel.setLayout(new GridBagLayout());
			this.linearityPanel
					.setBorder(BorderFactory.createTitledBorder(translator.translate("warp.linearity.title")));
			this.warpLinearityLabel01 = createLabel(translator.translate("warp.horizontal"));
			this.warpLinearityLabel02 = createLabel(translator.translate("warp.vertical"));
			
			show05Linearity = new JCheckBox("Show slider");
			show05Linearity.setOpaque(false);
			show05Linearity.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					show05Selected();
				}
			});
			JPanel sub = new JPanel();
			sub.setOpaque(false);
			sub.add(check05Linearity);
			sub.add(show05Linearity);
			
			int row = 0;
			this.linearityPanel.add(sub,
					new GridBagConstraints(0, ++row, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));
			
			this.linearityPanel.add(this.warpLinearityLabel01,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));
			this.linearityPanel.add(getLinearityHorizontalSlider(), new GridBagConstraints(1, row, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			this.linearityPanel.add(this.warpLinearityLabel02,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));
			this.linearityPanel.add(getLinearityVerticalSlider(), new GridBagConstraints(1, row, 1, 1, 1, 1,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		}
		return this.linearityPanel;
	}

	/**
	 * The header spans three columns, and the corner editor sits centred in its own row below.
	 */
	private JPanel getCornerManipulationPanel() {
		if (this.cornerManipulationPanel == null) {
			this.cornerManipulationPanel = new JPanel();
			this.cornerManipulationPanel.setOpaque(false);
			this.cornerManipulationPanel.setLayout(new GridBagLayout());
			this.cornerManipulationPanel.setBorder(
					BorderFactory.createTitledBorder(translator.translate("warp.corner.manipulation.title")));
			
			show09CornerManipulation = new JCheckBox("Show slider");
			show09CornerManipulation.setOpaque(false);
			show09CornerManipulation.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					show09Selected();
				}
			});
			JPanel sub = new JPanel();
			sub.setOpaque(false);
			sub.add(check09CornerManipulation);
			sub.add(show09CornerManipulation);
			
			int row = 0;
			this.cornerManipulationPanel.add(sub,
					new GridBagConstraints(0, ++row, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));
			
			this.cornerManipulationPanel.add(getWarp2DKeystonePanel(), new GridBagConstraints(0, ++row, 1, 1, 1, 1,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}
		return this.cornerManipulationPanel;
	}

	/**
	 * Created once and bound to the same data object as this panel. Its own border is removed
	 * because the enclosing section already draws a titled border.
	 */
	private Warp2DKeystonePanel getWarp2DKeystonePanel() {
		if (warp2DKeystonePanel == null) {
			warp2DKeystonePanel = new Warp2DKeystonePanel(warpingDAO, null);
			warp2DKeystonePanel.setBorder(null);
		}
		return warp2DKeystonePanel;
	}

	/**
	 * Right-aligned at a fixed 210 px preferred width, so labels of different lengths line up
	 * against their sliders.
	 */
	private JLabel createLabel(String text) {
		JLabel tmpLabel = new JLabel(text);
		tmpLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		tmpLabel.setPreferredSize(new Dimension(210, 25));
		return tmpLabel;
	}

	/**
	 * Builds an integer slider with tick labels at min, middle and max, double-click reset to 0
	 * and adjust policy 1. Callers may replace the tick spacing afterwards. Example:
	 * createSlider(0, 8, 0, 4) labels 0, 4 and 8.
	 */
	private JValueSpinnerSlider createSlider(int min, int max, int value, int middle) {
		JValueSpinnerSlider slider = new JValueSpinnerSlider(0, min, max, value);
		slider.setAlignmentY(JSlider.TOP_ALIGNMENT);
		slider.setPaintTicks(true, 100, 50);

		slider.setResetOnDoubleClickEnabled(true, 0);

		slider.setAdjustPolicy(1);

		// Strings built by concatenation are never null, so the label table below is always
		// installed.
		String labelLeft = "" + min;
		String labelMiddle = "" + middle;
		String labelRight = "" + max;
		if (labelLeft != null && labelRight != null && labelMiddle != null) {
			Hashtable<Integer, JComponent> labels = null;

			labels = new Hashtable<Integer, JComponent>();
			// If middle equals min or max, the later put replaces the earlier label for that key.
			labels.put(min, new JLabel(labelLeft));
			labels.put(middle, new JLabel(labelMiddle));
			labels.put(max, new JLabel(labelRight));
			slider.getSlider().setLabelTable(labels);
			slider.getSlider().setPaintLabels(true);

		}
		return slider;
	}

	/**
	 * Get the slider for the rotation value.
	 * 
	 * @return slider
	 */
	private JValueSpinnerSlider getRotationSlider() {
		// Range -105 to 105 with 0 at the centre. The 20/10 tick spacing set next replaces the
		// 100/50 from createSlider.
		if (this.rotationSlider == null) {

			int min = -105;
			int max = 105;
			int value = 0;
			int middle = 0;
			this.rotationSlider = createSlider(min, max, value, middle);
			rotationSlider.setPaintTicks(true, 20, 10);
			this.rotationSlider.setToolTipText(translator.translate("warp.rotation.tooltip"));
			this.rotationSlider.addAdjustmentListener(new SliderAdjustmentListener() {
				// Fires on slider adjustments.
				public void sliderAdjusted(BaseValueSlider slider, int value) {
					// Checked here and again in doChangedRotationSliderValue, so setValue from
					// refreshUI is not re-sent.
					if (!isRefreshingData) {
						doChangedRotationSliderValue(value);
					}

				}
			});
		}
		return this.rotationSlider;
	}

	/**
	 * Get the slider for the keystone horizontal value.
	 * 
	 * @return slider
	 */
	private FloatSlider getKeystoneHorizontalSlider() {
		if (this.keystoneHorizontalSlider == null) {
			// -400 to 400; createFloatSlider keys the labels at 100 times these bounds.
			this.keystoneHorizontalSlider = createFloatSlider(-400, 400, 0, 0);
			this.keystoneHorizontalSlider.setToolTipText(translator.translate("warp.horizontal.keystone.tooltip"));
			this.keystoneHorizontalSlider.addFloatAdjustmentListener(new FloatSliderAdjustmentListener() {
				@Override
				public void floatSliderAdjusted(BaseValueSlider slider, float value) {
					// The handler itself checks isRefreshingData before applying.
					doChangedKeystoneHorizontalSliderValue(value);
				}
			});
		}
		return this.keystoneHorizontalSlider;
	}

	/**
	 * Get the slider for the keystone vertical value.
	 * 
	 * @return slider
	 */
	private FloatSlider getKeystoneVerticalSlider() {
		if (this.keystoneVerticalSlider == null) {
			this.keystoneVerticalSlider = createFloatSlider(-400, 400, 0, 0);
			this.keystoneVerticalSlider.setToolTipText(translator.translate("warp.vertical.keystone.tooltip"));
			this.keystoneVerticalSlider.addFloatAdjustmentListener(new FloatSliderAdjustmentListener() {
				@Override
				public void floatSliderAdjusted(BaseValueSlider slider, float value) {
					doChangedKeystoneVerticalSliderValue(value);
				}
			});
		}
		return this.keystoneVerticalSlider;
	}

	private FloatSlider getPinBarrelHorizontalSlider() {
		if (this.pinBarrelHorizontalSlider == null) {
			// Asymmetric range: -500 to 300.
			this.pinBarrelHorizontalSlider = createFloatSlider(-500, 300, 0, 0);
			this.pinBarrelHorizontalSlider.setToolTipText(translator.translate("warp.horizontal.pinBarrel.tooltip"));
			this.pinBarrelHorizontalSlider.addFloatAdjustmentListener(new FloatSliderAdjustmentListener() {
				@Override
				public void floatSliderAdjusted(BaseValueSlider slider, float value) {
					doChangedPinBarrelHorizontalSliderValue(value);
				}
			});
		}
		return this.pinBarrelHorizontalSlider;
	}

	private FloatSlider getPinBarrelVerticalSlider() {
		if (this.pinBarrelVerticalSlider == null) {
			// Asymmetric range: -300 to 200.
			this.pinBarrelVerticalSlider = createFloatSlider(-300, 200, 0, 0);
			this.pinBarrelVerticalSlider.setToolTipText(translator.translate("warp.vertical.pinBarrel.tooltip"));
			this.pinBarrelVerticalSlider.addFloatAdjustmentListener(new FloatSliderAdjustmentListener() {
				@Override
				public void floatSliderAdjusted(BaseValueSlider slider, float value) {
					doChangedPinBarrelVerticalSliderValue(value);
				}
			});
		}
		return this.pinBarrelVerticalSlider;
	}

	/**
	 * Get the slider for the linearity horizontal value.
	 * 
	 * @return slider
	 */
	private FloatSlider getLinearityHorizontalSlider() {
		if (this.linearityHorizontalSlider == null) {
			// The slider allows -1 to 1, but the change handler applies only [-0.7, 0.7].
			this.linearityHorizontalSlider = createFloatSlider(-1, 1, 0, 0);
			this.linearityHorizontalSlider.setToolTipText(translator.translate("warp.horizontal.linearity.tooltip"));
			this.linearityHorizontalSlider.addFloatAdjustmentListener(new FloatSliderAdjustmentListener() {
				@Override
				public void floatSliderAdjusted(BaseValueSlider slider, float value) {
					doChangedLinearityHorizontalSliderValue(value);
				}
			});
		}
		return this.linearityHorizontalSlider;
	}

	/**
	 * Get the slider for the linearity vertical value.
	 * 
	 * @return slider
	 */
	private FloatSlider getLinearityVerticalSlider() {
		if (this.linearityVerticalSlider == null) {
			this.linearityVerticalSlider = createFloatSlider(-1, 1, 0, 0);
			this.linearityVerticalSlider.setToolTipText(translator.translate("warp.vertical.linearity.tooltip"));
			this.linearityVerticalSlider.addFloatAdjustmentListener(new FloatSliderAdjustmentListener() {
				@Override
				public void floatSliderAdjusted(BaseValueSlider slider, float value) {
					doChangedLinearityVerticalSliderValue(value);
				}
			});
		}
		return this.linearityVerticalSlider;
	}

	/**
	 * Position slider.
	 * 
	 * @return slider
	 */
	private JValueSpinnerSlider getShiftLineHorizontalPositionSlider() {
		if (this.shiftLineHorizontalPositionSlider == null) {
			// Positions 0 to 8 with the middle label at 4; tick spacing 4/1 replaces the 100/50
			// from createSlider.
			this.shiftLineHorizontalPositionSlider = createSlider(0, 8, 0, 4);
			this.shiftLineHorizontalPositionSlider.setPaintTicks(true, 4, 1);
			this.shiftLineHorizontalPositionSlider
					.setToolTipText(translator.translate("warp.horizontal.shift.line.position.tooltip"));
			this.shiftLineHorizontalPositionSlider.addAdjustmentListener(new SliderAdjustmentListener() {
				// Fires on slider adjustments.
				@Override
				public void sliderAdjusted(BaseValueSlider slider, int value) {
					// Moving the position triggers a read of that line's horizontal shift; this
					// listener does not check isRefreshingData.
					doGetShiftLineHorizontalValue(value);
				}
			});
		}
		return this.shiftLineHorizontalPositionSlider;
	}

	/**
	 * Horizontal slider.
	 * 
	 * @return slider
	 */
	private FloatSlider getShiftLineHorizontalSlider() {
		if (this.shiftLineHorizontalSlider == null) {
			// -100 to 100. The value is divided by 100 when applied, so a reading of 50 is sent as
			// 0.5.
			this.shiftLineHorizontalSlider = createFloatSlider(-100, 100, 0, 0);
			this.shiftLineHorizontalSlider.setPaintTicks(true, 100, 10);
			this.shiftLineHorizontalSlider.setToolTipText(translator.translate("warp.horizontal.shift.line.tooltip"));
			this.shiftLineHorizontalSlider.addFloatAdjustmentListener(new FloatSliderAdjustmentListener() {
				@Override
				public void floatSliderAdjusted(BaseValueSlider slider, float value) {
					// The listener's value is ignored; the handler reads both sliders itself so
					// position and shift are sent together.
					doChangedShiftLineHorizontalValue();
				}
			});
		}
		return this.shiftLineHorizontalSlider;
	}

	private JValueSpinnerSlider getShiftLineVerticalPositionSlider() {
		if (this.shiftLineVerticalPositionSlider == null) {
			this.shiftLineVerticalPositionSlider = createSlider(0, 8, 0, 4);
			this.shiftLineVerticalPositionSlider.setPaintTicks(true, 4, 1);
			this.shiftLineVerticalPositionSlider
					.setToolTipText(translator.translate("warp.vertical.shift.line.position.tooltip"));
			this.shiftLineVerticalPositionSlider.addAdjustmentListener(new SliderAdjustmentListener() {
				// Fires on slider adjustments.
				@Override
				public void sliderAdjusted(BaseValueSlider slider, int value) {
					doGetShiftLineVerticalValue(value);
				}
			});
		}
		return this.shiftLineVerticalPositionSlider;
	}

	/**
	 * Shows a wait cursor, reads the horizontal shift for the given line position through a fresh
	 * HDXSeriesWarpingReadWriter, and writes it into the shift slider. The flag is raised around
	 * setValue so the slider's listener does not apply the value just read. The finally block
	 * lowers it and restores the cursor whether the read succeeded or failed.
	 */
	private void doGetShiftLineHorizontalValue(int row) {
		Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

		HDXSeriesWarpingReadWriter readWriter = new HDXSeriesWarpingReadWriter();
		try {
			float value = readWriter.readWarpingShiftLineHorizontal(warpingDAO, row);
			isRefreshingData = true;
			getShiftLineHorizontalSlider().setValue(value);
		} catch (ConnectionException e) {
			// On a connection failure the shift slider keeps its old value.
			getLogger().error("Could not read shift horizontal value.", e);
			return;
		} finally {
			isRefreshingData = false;
			Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Vertical counterpart of doGetShiftLineHorizontalValue, with the same flag and cursor
	 * handling.
	 */
	private void doGetShiftLineVerticalValue(int row) {
		Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

		HDXSeriesWarpingReadWriter readWriter = new HDXSeriesWarpingReadWriter();
		try {
			float value = readWriter.readWarpingShiftLineVertical(warpingDAO, row);
			isRefreshingData = true;
			getShiftLineVerticalSlider().setValue(value);
		} catch (ConnectionException e) {
			getLogger().error("Could not read shift vertical value.", e);
			return;
		} finally {
			isRefreshingData = false;
			Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Vertical slider.
	 * 
	 * @return slider
	 */
	private FloatSlider getShiftLineVerticalSlider() {
		if (this.shiftLineVerticalSlider == null) {
			this.shiftLineVerticalSlider = createFloatSlider(-100, 100, 0, 0);
			this.shiftLineVerticalSlider.setPaintTicks(true, 100, 10);
			this.shiftLineVerticalSlider.setToolTipText(translator.translate("warp.vertical.shift.line.tooltip"));
			this.shiftLineVerticalSlider.addFloatAdjustmentListener(new FloatSliderAdjustmentListener() {
				@Override
				public void floatSliderAdjusted(BaseValueSlider slider, float value) {
					doChangedShiftLineVerticalValue();
				}
			});
		}
		return this.shiftLineVerticalSlider;
	}

	/**
	 * Uses the numeric bounds and middle as label text.
	 */
	private FloatSlider createFloatSlider(int min, int max, float value, int middle) {
		return (createFloatSlider(min, max, value, middle, "" + min, "" + middle, "" + max));
	}

	private FloatSlider createFloatSlider(int min, int max, float value, int middle, String labelLeft,
			String labelMiddle, String labelRight) {

		FloatSlider floatSlider = new FloatSlider(0, min, max, value);

		floatSlider.setHorizontalAlignment(SwingConstants.CENTER);

		floatSlider.setPaintTicks(true, 100, 50);

		floatSlider.setResetOnDoubleClickEnabled(true, 0);

		floatSlider.setAdjustPolicy(1);

		// Labels are skipped when any text is null; the four-argument overload never passes null.
		if (labelLeft != null && labelRight != null && labelMiddle != null) {
			Hashtable<Integer, JComponent> labels = null;

			labels = new Hashtable<Integer, JComponent>();
			// float slider labels are keyed at a factor 100
			labels.put(min * 100, new JLabel(labelLeft));
			// Example: keystone (-400, 400, middle 0) gets keys -40000, 0 and 40000; linearity
			// (-1, 1) gets -100, 0 and 100.
			labels.put(middle * 100, new JLabel(labelMiddle));
			labels.put(max * 100, new JLabel(labelRight));
			floatSlider.getSlider().setLabelTable(labels);
			floatSlider.getSlider().setPaintLabels(true);
		}
		return floatSlider;
	}

	/**
	 * Handles a change of the Linearity slider.
	 * 
	 * @param value - slider value
	 */
	private void doChangedLinearityHorizontalSliderValue(float value) {
		// Out-of-range values are not applied. Instead the panel reloads and redraws, which puts
		// the device value back on the slider while linearity is enabled or shown. Example: 0.8 is
		// rejected, while 0.7 and -0.7 are applied because the bounds are inclusive.
		if (!isRefreshingData) {
			if (!(value >= -0.7f && value <= 0.7f)) {
				getLogger().debug("Value '" + value + "' is not supported (limited to [-0.7, 0.7])");
				refreshFromHardware();
				refreshUI();
			} else {
				try {
					warpingDAO.applyLinearityHorizontal(value);
				} catch (ApplyException e) {
					// Apply failures are only logged; the slider keeps the refused value until the
					// next refresh.
					getLogger().error("Failed to apply warping linearity horizontal value, " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Handles a change of the Linearity slider.
	 * 
	 * @param value - slider value
	 */
	private void doChangedLinearityVerticalSliderValue(float value) {
		// Same guard and inclusive [-0.7, 0.7] bounds as the horizontal handler.
		if (!isRefreshingData) {
			if (!(value >= -0.7f && value <= 0.7f)) {
				getLogger().debug("Value '" + value + "' is not supported (limited to [-0.7, 0.7])");
				refreshFromHardware();
				refreshUI();
			} else {
				try {
					warpingDAO.applyLinearityVertical(value);
				} catch (ApplyException e) {
					getLogger().error("Failed to apply warping linearity vertical value, " + e.getMessage());
				}
			}
		}
	}

	/***
	 * ShiftLineHorizontal
	 */
	private void doChangedShiftLineHorizontalValue() {

		if (!isRefreshingData) {
			try {
				// Both the line position and the shift are read fresh here. Moving a position
				// slider alone sends nothing; only a shift slider move reaches this method.
				int position = getShiftLineHorizontalPositionSlider().getValue();
				// Example: a shift slider reading of -25 is applied as -0.25.
				float shift = getShiftLineHorizontalSlider().getValue() / 100.0f;

				warpingDAO.applyShiftLineHorizontal(position, shift);
			} catch (ApplyException e) {
				getLogger().error("Failed to apply warping shift line horizontal value, " + e.getMessage());
			}
		}
	}

	/***
	 * ShiftLineVertical
	 */
	private void doChangedShiftLineVerticalValue() {
		if (!isRefreshingData) {
			try {
				// Vertical counterpart of the horizontal shift line apply, with the same division
				// by 100.
				int position = getShiftLineVerticalPositionSlider().getValue();
				float shift = getShiftLineVerticalSlider().getValue() / 100.0f;

				warpingDAO.applyShiftLineVertical(position, shift);
			} catch (ApplyException e) {
				getLogger().error("Failed to apply warping shift line vertical value, " + e.getMessage());
			}
		}
	}

	/**
	 * Posts the given status with force apply on, then reloads and redraws in the finally block
	 * even if the apply failed. This way the widgets are redrawn from the data object after every
	 * attempt, and the wait cursor covers the whole exchange.
	 */
	private void doStatusChanged(String status) {
		if (!isRefreshingData) {
			Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

			try {
				// force the apply so the status is always sent
				warpingDAO.setForceApply(true);
				warpingDAO.applyWarpingStatus(status);
				warpingDAO.setForceApply(false);
			} catch (ApplyException e) {
				getLogger().error("Failed to apply warping status value, " + e.getMessage());
			} finally {
				refreshFromHardware();
				refreshUI();
				Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}

	}

	/**
	 * Handles a change of the Rotation slider.
	 * 
	 * @param value - slider value
	 */
	private void doChangedRotationSliderValue(int value) {
		// Force apply is raised just for this call. The visualizer follows only after a successful
		// apply, so a failure leaves it at the previous angle.
		if (!isRefreshingData) {
			try {
				// force the apply so the rotation is always sent
				warpingDAO.setForceApply(true);
				warpingDAO.applyRotation(value);
				warpingDAO.setForceApply(false);
				getRotationVisualizerPanel().setRotation(value);
			} catch (ApplyException e) {
				getLogger().error("Failed to apply warping rotation value, " + e.getMessage());
			}
		}
	}

	/**
	 * Handles a change of the Keystone horizontal slider.
	 * 
	 * @param value - slider value
	 */
	private void doChangedKeystoneHorizontalSliderValue(float value) {
		// Keystone is applied without force apply. The visualizer gets the value truncated toward
		// zero: 12.7 becomes 12 and -12.7 becomes -12.
		if (!isRefreshingData) {
			try {
				warpingDAO.applyKeystoneHorizontal(value);
				getKeystoneHorizontalVisualizerPanel().setKeystone((int) value);
			} catch (ApplyException e) {
				getLogger().error("Failed to apply warping keystone horizontal value, " + e.getMessage());
			}
		}

	}

	/**
	 * Handles a change of the Keystone vertical slider.
	 * 
	 * @param value - slider value
	 */
	private void doChangedKeystoneVerticalSliderValue(float value) {
		// Vertical keystone drives its own visualizer, with the same truncation.
		if (!isRefreshingData) {
			try {
				warpingDAO.applyKeystoneVertical(value);
				getKeystoneVerticalVisualizerPanel().setKeystone((int) value);
			} catch (ApplyException e) {
				getLogger().error("Failed to apply warping keystone vertical value, " + e.getMessage());
			}
		}

	}

	/**
	 * Updates the horizontal value of the shared pin barrel visualizer, but only after a
	 * successful apply.
	 */
	private void doChangedPinBarrelHorizontalSliderValue(float value) {
		if (!isRefreshingData) {
			try {
				warpingDAO.applyPinBarrelHorizontal(value);
				getPinBarrelHorizontalVizualizerPanel().setHorizontalValue((int) value);
			} catch (ApplyException e) {
				getLogger().error("Failed to apply warping pinBarrel horizontal value, " + e.getMessage());
			}
		}

	}

	/**
	 * Same shared visualizer, vertical value.
	 */
	private void doChangedPinBarrelVerticalSliderValue(float value) {
		if (!isRefreshingData) {
			try {
				warpingDAO.applyPinBarrelVertical(value);
				getPinBarrelHorizontalVizualizerPanel().setVerticalValue((int) value);
			} catch (ApplyException e) {
				getLogger().error("Failed to apply warping pinBarrel vertical value, " + e.getMessage());
			}
		}

	}

	@Override
	public void onSelected() {
		// The reload runs in a RefreshablePanel_RefreshThread built for this panel and the data
		// object's projector; onSelected returns once the thread is started.
		RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread(this, warpingDAO.getProjector(), false);
		t.start();

	}

	@Override
	public void refreshUI() {
		// Raised for the whole redraw, so the setSelected, setValue and doCheckBoxToggled calls
		// below only update widgets and flags, without applies, status posts or reloads.
		isRefreshingData = true;

		boolean isEnabled = true;
		// Any of these three statuses, compared ignoring case, disables all nine enable boxes; any
		// other status leaves them enabled.
		if (warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.not.installed")
				|| warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.off")
				|| warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.warping.via.files")) {
			isEnabled = false;
		}

		check01Rotation.setEnabled(isEnabled);
		check02Keystone.setEnabled(isEnabled);
		check03PinBarrel.setEnabled(isEnabled); 
		check04Scaling.setEnabled(isEnabled);
		check05Linearity.setEnabled(isEnabled);
		check06Shift.setEnabled(isEnabled);
		check07ShiftLine.setEnabled(isEnabled);
		check08ShiftPoint.setEnabled(isEnabled);
		check09CornerManipulation.setEnabled(isEnabled);

		check01Rotation.setSelected(warpingDAO.isWarpRotationEnabled());
		check02Keystone.setSelected(warpingDAO.isWarpKeystoneEnabled());
		check03PinBarrel.setSelected(warpingDAO.isWarpPinBarrelEnabled());
		check04Scaling.setSelected(warpingDAO.isWarpScalingEnabled());
		check05Linearity.setSelected(warpingDAO.isWarpLinearityEnabled());
		check06Shift.setSelected(warpingDAO.isWarpShiftEnabled());
		check07ShiftLine.setSelected(warpingDAO.isWarpShiftLineEnabled());
		check08ShiftPoint.setSelected(warpingDAO.isWarpShiftPointEnabled());
		check09CornerManipulation.setSelected(warpingDAO.isWarpCornerManipulationEnabled());

		// setSelected above fires no ActionListener, so the toggle handler is run directly. With
		// the flag raised it only rewrites the same flags and selects the show box of each enabled
		// feature, which reveals its sliders.
		this.doCheckBoxToggled(check01Rotation);
		this.doCheckBoxToggled(check02Keystone);
		this.doCheckBoxToggled(check03PinBarrel);
		this.doCheckBoxToggled(check04Scaling);
		this.doCheckBoxToggled(check05Linearity);
		this.doCheckBoxToggled(check06Shift);
		this.doCheckBoxToggled(check07ShiftLine);
		this.doCheckBoxToggled(check08ShiftPoint);
		this.doCheckBoxToggled(check09CornerManipulation);

		// Widgets are updated only for features that are enabled or shown, matching what
		// refreshFromHardware reloads. Rotation is cast to int for the integer slider.
		if (warpingDAO.isWarpRotationEnabled() || show01Rotation.isSelected()) {
			getRotationSlider().setValue((int) warpingDAO.getRotation());
			getRotationVisualizerPanel().setRotation((int) warpingDAO.getRotation());
		}

		if (warpingDAO.isWarpKeystoneEnabled() || show02Keystone.isSelected()) {
			getKeystoneHorizontalSlider().setValue(warpingDAO.getKeystoneHorizontal());
			getKeystoneHorizontalVisualizerPanel().setKeystone((int) warpingDAO.getKeystoneHorizontal());
			getKeystoneVerticalSlider().setValue(warpingDAO.getKeystoneVertical());
			getKeystoneVerticalVisualizerPanel().setKeystone((int) warpingDAO.getKeystoneVertical());

		}

		// Both pin barrel values go to the one shared visualizer.
		if (warpingDAO.isWarpPinBarrelEnabled() || show03PinBarrel.isSelected()) {
			getPinBarrelHorizontalSlider().setValue(warpingDAO.getPinBarrelHorizontal());
			getPinBarrelVerticalSlider().setValue(warpingDAO.getPinBarrelVertical());
			getPinBarrelHorizontalVizualizerPanel().setHorizontalValue((int) warpingDAO.getPinBarrelHorizontal());
			getPinBarrelHorizontalVizualizerPanel().setVerticalValue((int) warpingDAO.getPinBarrelVertical());
		}

		if (warpingDAO.isWarpLinearityEnabled() || show05Linearity.isSelected()) {
			getLinearityHorizontalSlider().setValue(warpingDAO.getLinearityHorizontal());
			getLinearityVerticalSlider().setValue(warpingDAO.getLinearityVertical());
		}

		// Shift line values come straight from the data object and are drawn only when the feature
		// is enabled, since it has no show box.
		if (warpingDAO.isWarpShiftLineEnabled()) {
			getShiftLineHorizontalSlider().setValue(warpingDAO.getShiftLineHorizontal());
			getShiftLineVerticalSlider().setValue(warpingDAO.getShiftLineVertical());

			getShiftLineHorizontalPositionSlider().setValue(warpingDAO.getShiftLinePositionHorizontal());
			getShiftLineVerticalPositionSlider().setValue(warpingDAO.getShiftLinePositionVertical());
		}

		// The corner editor redraws itself from the shared data object.
		if (warpingDAO.isWarpCornerManipulationEnabled() || show09CornerManipulation.isSelected()) {
			getWarp2DKeystonePanel().setRefreshData();
		}

		isRefreshingData = false;
	}

	@Override
	public void refreshFromHardware() {

		// Each feature group is retrieved by key through ApplyFactory in its own try block, so a
		// failing group is logged and the others still load. Within a group, the first failure
		// skips the remaining keys.
		if (warpingDAO.isWarpRotationEnabled() || show01Rotation.isSelected()) {
			try {
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.rotation");
			} catch (Exception e) {
				getLogger().error("Could not read 'warping.rotation'", e);
			}
		}

		if (warpingDAO.isWarpKeystoneEnabled() || show02Keystone.isSelected()) {
			try {
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.keystone.horizontal");
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.keystone.vertical");
			} catch (Exception e) {
				getLogger().error("Could not read 'warping.keystone.horizontal' & 'warping.keystone.vertical'", e);
			}
		}

		if (warpingDAO.isWarpPinBarrelEnabled() || show03PinBarrel.isSelected()) {
			try {
				// A single key covers pin barrel, while keystone and linearity each use a
				// horizontal and a vertical key.
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.barrel");
			} catch (Exception e) {
				getLogger().error("Could not read 'warping.barrel'", e);
			}
		}

		// Scaling and shift have no show box, so they load only when enabled; refreshUI does not
		// draw their values.
		if (warpingDAO.isWarpScalingEnabled()) {
			try {
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.scaling.horizontal");
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.scaling.vertical");
			} catch (Exception e) {
				getLogger().error("Could not read 'warping.scaling.horizontal' & 'warping.scaling.vertical'", e);
			}
		}

		if (warpingDAO.isWarpLinearityEnabled() || show05Linearity.isSelected()) {
			try {
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.linearity.horizontal");
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.linearity.vertical");
			} catch (Exception e) {
				getLogger().error("Could not read 'warping.linearity.horizontal' & 'warping.linearity.vertical'", e);
			}
		}

		if (warpingDAO.isWarpShiftEnabled()) {
			try {
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.shift.horizontal");
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.shift.vertical");
			} catch (Exception e) {
				getLogger().error("Could not read 'warping.shift.horizontal' & 'warping.shift.vertical'", e);
			}
		}

		if ( warpingDAO.isWarpCornerManipulationEnabled() || show09CornerManipulation.isSelected() ) {
			try {
				// Example: if 'warping.corner02.x' fails, the five reads from corner02.y to
				// corner04.y are skipped, while corner01 is already loaded.
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner01.x");
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner01.y");
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner02.x");
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner02.y");
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner03.x");
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner03.y");
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner04.x");
				ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner04.y");
			} catch (Exception e) {
				getLogger().error("Could not read corner manipulation values.", e);
			}
		}
	}

	@Override
	public void cleanUp() {
	}
}
