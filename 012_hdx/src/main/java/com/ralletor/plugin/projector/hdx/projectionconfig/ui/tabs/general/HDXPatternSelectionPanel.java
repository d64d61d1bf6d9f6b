/*
 * Shows a grid of toggle buttons for fixed projector test patterns, plus Clear and Other buttons,
 * and keeps the pressed button in step with the projector. Pressing a pattern button writes its id
 * to the projector through the connector and passes the id to the listeners. Clear goes through
 * HDXSeriesProjectorReadWriter, and Other opens a dialog. refreshFromHardware reads the active
 * pattern into selectedTestPattern and the projector object, and refreshUI then shows it on the
 * buttons, so callers run them in that order. A dummy toggle in the same group stands for no
 * pattern.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.HDXSeriesConstants;
import com.ralletor.plugin.common.hdx.dao.HDXSeriesTestPatternItem;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProfileDataObject;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.TestPatternFileDialog;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JToggleButton;

public class HDXPatternSelectionPanel extends AbstractPatternPanel {
	private static final long serialVersionUID = 1405651647213936291L;
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
	
	/**
	 * Makes the pattern toggles mutually exclusive. A ButtonGroup cannot have all its buttons
	 * deselected, so buttonDummy, which is grouped but never added to the layout, is selected to
	 * show that no pattern is active.
	 */
	private ButtonGroup group;
	private JToggleButton button01FullRed;
	private JToggleButton button02FullGreen;
	private JToggleButton button03FullBlue;
	private JToggleButton button04FullBlack;
	private JToggleButton button05FullWhite;
	private JToggleButton button06Checker;
	private JToggleButton button07ColorBars;
	private JToggleButton button08Convergence;
	private JToggleButton buttonDummy;
	private JButton clearButton;
	private JButton otherButton;
	/**
	 * Name of the active pattern as last read by refreshFromHardware, and null when no source
	 * reported one; refreshUI reads it to pick the button to highlight.
	 */
	private String selectedTestPattern;
	
	public HDXPatternSelectionPanel(AbstractProjectorDataObject dao){
		// The Other button is shown by default.
		this(dao, true);
	}
	public HDXPatternSelectionPanel(AbstractProjectorDataObject dao, boolean showOther){
		super();
		setProjector(dao);
		// getOtherButton creates the button on first use, so its visibility can be set here and
		// the same instance is the one initUI places in the grid.
		getOtherButton().setVisible(showOther);
	}

	/**
	 * Grid row counter for initUI: each ++row starts a new pair of buttons, so the first pair
	 * lands in row 1 and Clear/Other in row 5.
	 */
	int row = 0;
	public void showScenergixButton(boolean show) {
	    // The null check lets this be called before initUI has created the button.
	    if(button08Convergence != null) {
		button08Convergence.setVisible(show);
	    }
	}
	
	/**
	 * @see com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel#initUI()
	 */
	protected void initUI() { 
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(translator.translate("test.patterns.border.title")));
		
		// Each id string is what gets written to the projector when that button is pressed; every
		// pattern button starts disabled until setEnabled(true).
		button01FullRed = createButton("/images/projection/patterns/pattern_red.gif", "full screen red", translator.translate("pattern.tooltip.full.screen.red"));
		button02FullGreen = createButton("/images/projection/patterns/pattern_green.gif", "full screen green", translator.translate("pattern.tooltip.full.screen.green"));
		button03FullBlue = createButton("/images/projection/patterns/pattern_blue.gif", "full screen blue", translator.translate("pattern.tooltip.full.screen.blue"));
		button04FullBlack = createButton("/images/projection/patterns/pattern_black.gif", "full screen black", translator.translate("pattern.tooltip.full.screen.black"));
		button05FullWhite = createButton("/images/projection/patterns/pattern_white.gif", "full screen white", translator.translate("pattern.tooltip.full.screen.white"));
		button06Checker = createButton("/images/projection/patterns/pattern_checker.gif", "checkerboard", translator.translate("pattern.tooltip.checkerboard"));
		button07ColorBars = createButton("/images/projection/patterns/pattern_colorbars.gif", "color bars", translator.translate("pattern.tooltip.color.bars"));
		button08Convergence = createButton("/images/projection/patterns/pattern_convergence.gif", "scenergix", translator.translate("pattern.tooltip.scenergix"));
		buttonDummy = new JToggleButton();
		
		group = new ButtonGroup();
		group.add(button01FullRed);
		group.add(button02FullGreen);
		group.add(button03FullBlue);
		group.add(button04FullBlack);
		group.add(button05FullWhite);
		group.add(button06Checker);
		group.add(button07ColorBars);
		group.add(button08Convergence);
		group.add(buttonDummy);
	        
	        //scenergix button is hidden until showScenergixButton is called
	        button08Convergence.setVisible(false);
	        
		//layout panel		
		add(button01FullRed, new GridBagConstraints(0, ++row, 1, 1, 0, 0, 
   				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
   				   new Insets(0, 0, 4, 0), 0, 0));
		// The left column has no left inset and the right column has a 20 pixel gap; every
		// following row repeats this.
		add(button02FullGreen, new GridBagConstraints(1, row, 1, 1, 0, 0, 
   				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
   				   new Insets(0, 20, 4, 0), 0, 0));
		add(button03FullBlue, new GridBagConstraints(0, ++row, 1, 1, 0, 0, 
   				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
   				   new Insets(0, 0, 4, 0), 0, 0));
		add(button04FullBlack, new GridBagConstraints(1, row, 1, 1, 0, 0, 
   				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
   				   new Insets(0, 20, 4, 0), 0, 0));
		add(button05FullWhite, new GridBagConstraints(0, ++row, 1, 1, 0, 0, 
   				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
   				   new Insets(0, 0, 4, 0), 0, 0));
		add(button06Checker, new GridBagConstraints(1, row, 1, 1, 0, 0, 
   				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
   				   new Insets(0, 20, 4, 0), 0, 0));
		add(button07ColorBars, new GridBagConstraints(0, ++row, 1, 1, 0, 0, 
   				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
   				   new Insets(0, 0, 4, 0), 0, 0));
		add(button08Convergence, new GridBagConstraints(1, row, 1, 1, 0, 0, 
   				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
   				   new Insets(0, 20, 4, 0), 0, 0));
		// Clear and Other share the last row, below the patterns.
		add(getClearButton(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, 
   				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
   				   new Insets(0, 0, 4, 0), 0, 0));
		add(getOtherButton(), new GridBagConstraints(1, row, 1, 1, 0, 0, 
   				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
   				   new Insets(0, 20, 4, 0), 0, 0));
	}
	
	
	/**
	 * Builds a disabled 75x30 toggle showing the image. The final id is captured by the listener,
	 * so pressing the red button calls doTestPatternSelected("full screen red") with exactly that
	 * string.
	 */
	private JToggleButton createButton(String imageName, final String id, String tooltip){
		JToggleButton tmpButton = new JToggleButton(ImageLoader.getImageIcon(imageName));
		tmpButton.setToolTipText(tooltip);
		tmpButton.setPreferredSize(new Dimension(75, 30));
		tmpButton.setEnabled(false);
		
		tmpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doTestPatternSelected(id);
			}
		});
		
		return tmpButton;
	}
	
	/**
	 * Sends the id as a C string with the write-pattern command to the projector's address, then
	 * notifies listeners. If the write throws ConnectionException, it is logged, listeners are not
	 * told, and the toggle stays pressed.
	 */
	private void doTestPatternSelected(String patternID){
		try {
			Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
			connector.writeCString(getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_PATTERN, patternID);
			notifyListeners(patternID);
		} catch (ConnectionException e) {
			getLogger().error("Error applying test pattern", e);
		}
	}
	
	/**
	 * Created lazily so initUI and setEnabled share one instance; it starts disabled like the
	 * pattern buttons.
	 */
	private JButton getClearButton(){
		if(clearButton == null){
			clearButton = new JButton("Clear");
			clearButton.setToolTipText(translator.translate("test.patterns.clear.tooltip"));
			clearButton.setPreferredSize(new Dimension(75, 30));
			clearButton.setEnabled(false);
			
			clearButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClearTestPatterns();
				}
			});						
		}
		return clearButton;
	}
	
	private JButton getOtherButton(){
		if(otherButton == null){
			// Unlike the pattern and Clear buttons, this one is not created disabled.
			otherButton = new JButton(translator.translate("test.patterns.other"));
			otherButton.setToolTipText(translator.translate("test.patterns.other.tooltip"));
			otherButton.setPreferredSize(new Dimension(75, 30));
			
			otherButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doOtherTestPatterns();
				}
			});		
		}
		return otherButton;
	}
	
	
	/**
	 * The dummy is selected first, so the pattern buttons show none even when the clear call then
	 * fails. On success, listeners get an empty string as the pattern.
	 */
	private void doClearTestPatterns(){
		buttonDummy.setSelected(true);
		
		try {
			HDXSeriesProjectorReadWriter hdxReadWriter = new HDXSeriesProjectorReadWriter();
			// The cast requires the projector given to the constructor to be an
			// HDXProjectorDataObject, or a ClassCastException follows; the other HDX calls here
			// share that requirement.
			hdxReadWriter.clearTestPatternData((HDXProjectorDataObject) getProjector());
			notifyListeners("");
		} catch (ConnectionException e) {
			getLogger().error("Could not clear test pattern.", e);
		}
	}
	
	
	private void doOtherTestPatterns(){
		// Opens the input-type pattern dialog without the level selector. Once setVisible returns,
		// a dialog that reports an action causes the pattern to be read back and shown.
		HDXTestPatternDialog dialog = new HDXTestPatternDialog((HDXProjectorDataObject)getProjector(),HDXTestPatternPanel.PatternType.PATTERN_TYPE_INPUT,false);
		UIUtils.center(dialog);
		dialog.setVisible(true);
		
		if(dialog.invokedAnAction()){
			// The order matters: refreshFromHardware fills selectedTestPattern, which refreshUI
			// then reads.
			refreshFromHardware();
			refreshUI();
		}				
	}
	
	
	/**
	 * Builds a profile pointing at the pattern folder with rwx permissions and a file dialog on
	 * it. Each action the dialog fires is forwarded to this panel's listeners, with its action
	 * command as the pattern name.
	 */
	public void actionShowOtherPatterns() {
		HDXProfileDataObject profile = new HDXProfileDataObject(getProjector());
		profile.setForPattern("$HDXPATTERNS");// for test pattern folder
		profile.setProfileFilePermissions("rwx");
		TestPatternFileDialog dialog = new TestPatternFileDialog(profile);
		dialog.addListener(new ActionListener(){
		    public void actionPerformed(ActionEvent arg0) {
			    HDXPatternSelectionPanel.this.notifyListeners(arg0.getActionCommand());
		    }
		});

		dialog.refreshUI();
      }
	
	/**
	 * Toggles Clear, Other and all eight pattern buttons, the hidden eighth included; buttonDummy
	 * is left alone. The pattern fields must already be set by initUI, or this throws
	 * NullPointerException.
	 */
	public void setEnabled(boolean enabled){
		getClearButton().setEnabled(enabled);
		getOtherButton().setEnabled(enabled);
		
		button01FullRed.setEnabled(enabled);
		button02FullGreen.setEnabled(enabled);
		button03FullBlue.setEnabled(enabled);
		button04FullBlack.setEnabled(enabled);
		button05FullWhite.setEnabled(enabled);
		button06Checker.setEnabled(enabled);
		button07ColorBars.setEnabled(enabled);
		button08Convergence.setEnabled(enabled);
		

		super.setEnabled(enabled);
	}

	public void refreshUI() {
		// Selecting the dummy first clears any earlier highlight, so a name matching no branch
		// leaves no visible button pressed.
		buttonDummy.setSelected(true);
		
		if(selectedTestPattern != null){
			// Names compare case-insensitively, so "Full Screen Blue" selects the blue button.
			if(selectedTestPattern.equalsIgnoreCase("full screen red")){
				button01FullRed.setSelected(true);
			}
			else if(selectedTestPattern.equalsIgnoreCase("full screen green")){
				button02FullGreen.setSelected(true);
			}
			else if(selectedTestPattern.equalsIgnoreCase("full screen green")){
				button02FullGreen.setSelected(true);
			}
			else if(selectedTestPattern.equalsIgnoreCase("full screen blue")){
				button03FullBlue.setSelected(true);
			}
			else if(selectedTestPattern.equalsIgnoreCase("full screen black")){
				button04FullBlack.setSelected(true);
			}
			else if(selectedTestPattern.equalsIgnoreCase("full screen white")){
				button05FullWhite.setSelected(true);
			}
			else if(selectedTestPattern.equalsIgnoreCase("checker board")){
				button06Checker.setSelected(true);
			}
			else if(selectedTestPattern.equalsIgnoreCase("color bars")){
				button07ColorBars.setSelected(true);
			}
			else if(selectedTestPattern.equalsIgnoreCase("convergence")){
				button08Convergence.setSelected(true);
			}
			else if(selectedTestPattern.equalsIgnoreCase("scenergix")){
				button08Convergence.setSelected(true);
			}
			
			// Listeners get the name whenever it is non-null, whether or not a button matched; a
			// null name changes only the highlight.
			notifyListeners(selectedTestPattern);
		}				
	}

	/**
	 * Reads pattern lists from three sources in turn: formatter firmware, then output firmware,
	 * then OSD. It keeps the first selected item found, and a later source is read only when the
	 * earlier ones gave none.
	 */
	public void refreshFromHardware() {
	    try {
		HDXSeriesProjectorReadWriter hdxReadWriter = new HDXSeriesProjectorReadWriter();
		List<HDXSeriesTestPatternItem> items =  hdxReadWriter.readTestPatterns((HDXProjectorDataObject) getProjector(), HDXSeriesConstants.CMD_READ_TEST_PATTERNS_FORMATTER_FIRMWARE);
		selectedTestPattern = getSelected(items);
		
		if(selectedTestPattern == null){
		    items = hdxReadWriter.readTestPatterns((HDXProjectorDataObject) getProjector(), HDXSeriesConstants.CMD_READ_TEST_PATTERNS_OUTPUT_FIRMWARE);
		    selectedTestPattern = getSelected(items);
		    
		    if(selectedTestPattern == null){
			items = hdxReadWriter.readTestPatterns((HDXProjectorDataObject) getProjector(), HDXSeriesConstants.CMD_READ_TEST_PATTERNS_OSD);
			selectedTestPattern = getSelected(items);
			
			if(selectedTestPattern == null){
			    getLogger().debug("Did not find selected test pattern.");
			}
		    }
		}
		
		// The projector object stores an empty string rather than null when nothing is selected.
		if(selectedTestPattern == null){
		    getProjector().setTestPattern("");
		}
		else{
		    getProjector().setTestPattern(selectedTestPattern);
		}
	    } catch (ConnectionException e) {
		// On a connection failure, selectedTestPattern keeps whatever the last completed read set,
		// and the projector object is not updated.
		getLogger().error("Could not read test pattern data.");
	    }
	}
	
	/**
	 * Returns the name of the first item flagged selected, or null for an empty list or none
	 * flagged. For example, items [A, B*, C*] give B.
	 */
	private String getSelected(List<HDXSeriesTestPatternItem> items){
	    String selected = null;
	    for(HDXSeriesTestPatternItem item : items){
		if(item.isSelected()){
		    selected = item.getPatternName();
		    break;
		}
	    }
	
	    return selected;
	}
}
