/*
 * Shows a single vertical keystone slider beside a visualizer and sends each slider change to the
 * projector through the warping data object. refreshFromHardware asks ApplyFactory to read the
 * keystone into that data object, and refreshUI then copies the stored value into the slider and
 * visualizer and enables or disables both from the projector's connection and standby state.
 * Slider events are coalesced through three fields guarded by lock1. The listener records the
 * latest value and schedules at most one pending run of doChangedKeystoneVerticalSliderValue with
 * SwingUtilities.invokeLater. That run keeps applying values until the last one sent matches the
 * last one requested.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXWarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class HDXWarpAlternativePanel extends AbstractToolsetPanel {
    
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
	
	private JPanel keystonePanel; 	
	private JValueSlider keystoneVerticalSlider;
	private KeystoneVizualizerPanel keystoneVerticalVisualizer;
	
	private JLabel warpKeystoneLabel02;
	
	private HDXWarpingDataObject warpingDAO;
	
	/**
	 * lock1 guards valueRequested, valueSend and threadWillTerminate. The starting value -512 lies
	 * outside the slider range of -255..255, so the first requested value always differs from
	 * valueSend and gets applied. threadWillTerminate starts true so that the first adjustment
	 * schedules a run.
	 */
	private Object lock1 = new Object();
	private int valueRequested = -512;
	private int valueSend = -512;
	private boolean threadWillTerminate = true;
	
	public HDXWarpAlternativePanel(HDXWarpingDataObject hdxWarpingDataObject) {
		this.warpingDAO = hdxWarpingDataObject;
		initUI();
	}
	
	public void initUI() {
		setOpaque(false);
		setLayout(new GridBagLayout());		
		Border border = BorderFactory.createTitledBorder(translator.translate("select.warp.alternative"));
		setBorder(border);
		// row starts at -1 and is incremented before use, so the keystone panel goes in grid row
		// 0, anchored north-west and stretched horizontally.
		int row = -1;		
		JPanel keystonePanel = getKeystonePanel();
		row++;
		add(keystonePanel
			,new GridBagConstraints(0
					,row
					,1
					,1
					,1.0
					,1.0
					,GridBagConstraints.NORTHWEST
					,GridBagConstraints.HORIZONTAL
					,new Insets(5, 0, 0, 0)
					,0
					,0));		
	}	
	
	public void refreshUI() {
		
		// Controls are enabled only when the device connection is OK and the projector is not in
		// standby. Either failing check disables them.
		boolean bEnable = true;
		if (!warpingDAO.getProjector().isDeviceConnectionOK()) {
			bEnable = false;
		} else if ((warpingDAO.getProjector()).isDeviceInStandby()) {
			bEnable = false;
		} 
		
		setEnabled(bEnable);
		
		/*
		 * Setting sliders.
		 */				
		getKeystoneVerticalSlider().setValue(warpingDAO.getWarpingAlternativeVerticalKeystone());		
		getKeystoneVerticalVisualizerPanel().setKeystone(warpingDAO.getWarpingAlternativeVerticalKeystone());
		
	}

	public void refreshFromHardware() {
		
		/*
		 * Reading vertical keystone.
		 */				
		try {
			// Any failure is only logged, so the data object keeps whatever value it held before
			// and the next refreshUI shows that value.
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.alternative.vertical.keystone");
		} catch (Exception e) {
			(getLogger()).error("Could not read 'warping.alternative.vertical.keystone' & 'warping.scaling.vertical'",e);
		}
		
	}
	
	@Override
	public void setEnabled(boolean isEnabled) {
		
		// Only the slider and the visualizer are toggled here, which is how refreshUI greys out
		// the keystone controls.
		getKeystoneVerticalSlider().setEnabled(isEnabled);
		getKeystoneVerticalVisualizerPanel().setEnabled(isEnabled);
		
	}
	
	public void cleanUp() {
		
	}
		
	/**
	 * Builds the keystone sub-panel once and reuses it afterwards. The label, slider and
	 * visualizer sit in columns 0, 1 and 2 of row 1. Only the visualizer has weight 1.0, so it
	 * takes up any extra space.
	 */
	private JPanel getKeystonePanel() {
		
		if(this.keystonePanel == null) {
			this.keystonePanel = new JPanel();
			this.keystonePanel.setOpaque(false);						
			this.keystonePanel.setLayout(new GridBagLayout());
			this.keystonePanel.setBorder(BorderFactory.createTitledBorder(translator.translate("warp.keystone.title")));			
					
			this.warpKeystoneLabel02 = createLabel(translator.translate("warp.vertical"));
									
			int row = 0;
			this.keystonePanel.add(this.warpKeystoneLabel02 
					, new GridBagConstraints(
							0
							,row+1
							,1
							,1
							,0.0
							,0.0
							,GridBagConstraints.EAST
							,GridBagConstraints.NONE
							,new Insets(5, 0, 0, 0)
							,0
							,0));
			
			
			this.keystonePanel.add(getKeystoneVerticalSlider()
					, new GridBagConstraints(
							1
							,row+1
							,1
							,1
							,0.0
							,0.0
							,GridBagConstraints.WEST
							,GridBagConstraints.NONE
							,new Insets(5, 10, 0, 0)
							,0
							,0));
			
			this.keystonePanel.add(getKeystoneVerticalVisualizerPanel()
					, new GridBagConstraints(
							2
							,row+1
							,1
							,1
							,1.0
							,1.0
							,GridBagConstraints.WEST
							,GridBagConstraints.NONE
							,new Insets(5, 10, 0, 0)
							,0
							,0));
			
			
		}
		
		return this.keystonePanel;
	}
	
	private JValueSlider getKeystoneVerticalSlider() {
		if (keystoneVerticalSlider == null) {
			
			// Both of the last two arguments are 0, so the centre label and the starting value are
			// both 0. The overload passes them on in swapped order (middle, value), which gives
			// the same result when they are equal.
			keystoneVerticalSlider = createSlider(-255, 255, 0, 0);
			
			keystoneVerticalSlider.setToolTipText(this.translator.translate("warp.vertical.keystone.tooltip"));
			// The range -255..255 spans 510, so minor ticks every 51 give ten intervals, and major
			// ticks every 255 fall at -255, 0 and 255.
			keystoneVerticalSlider.getSlider().setMinorTickSpacing(51);
			keystoneVerticalSlider.getSlider().setMajorTickSpacing(255);
			keystoneVerticalSlider.addAdjustmentListener(new SliderAdjustmentListener() {
				public void sliderAdjusted(BaseValueSlider slider, int value) {					
					// Only the call that finds threadWillTerminate true schedules a run, and it
					// clears the flag inside the lock. Later calls just overwrite valueRequested,
					// so values such as 10, 20 and 30 arriving before the run starts lead to a
					// single apply of 30.
					boolean bInvokeNewThread = false;					
					synchronized(lock1) {
						if (threadWillTerminate) {
							bInvokeNewThread = true;	
							valueRequested = value;
							threadWillTerminate = false;
						} else {
							valueRequested = value;
						}
					}
					
					if (bInvokeNewThread) {
						// The Thread object is passed to invokeLater only as a Runnable, so run
						// executes on the Swing event thread and the thread is never started.
						SwingUtilities.invokeLater(new Thread() {
							public void run() {
								doChangedKeystoneVerticalSliderValue();										
							}
						});
					} 
				}
			});
		}		
		return keystoneVerticalSlider;
	}
	
	private KeystoneVizualizerPanel getKeystoneVerticalVisualizerPanel()  {
		if (keystoneVerticalVisualizer == null) {
			keystoneVerticalVisualizer = new KeystoneVizualizerPanel(KeystoneVizualizerPanel.KeystoneVizualizerType.Vertical);
		}
		return keystoneVerticalVisualizer;
	}
	
	private void doChangedKeystoneVerticalSliderValue() {
		boolean bDoApplyKeystone = false;
		boolean bTerminate = false;
		
		do {
			
			synchronized(lock1) {
				// Equal values mean nothing new was requested since the last apply. Setting
				// threadWillTerminate inside the same lock means the next adjustment schedules a
				// fresh run instead of relying on this loop, which is about to exit.
				if (valueRequested == valueSend)  {
					threadWillTerminate = true;
					bTerminate = true;
					bDoApplyKeystone = false;
				} else {
					// The value is copied under the lock, and the apply outside the lock then uses
					// that copy, so the slider listener is never blocked during the apply.
					valueSend = valueRequested;
					bDoApplyKeystone = true;
				}
			}
			
			if (bDoApplyKeystone) {
				
				try {
					// The visualizer is updated only after a successful apply. On an
					// ApplyException it keeps the previous shape, the error is logged, and the
					// loop still moves on to the next requested value.
					warpingDAO.applyWarpingAlternativeVerticalKeystone(valueSend);
					getKeystoneVerticalVisualizerPanel().setKeystone(valueSend);
				} catch (ApplyException e) {
					(this.getLogger()).error("Failed to apply warping keystone vertical value, " + e.getMessage());
				}
				
			}
			
		} while (!bTerminate);
		
	}
	
	private JLabel createLabel(String text) {
		JLabel tmpLabel = new JLabel(text);
		tmpLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// The fixed 210x25 preferred size right-aligns the label text against the slider column.
		tmpLabel.setPreferredSize(new Dimension(210, 25));
		return tmpLabel;
	}	
	
	private JValueSlider createSlider(int min, int max, int value, int middle ) {		
		// Tick labels are built from the numbers themselves, so (-255, 255, middle 0) produces
		// labels "-255", "0" and "255".
		return createSlider(min, max, middle, value, ""+min, ""+middle, ""+max);
	}
	
	
	private JValueSlider createSlider(
			int min
			, int max
			, int middle
			, int value
			, String labelLeft
			, String labelMiddle
			, String labelRight) {
		JValueSlider slider = new JValueSlider(0, min, max, value);
		slider.setPaintTicks(true, 100, 50);
		slider.setResetOnDoubleClickEnabled(true,0);
		
		// The one-argument overload never passes null labels, so the label table is always
		// installed on that path.
		if ((labelLeft == null) || (labelRight == null) || (labelMiddle == null)) {
			
		} else {
			Hashtable< Integer, JComponent> labels = null;
			labels= new Hashtable<Integer, JComponent>();
			labels.put( min, new JLabel(labelLeft));
			labels.put( middle, new JLabel(labelMiddle));
			labels.put( max, new JLabel(labelRight));
			slider.getSlider().setLabelTable(labels);				
			slider.getSlider().setPaintLabels(true);
		}
		return slider;		
	}
    
}
