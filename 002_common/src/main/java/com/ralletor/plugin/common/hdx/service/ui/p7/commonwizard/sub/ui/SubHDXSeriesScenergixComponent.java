/*
 * Builds a Swing panel for a projector's Scenergix settings: white-level and black-level
 * rectangles given as left, right, top and bottom edges, a status word made of three checkboxes
 * plus data doubling, and a red, green and blue black level. Rectangle edits from the visual
 * component, the two spinner panels or the popup menu are mirrored into the other views and
 * written edge by edge to the alignment DAO, with failures only logged. refreshUI goes the other
 * way and copies the DAO's values into every control. isEnabled and the Enabled checkbox together
 * decide which controls can act.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesAlignmentDataObject;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment.AbstractHDXSeriesBlankingComponent;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment.VisualScenergixComponent;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.ColorChangeListener;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.ImageLoader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

/**
 * Inherits projectorDataObject, popup, maxWidth, maxHeight, isEnabled and getLogger from
 * AbstractHDXSeriesBlankingComponent. It registers itself as listener of the visual component and
 * of both spinner panels.
 */
public class SubHDXSeriesScenergixComponent extends AbstractHDXSeriesBlankingComponent {

	/**
	 * Mode codes for setValues. White-level modes are plain literals (0 low, 1 medium, 2 maximum,
	 * 10 to 13 single edges). Black-level modes are these constants, 20 to 22 and 30 to 33, and 34
	 * resets both rectangles at once.
	 */
	protected static final int APPLY_LOW_VALUES_BLACK = 20;

	protected static final int APPLY_MEDIUM_VALUES_BLACK = 21;

	protected static final int APPLY_HIGH_VALUES_BLACK = 22;

	protected static final int RESET_TOP_BLACK = 30;

	protected static final int RESET_BOTTOM_BLACK = 31;

	protected static final int RESET_LEFT_BLACK = 32;

	protected static final int RESET_RIGHT_BLACK = 33;

	protected static final int APPLY_RESET_WHITE_BLACK_VALUES = 34;

	/**
	 * Gives bit 1 of the status word, and also gates every rectangle control, the slider and the
	 * popup.
	 */
	private JCheckBox isScenergixEnabled;

	/**
	 * Gives bit 2 of the status word built in doStatusChanged.
	 */
	private JCheckBox showAlignmentLinesWhite;

	/**
	 * Gives bit 4 of the status word built in doStatusChanged.
	 */
	private JCheckBox showAlignmentLinesBlack;

	/**
	 * Shows both rectangles: setAlignmentValues sets the white one and
	 * setAlignmentValuesBlackLevel the black one.
	 */
	private VisualScenergixComponent scenergixVisualComponent;

	/**
	 * Built with number 11. For changeType 11, changedAlignmentValues copies the values into the
	 * visual component's white rectangle and writes them.
	 */
	private SubAlignmentSpinnerPanel scenergixWhiteSpinnerComponent;

	/**
	 * Built with number 12. For changeType 12, changedAlignmentValues copies the values into the
	 * visual component's black rectangle and writes them.
	 */
	private SubAlignmentSpinnerPanel scenergixBlackSpinnerComponent;

	/**
	 * Holds red, green and blue black-level values, each limited to 0..31; doRGBColorChanged
	 * writes a change at once.
	 */
	private SubColorLinkedSpinnerSlider blackLevelSlider;

	/**
	 * Created lazily; its data doubling state supplies bit 8 of the status word.
	 */
	private SubDataDoublingSpinnerPanel dataDoublingSpinnerPanel;

	/**
	 * attribute to control any updates
	 */
	private boolean refreshingUI;

	public SubHDXSeriesScenergixComponent(AbstractProjectorDataObject projectorDataObject) {
		// Same as the two-argument form with showGradient false.
		this(projectorDataObject, false);
	}

	public SubHDXSeriesScenergixComponent(AbstractProjectorDataObject projectorDataObject, boolean showGradient) {
		super(projectorDataObject, showGradient);
		// These fields are assigned only in initUI and its helpers, so super must already have
		// created them; otherwise these calls throw NullPointerException.
		this.scenergixVisualComponent.addListener(this);
		this.scenergixWhiteSpinnerComponent.addListener(this);
		this.scenergixBlackSpinnerComponent.addListener(this);
	}

