package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.alignment;

import com.ralletor.util.ui.JValueSlider;

import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Slider with text labels at its min, mid and max values; double-clicking resets it to mid.
 */
public class AlignmentSlider extends JValueSlider {

	private JLabel label;
	private int min;
	private int max;
	private int mid;
	private String minLabel;
	private String maxLabel;
	private String midLabel;
	
	public AlignmentSlider(int min, int max, int mid, String minlabel, String maxLabel, String midLabel) {
		// The slider range and start value are set again in initUI after redoUI rebuilds the
		// components.
		super(0, min, max, mid);
		
		this.min = min;
		this.max = max;
		this.mid = mid;
		this.minLabel = minlabel;
		this.maxLabel = maxLabel;
		this.midLabel = midLabel;
		setResetOnDoubleClickEnabled(true, mid);
		initUI();
		repaintLabels();
		
	}
	
	/**
	 * Listeners must be added after redoUI, because it recreates the slider and field; a listener
	 * added earlier would be attached to a replaced component.
	 */
	private void initUI() {
		redoUI();

		slider.setMinimum(min);
		slider.setMaximum(max);
		slider.setValue(mid);
		
		slider.setPaintTicks(true);
		// Major ticks every 64 and minor ticks every 16; setTicks can change these later.
		slider.setMajorTickSpacing(64);
		slider.setMinorTickSpacing(16);
		slider.setPaintTrack(false);
		slider.addChangeListener(this);
		slider.addMouseListener(this);
		slider.setOpaque(false);

		field.addTextChangeListener(this);
		field.addFocusListener(this);
		field.addActionListener(this);
		field.setHorizontalAlignment(JTextField.CENTER);

	}
	
	/**
	 * Set the slider ticks
	 *
	 * @param major
	 * 			major tick interval
	 * @param minor
	 * 			minor tick interval
	 */
	public void setTicks(int major, int minor) {
		slider.setPaintTicks(true);
		slider.setMajorTickSpacing(major);
		slider.setMinorTickSpacing(minor);
	}
	
	/**
	 * Puts the min, mid and max labels on the slider.
	 */
	private void repaintLabels() {
		// If mid equals min or max, put replaces that key, so the later label (min, then max) is
		// the one shown.
		Hashtable<Integer, JComponent> labels = null;

			labels = new Hashtable<>();
			labels.put(mid, new JLabel(midLabel));
			labels.put(min, new JLabel(minLabel));
			labels.put(max, new JLabel(maxLabel));
			slider.setLabelTable(labels);
			slider.setPaintLabels(true);
	}

	/**
	 * Set the label visible or not
	 *
	 * @param b
	 *            <code>true</code> if visible, <code>false</code> otherwise
	 */
	@Override
	public void setLabelVisible(boolean b) {
		// No label is ever assigned here, so label is always null and only updateUI has any
		// effect.
		if(label != null) {
			label.setVisible(b);
		}
		updateUI();
	}

	/**
	 * Returns <code>true</code> if the label is visible, else <code>false</code>
	 * 
	 * @return <code>true</code> is the label is visible
	 */
	@Override
	public boolean isLabelVisible() {
		boolean labelIsVisible = false;
		
		if(label != null) {
			labelIsVisible = label.isVisible();
		}
		return labelIsVisible;
	}
	
	/**
	 * Create a label for this component.
	 *
	 * @return JLabel or <code>null</code> if no label needed
	 */
	@Override
	protected JLabel createLabel() {
		// Returns null, because label is never assigned in this class.
		return label;
	}
}