	@Override
	public void setProjector(AbstractProjectorDataObject projectorDataObject) {
		super.setProjector(projectorDataObject);
		// Reads the field directly, not through its lazy getter, so the panel must already exist;
		// it gets the new projector so its reads and writes follow the same one.
		this.dataDoublingSpinnerPanel.setProjector(projectorDataObject);
	}

	@Override
	public void initUI() {
		this.setLayout(new GridBagLayout());

		this.scenergixVisualComponent = new VisualScenergixComponent();
		// Grid rows traced with i: the visual component goes to column 0, row 1, and the spinner
		// panel to column 1, rows 1 and 2. The status checkboxes take column 0, row 2, and row 3
		// stays empty. The slider and the data doubling panel share row 4. Only the data doubling
		// panel has weight, so it takes any extra space.
		int i = 0;
		this.add(this.scenergixVisualComponent, new GridBagConstraints(0, ++i, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		this.add(this.getSpinnerPanel(), new GridBagConstraints(1, i, 1, 2, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		this.add(this.getStatusPanel(), new GridBagConstraints(0, ++i, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// skip one row before the black level slider
		i++;

		this.add(this.getBlackLevelSlider(), new GridBagConstraints(0, ++i, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		this.add(this.getDataDoublingSpinnerPanel(), new GridBagConstraints(1, i, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

	}

	private JPanel getStatusPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		int i = 0;
		// All three checkboxes call doStatusChanged, which always rebuilds and sends the whole
		// status word rather than only the flag that changed.
		this.isScenergixEnabled = new JCheckBox("Enabled");
		this.isScenergixEnabled.setOpaque(false);
		this.isScenergixEnabled.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.doStatusChanged();
			}

		});

		this.showAlignmentLinesWhite = new JCheckBox("Show white");
		this.showAlignmentLinesWhite.setOpaque(false);
		this.showAlignmentLinesWhite.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.doStatusChanged();
			}

		});

		this.showAlignmentLinesBlack = new JCheckBox("Show black");
		this.showAlignmentLinesBlack.setOpaque(false);
		this.showAlignmentLinesBlack.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.doStatusChanged();
			}

		});

		panel.add(this.isScenergixEnabled, new GridBagConstraints(0, ++i, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		panel.add(this.showAlignmentLinesWhite, new GridBagConstraints(1, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));

		// This is the only weighted cell, so extra width goes here and the first two boxes stay
		// packed to the left.
		panel.add(this.showAlignmentLinesBlack, new GridBagConstraints(2, i, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));

		return panel;

	}

	private void doStatusChanged() {
		if (!this.refreshingUI) {
			// Runs before the word is built so the dependent controls already match the Enabled
			// box.
			this.onEnableInputChanged();

			// Builds a bit field: Enabled 1, Show white 2, Show black 4, data doubling 8. Example:
			// Enabled and Show black ticked with doubling on gives 1 + 4 + 8 = 13. refreshUI
			// decodes the same layout.
			int statusToSend = 0;

			if (this.isScenergixEnabled.isSelected()) {
				statusToSend++;
			}
			if (this.showAlignmentLinesWhite.isSelected()) {
				statusToSend += 2;
			}
			if (this.showAlignmentLinesBlack.isSelected()) {
				statusToSend += 4;
			}

			if (this.getDataDoublingSpinnerPanel().isDataDoublingOn()) {
				statusToSend += 8;

			}

			// Catches any exception, not just ApplyException, and only logs it at debug level, so
			// after a failed write the checkboxes can show a state the projector does not hold.
			try {
				this.projectorDataObject.getAlignmentDAO().applyScenergixStatus(statusToSend);
			} catch (Exception e) {
				this.getLogger().debug("Failed to apply Scenergix status");
			}
		}
	}

	private JPanel getSpinnerPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		int i = 0;

		// Both panels start enabled here; onEnableInputChanged later ties them to the Enabled box.
		this.scenergixWhiteSpinnerComponent = new SubAlignmentSpinnerPanel("White Level", 11);
		this.scenergixWhiteSpinnerComponent.setEnabled(true);

		this.scenergixBlackSpinnerComponent = new SubAlignmentSpinnerPanel("Black Level", 12);
		this.scenergixBlackSpinnerComponent.setEnabled(true);

		panel.add(this.scenergixWhiteSpinnerComponent, new GridBagConstraints(1, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(this.scenergixBlackSpinnerComponent, new GridBagConstraints(1, ++i, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

		return panel;

	}

	private SubColorLinkedSpinnerSlider getBlackLevelSlider() {
		// Created on first call, so onEnableInputChanged and refreshUI can reach it through this
		// getter. setUIEnabled reads the field directly and relies on initUI having called this
		// first.
		if (this.blackLevelSlider == null) {
			this.blackLevelSlider = new SubColorLinkedSpinnerSlider();
			this.blackLevelSlider.setBorder(new TitledBorder(Translator.tr_nc("Black level adjustment")));

			this.blackLevelSlider.setMinMax(0, 31);
			this.blackLevelSlider.addListener(new ColorChangeListener() {
				@Override
				public void onColorChange(int red, int green, int blue) {
					// A change on any one channel writes all three channels.
					doRGBColorChanged(red, green, blue);

				}
			});
		}

		return this.blackLevelSlider;
	}

	private SubDataDoublingSpinnerPanel getDataDoublingSpinnerPanel() {
		if (this.dataDoublingSpinnerPanel == null) {
			// Takes projectorDataObject as it is at the first call; setProjector passes on later
			// changes.
			this.dataDoublingSpinnerPanel = new SubDataDoublingSpinnerPanel(this.projectorDataObject);
		}
		return this.dataDoublingSpinnerPanel;
	}

	private void doRGBColorChanged(int red, int green, int blue) {
		// Writes blue, green, then red inside one try. An ApplyException on blue therefore skips
		// green and red, and one on green skips red.
		try {
			this.projectorDataObject.getAlignmentDAO().applyScenergixBlackLevelBlue(blue);
			this.projectorDataObject.getAlignmentDAO().applyScenergixBlackLevelGreen(green);
			this.projectorDataObject.getAlignmentDAO().applyScenergixBlackLevelRed(red);
		} catch (ApplyException e) {
			this.getLogger().debug("Failed to apply scenergix blanking r/g/b");
		}
	}

	public void setMaximumResolution(int width, int height) {
		// maxWidth and maxHeight are the base for the medium and maximum modes of setValues; the
		// visual component and both spinner panels get the same bounds.
		this.maxWidth = width;
		this.maxHeight = height;
		this.scenergixVisualComponent.setMaximumResolution(width, height);
		this.scenergixWhiteSpinnerComponent.setMaximumResolution(width, height);
		this.scenergixBlackSpinnerComponent.setMaximumResolution(width, height);
	}

	@Override
	public void buildPopupMenu() {
		// Builds a top item that resets both rectangles, then a white and a black submenu. Each
		// submenu has a low-value reset, four single-edge resets, and medium and maximum presets.
		// Every item only calls setValues with its mode code; icons load at 25 by 25.
		this.popup = new JPopupMenu();

		int w = 25;
		int h = 25;

		AbstractAction resetWhiteandBlackAction = new AbstractAction("Reset All (White & Black)",
				ImageLoader.getImageIcon("/images/blanking/reset_all.png", w, h)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(APPLY_RESET_WHITE_BLACK_VALUES);
			}
		};
		
		
		// Mode 0 sets all four white edges to 0; the black rectangle keeps the values read from
		// the DAO.
		AbstractAction resetAllAction = new AbstractAction("Reset White Level (Set low values)",
				ImageLoader.getImageIcon("/images/blanking/reset_all.png", w, h)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(0);
			}
		};

		AbstractAction resetMediumAction = new AbstractAction("Set White Level medium values") {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(1);
			}
		};

		AbstractAction resetHighAction = new AbstractAction("Set White Level maximum values") {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(2);
			}
		};

		AbstractAction resetTopAction = new AbstractAction("Reset White Level Top",
				ImageLoader.getImageIcon("/images/blanking/reset_top.png", w, h)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(10);
			}
		};
		
		
		AbstractAction resetBottomAction = new AbstractAction("Reset White Level Bottom",
				ImageLoader.getImageIcon("/images/blanking/reset_bottom.png", w, h)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(11);
			}
		};
		
		
		AbstractAction resetLeftAction = new AbstractAction("Reset White Level Left",
				ImageLoader.getImageIcon("/images/blanking/reset_left.png", w, h)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(12);
			}
		};
		
		
		AbstractAction resetRightAction = new AbstractAction("Reset White Level Right",
				ImageLoader.getImageIcon("/images/blanking/reset_right.png", w, h)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(13);
			}
		};
		
		AbstractAction resetAllBlackAction = new AbstractAction("Reset Black Level (Set low values)",
				ImageLoader.getImageIcon("/images/blanking/reset_all.png", w, h)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(APPLY_LOW_VALUES_BLACK);
			}
		};
		

		AbstractAction resetMediumBlackAction = new AbstractAction("Set Black Level medium values") {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(APPLY_MEDIUM_VALUES_BLACK);
			}
		};

		AbstractAction resetHighBlackAction = new AbstractAction("Set Black Level maximum values") {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(APPLY_HIGH_VALUES_BLACK);
			}
		};

		AbstractAction resetTopBlackAction = new AbstractAction("Reset Black Level Top",
				ImageLoader.getImageIcon("/images/blanking/reset_top.png", w, h)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(RESET_TOP_BLACK);
			}
		};
		
		
		AbstractAction resetBottomBlackAction = new AbstractAction("Reset Black Level Bottom",
				ImageLoader.getImageIcon("/images/blanking/reset_bottom.png", w, h)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(RESET_BOTTOM_BLACK);
			}
		};
		
		
		AbstractAction resetLeftBlackAction = new AbstractAction("Reset Black Level Left",
				ImageLoader.getImageIcon("/images/blanking/reset_left.png", w, h)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(RESET_LEFT_BLACK);
			}
		};
		
		
		AbstractAction resetRightBlackAction = new AbstractAction("Reset Black Level Right",
				ImageLoader.getImageIcon("/images/blanking/reset_right.png", w, h)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubHDXSeriesScenergixComponent.this.setValues(RESET_RIGHT_BLACK);
			}
		};

		JMenu menuWhite = new JMenu("Scenergic White Level");
		JMenu menuBlack = new JMenu("Scenergic Black Level");
		
		menuWhite.add(new JMenuItem(resetAllAction));
		menuWhite.add(new JSeparator());
		menuWhite.add(new JMenuItem(resetTopAction));
		menuWhite.add(new JMenuItem(resetBottomAction));
		menuWhite.add(new JMenuItem(resetLeftAction));
		menuWhite.add(new JMenuItem(resetRightAction));
		menuWhite.add(new JSeparator());
		menuWhite.add(new JMenuItem(resetMediumAction));
		menuWhite.add(new JMenuItem(resetHighAction));

		menuBlack.add(new JMenuItem(resetAllBlackAction));
		menuBlack.add(new JSeparator());
		menuBlack.add(new JMenuItem(resetTopBlackAction));
		menuBlack.add(new JMenuItem(resetBottomBlackAction));
		menuBlack.add(new JMenuItem(resetLeftBlackAction));
		menuBlack.add(new JMenuItem(resetRightBlackAction));
		menuBlack.add(new JSeparator());
		menuBlack.add(new JMenuItem(resetMediumBlackAction));
		menuBlack.add(new JMenuItem(resetHighBlackAction));
		
		// JPopupMenu.add(Action) makes its own menu item from the action's label and icon.
		this.popup.add(resetWhiteandBlackAction);
		this.popup.add(new JSeparator());
		this.popup.add(menuWhite);
		this.popup.add(new JSeparator());
		this.popup.add(menuBlack);

	}

	@Override
	public void setValues(int valueMode) {

		// Starts from the DAO's current white and black edges, so every edge the mode leaves alone
		// is written back unchanged.
		int tmpWhiteTop = this.projectorDataObject.getAlignmentDAO().getScenergixTop();
		int tmpWhiteBottom = this.projectorDataObject.getAlignmentDAO().getScenergixBottom();
		int tmpWhiteLeft = this.projectorDataObject.getAlignmentDAO().getScenergixLeft();
		int tmpWhiteRight = this.projectorDataObject.getAlignmentDAO().getScenergixRight();

		// The cast requires the alignment DAO to be an AbstractHDXSeriesAlignmentDataObject; any
		// other type throws ClassCastException here.
		int tmpBlackTop = ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelTop();
		int tmpBlackBottom = ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelBottom();
		int tmpBlackLeft = ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelLeft();
		int tmpBlackRight = ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelRight();

		
		
		
		if(valueMode == APPLY_RESET_WHITE_BLACK_VALUES) {
			tmpWhiteTop = 0;
			tmpWhiteBottom = 0;
			tmpWhiteLeft = 0;
			tmpWhiteRight = 0;
			
			tmpBlackTop = 0;
			tmpBlackBottom = 0;
			tmpBlackLeft = 0;
			tmpBlackRight = 0;
			
		}
			
		else if (valueMode == 0) {
			tmpWhiteTop = 0;
			tmpWhiteBottom = 0;
			tmpWhiteLeft = 0;
			tmpWhiteRight = 0;
		} else if (valueMode == 1) {
			// Medium uses a quarter of the maximum resolution per edge: with 1920 by 1080, top and
			// bottom become 270 and left and right 480. Integer division drops any remainder.
			tmpWhiteTop = this.maxHeight / 4;
			tmpWhiteBottom = this.maxHeight / 4;
			tmpWhiteLeft = this.maxWidth / 4;
			tmpWhiteRight = this.maxWidth / 4;
		} else if (valueMode == 2) {
			// Maximum uses half: with 1920 by 1080, top and bottom become 540 and left and right
			// 960.
			tmpWhiteTop = this.maxHeight / 2;
			tmpWhiteBottom = this.maxHeight / 2;
			tmpWhiteLeft = this.maxWidth / 2;
			tmpWhiteRight = this.maxWidth / 2;
		} else if (valueMode == 10) {
			tmpWhiteTop = 0;
		} else if (valueMode == 11) {
			tmpWhiteBottom = 0;
		} else if (valueMode == 12) {
			tmpWhiteLeft = 0;
		} else if (valueMode == 13) {
			tmpWhiteRight = 0;
		} else if (valueMode == APPLY_LOW_VALUES_BLACK) {
			tmpBlackTop = 0;
			tmpBlackBottom = 0;
			tmpBlackLeft = 0;
			tmpBlackRight = 0;
		} else if (valueMode == APPLY_MEDIUM_VALUES_BLACK) {
			tmpBlackTop = this.maxHeight / 4;
			tmpBlackBottom = this.maxHeight / 4;
			tmpBlackLeft = this.maxWidth / 4;
			tmpBlackRight = this.maxWidth / 4;
		} else if (valueMode == APPLY_HIGH_VALUES_BLACK) {
			tmpBlackTop = this.maxHeight / 2;
			tmpBlackBottom = this.maxHeight / 2;
			tmpBlackLeft = this.maxWidth / 2;
			tmpBlackRight = this.maxWidth / 2;
		} else if (valueMode == RESET_TOP_BLACK) {
			tmpBlackTop = 0;
		} else if (valueMode == RESET_BOTTOM_BLACK) {
			tmpBlackBottom = 0;
		} else if (valueMode == RESET_LEFT_BLACK) {
			tmpBlackLeft = 0;
		} else if (valueMode == RESET_RIGHT_BLACK) {
			tmpBlackRight = 0;
		}

		
		// An unknown mode changes nothing, yet every value is still pushed to the views and
		// written again. The views are updated before the DAO writes, so they show the new values
		// even if a write fails.
		this.scenergixVisualComponent.setAlignmentValues(tmpWhiteLeft, tmpWhiteRight, tmpWhiteTop, tmpWhiteBottom);
		this.scenergixVisualComponent.setAlignmentValuesBlackLevel(tmpBlackLeft, tmpBlackRight, tmpBlackTop, tmpBlackBottom);
		
        this.scenergixWhiteSpinnerComponent.setAlignmentValues(tmpWhiteLeft, tmpWhiteRight, tmpWhiteTop, tmpWhiteBottom);

        this.scenergixBlackSpinnerComponent.setAlignmentValues(tmpBlackLeft, tmpBlackRight, tmpBlackTop, tmpBlackBottom);

		
		// Writes both rectangles on every call, even when the mode changed only one of them.
		applyValuesWhiteLevel(tmpWhiteLeft, tmpWhiteRight, tmpWhiteTop, tmpWhiteBottom);
		applyValuesBlackLevel(tmpBlackLeft, tmpBlackRight, tmpBlackTop, tmpBlackBottom);
	}

	public void changedScenergix(int left, int right, int top, int bottom) {
		// Updates only the white-rectangle views and writes nothing to the DAO, so refreshUI can
		// use it to show stored values.
		this.scenergixVisualComponent.setAlignmentValues(left, right, top, bottom);
		this.scenergixWhiteSpinnerComponent.setAlignmentValues(left, right, top, bottom);
	}
	
	public void changedScenergixBlack(int left, int right, int top, int bottom) {
		// Black-level counterpart of changedScenergix, and likewise writes nothing to the DAO.
		this.scenergixVisualComponent.setAlignmentValuesBlackLevel(left, right, top, bottom);
		this.scenergixBlackSpinnerComponent.setAlignmentValues(left, right, top, bottom);
	}

	/**
	 * Sub-controls follow the Enabled checkbox while the UI is enabled. refreshingUI is raised
	 * meanwhile so that doStatusChanged sends no status during the update.
	 */
	protected void onEnableInputChanged() {
		this.refreshingUI = true;
		boolean isSelected = this.isEnabled && this.isScenergixEnabled.isSelected();
		
		this.showAlignmentLinesWhite.setEnabled(isSelected);
		this.showAlignmentLinesBlack.setEnabled(isSelected);
		
		this.scenergixWhiteSpinnerComponent.setEnabled(isSelected);
		this.scenergixBlackSpinnerComponent.setEnabled(isSelected);
		this.getBlackLevelSlider().setEnabled(isSelected);
		
		this.scenergixVisualComponent.setEnabled(isSelected);
		
		this.refreshingUI = false;
	}

	public void changedAlignmentValues(int changeType, int left, int right, int top, int bottom) {
		// Each change type updates one other view and then writes the rectangle. Type 0 updates
		// the white spinner panel, 1 the black spinner panel, 11 the visual component's white
		// rectangle and 12 its black one. Any other type throws IllegalStateException.
		if (changeType == 0) {
			this.scenergixWhiteSpinnerComponent.setAlignmentValues(left, right, top, bottom);
			applyValuesWhiteLevel(left, right, top, bottom);
		}
		else if (changeType == 1) {
			this.scenergixBlackSpinnerComponent.setAlignmentValues(left, right, top, bottom);			
			applyValuesBlackLevel(left, right, top, bottom);
		}
		else if(changeType == 11) {
			this.scenergixVisualComponent.setAlignmentValues(left, right, top, bottom);						
			applyValuesWhiteLevel(left, right, top, bottom);
		}
        else if (changeType == 12) {
            this.scenergixVisualComponent.setAlignmentValuesBlackLevel(left, right, top, bottom);
            applyValuesBlackLevel(left, right, top, bottom);
		}
        else {
            throw new IllegalStateException("The AlignmentType is not supported");
        }
	}

	private void applyValuesWhiteLevel(int left, int right, int top, int bottom) {
		// Each edge has its own try, so a failed edge is logged and the rest are still written.
		// The write order is top, bottom, left, right, unlike the parameter order.
		try {
			((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).applyScenergixTop(top);
		} catch (ApplyException e) {
			this.getLogger().debug("Failed to apply scenergix white level top");
		}

		try {
			((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).applyScenergixBottom(bottom);
		} catch (ApplyException e) {
			this.getLogger().debug("Failed to apply scenergix white level bottom");
		}

		try {
			((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).applyScenergixLeft(left);
		} catch (ApplyException e) {
			this.getLogger().debug("Failed to apply scenergix white level left");
		}

		try {
			((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).applyScenergixRight(right);
		} catch (ApplyException e) {
			this.getLogger().debug("Failed to apply scenergix white level right");
		}

	}
	
	private void applyValuesBlackLevel(int left, int right, int top, int bottom) {
		// Same scheme as applyValuesWhiteLevel, using the black-level setters and one try per
		// edge.
		try {
			((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO())
					.applyScenergixBlackLevelTop(top);
		} catch (ApplyException e) {
			this.getLogger().debug("Failed to apply scenergix black level top");
		}

		try {
			((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO())
					.applyScenergixBlackLevelBottom(bottom);
		} catch (ApplyException e) {
			this.getLogger().debug("Failed to apply scenergix black level bottom");
		}

		try {
			((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO())
					.applyScenergixBlackLevelLeft(left);
		} catch (ApplyException e) {
			this.getLogger().debug("Failed to apply scenergix black level left");
		}

		try {
			((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO())
					.applyScenergixBlackLevelRight(right);
		} catch (ApplyException e) {
			this.getLogger().debug("Failed to apply scenergix black level right");
		}

	}


	public void refreshUI() {

		// Clears all three boxes first, so any bit missing from status leaves its box off.
		int status = this.projectorDataObject.getAlignmentDAO().getScenergixStatus();
		// setSelected fires no ActionEvent, so these changes do not reach doStatusChanged.
		this.isScenergixEnabled.setSelected(false);
		this.showAlignmentLinesWhite.setSelected(false);
		this.showAlignmentLinesBlack.setSelected(false);

		// Decodes the bits from the highest down. Example: status 13 drops 8, leaving 5; 5 ticks
		// Show black, leaving 1; 1 is below 2, so Show white stays off; the remaining 1 ticks
		// Enabled. The data doubling bit is not shown here; its panel is refreshed separately at
		// the end.
		if (status > 0) {
			if (status >= 8) {
				status -= 8;
			}
			if (status >= 4) {
				this.showAlignmentLinesBlack.setSelected(true);
				status -= 4;
			}
			if (status >= 2) {
				this.showAlignmentLinesWhite.setSelected(true);
				status -= 2;
			}
			if (status > 0) {
				this.isScenergixEnabled.setSelected(true);
			}

		}

		// Runs after the boxes are set so the dependent controls follow the decoded Enabled state.
		this.onEnableInputChanged();

		int top = this.projectorDataObject.getAlignmentDAO().getScenergixTop();
		int bottom = this.projectorDataObject.getAlignmentDAO().getScenergixBottom();
		int left = this.projectorDataObject.getAlignmentDAO().getScenergixLeft();
		int right = this.projectorDataObject.getAlignmentDAO().getScenergixRight();
		// Passes left, right, top, bottom, the order every rectangle method here expects.
		changedScenergix(left, right, top, bottom);

		
		top = ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelTop();
		bottom = ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelBottom();
		left = ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelLeft();
		right = ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelRight();
		changedScenergixBlack(left, right, top, bottom);
		
		
		int red = ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelRed();
		int green = ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelGreen();
		int blue = ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelBlue();
		this.getBlackLevelSlider().setValues(red, green, blue);
				
		this.getDataDoublingSpinnerPanel().refreshUI();

	}

	public void refreshFromHardware() {
		try {
			// Asks ApplyFactory to retrieve the scenergix.all group for the alignment DAO. A
			// failure is only logged and the data doubling retrieval still runs. No control is
			// updated here; refreshUI copies the DAO into them.
			ApplyFactory.getInstance().retrieve(this.projectorDataObject.getAlignmentDAO(),
					"scenergix.all");
		} catch (Exception e) {
			this.getLogger().debug("Failed to retrieve scenergix values");
		}
		this.getDataDoublingSpinnerPanel().refreshFromHardware();
	}

	public void setUIEnabled(boolean enabled) {
		// The Enabled box and the data doubling panel follow this flag alone. The other controls
		// are enabled only if the flag is on and Enabled is ticked, the same rule as
		// onEnableInputChanged, though refreshingUI is not raised here.
		this.isEnabled = enabled;
		
		this.isScenergixEnabled.setEnabled(enabled);
		this.getDataDoublingSpinnerPanel().setEnabled(enabled);
		
		if(!this.isScenergixEnabled.isSelected()) {
			enabled = false;
		}
		
		this.showAlignmentLinesWhite.setEnabled(enabled);
		this.showAlignmentLinesBlack.setEnabled(enabled);
		
		this.scenergixVisualComponent.setEnabled(enabled);
		this.scenergixWhiteSpinnerComponent.setEnabled(enabled);
		this.scenergixBlackSpinnerComponent.setEnabled(enabled);
		// Reads the field directly, so initUI must have created it through getBlackLevelSlider.
		this.blackLevelSlider.setEnabled(enabled);

	}

	@Override
	public void showPopup(int x, int y) {
		// Opens only when the UI is enabled and Enabled is ticked; buildPopupMenu must have set
		// popup before this runs.
		if (this.isEnabled && this.isScenergixEnabled.isSelected()) {
			this.popup.show(this, x, y);
		}

	}

	

}
