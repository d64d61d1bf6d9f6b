/*
 * Shows a projector's task scheduler and lets the user switch it on or off and list, view, create,
 * edit and delete tasks, with every read and write going through the projector's connector. On
 * construction it reads the scheduler on/off state into a checkbox and builds a task list area
 * plus a hidden task form, whose layout choices are read from the projector at that point. Refresh
 * reads the tasks as XML, parses them and rebuilds the rows, each with show and delete buttons.
 * Show reads one task as a slash-separated string into the form, and New fills the form with
 * defaults. Save packs the form into an int array, sends it as a create or edit command and then
 * refreshes. The isNewTask flag and oldTaskName, set by show or new, decide which command save
 * sends and whether the old name is appended.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.general.scheduler;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDXSeriesSchedulerPanel extends JPanel
{

	private Logger				logger									= Logger.getInstanceFor(this);

	/** Get the current state ON/OFF for the scheduler */
	public static final int[]	CMD_READ_SCHEDULER_STATUS				= { 0x21, -107, 0x02 };

	/** Set the state ON/OFF for the scheduler */
	public static final int[]	CMD_WRITE_SCHEDULER_STATUS				= { 0x20, -107, 0x02 };

	/** Read/get an XML structure containing all the tasks defined */
	public static final int[]	CMD_READ_TASKS_DATA						= { 0x21, -107, 0x01 };

	/** Read/get the data for a specific task */
	public static final int[]	CMD_READ_SINGLE_TASK_DATA				= { 0x21, -107 };

	/** Edit the parameters of a specific task */
	public static final int[]	CMD_WRITE_EDIT_SINGLE_TASK_DATA			= { 0x20, -107 };

	/** Create a new task with given parameters */
	public static final int[]	CMD_WRITE_CREATE_SINGLE_TASK_DATA		= { 0x24, -107 };

	private JTextField			taskName;
	private JSpinner			startDateSpinner;
	private ToolsetSpinner		taskRecurrence;
	private JCheckBox			taskInfinite;
	private ToolsetSpinner		taskOccurence;
	private JComboBox			taskLayouts;
	private JRadioButton		taskLampStatusOff;
	private JRadioButton		taskLampStatusOn;
	private JRadioButton		taskLampStatusNoChange;
	private JPanel				tasksPanel;
	private JPanel				singleTaskPanel;
	private JButton				refreshTasks;
	private JButton				newTask;
	private JButton				saveTask;
	private JCheckBox			toggleScheduler;

	/**
	 * Name the task had when doShowTaskInfo loaded it, or the generated name from doNewTask;
	 * doSaveTask appends it after the new name only for edits, so renaming in the form still sends
	 * the previous name as well.
	 */
	private String				oldTaskName;

	/**
	 * Replaced only when doRefreshTasks gets a non-null reply that parses; getUniqueTaskName
	 * counts and scans it.
	 */
	private List<TaskShort>		currentTasks;
	/**
	 * True while refreshSchedulerStatus sets the checkbox, so doToggleScheduler writes nothing
	 * during that sync.
	 */
	private boolean				isRefreshing;
	/**
	 * Set by doNewTask and cleared by doShowTaskInfo; decides the create or edit command in
	 * doSaveTask and whether the old name is packed.
	 */
	private boolean				isNewTask;

	/**
	 * Gives the connector and address for each projector read and write in this panel.
	 */
	private AbstractProjectorDataObject	projector;

	/**
	 * Element and attribute names looked up both in the layout list XML and in the tasks XML.
	 */
	private static final String	TAG_FILE	= "file";
	private static final String	ATTR_NAME	= "name";

	public HDXSeriesSchedulerPanel(AbstractProjectorDataObject projector)
	{
		// Must be set before initUI, because building the UI already reads the scheduler status
		// and the layout list from this projector.
		this.projector= projector;
		initUI();
	}

	private void initUI()
	{
		setLayout(new GridBagLayout());

		// Create the scheduler enable control.
		toggleScheduler= new JCheckBox("Enable Scheduler");
		toggleScheduler.setOpaque(false);
		toggleScheduler.setPreferredSize(new Dimension(180, 25));
		// Each click writes the new checked state to the projector at once; there is no separate
		// apply step.
		toggleScheduler.addActionListener(new ActionListener() {

			@Override public void actionPerformed(ActionEvent e)
			{
				doToggleScheduler();
			}});

		// Get the current scheduler status and set control.
		refreshSchedulerStatus();

		// Add to main panel.
		int row= 0;

		// Add on/off control.
		add(toggleScheduler, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));

		// Add tasks panel.
		add(getTasksPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// Add single task panel ... is not visible by default
		add(getSingleTaskPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// Add dummy label that will fill the rest of the space
		JLabel tmp= new JLabel("");
		// Weight 2.0 in both directions gives this empty label the spare space, which keeps the
		// rows above pinned to the top-left.
		add(tmp, new GridBagConstraints(0, ++row, 1, 1, 2.0d, 2.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// The form is shown only by doNewTask or doShowTaskInfo and is hidden again by
		// doRefreshTasks.
		getSingleTaskPanel().setVisible(false);
	}

	/**
	 * Toggle/change the state of the scheduler.
	 */
	private void doToggleScheduler()
	{
		// No write while refreshSchedulerStatus is syncing the checkbox. A failed write is only
		// logged, and the checkbox keeps the user's choice even though the projector did not take
		// it.
		if (!isRefreshing) {
			try {
				Abstract_Barco_LCDDLP_Connector connector=
						(Abstract_Barco_LCDDLP_Connector)projector.getConnector();
				
				connector.writeBoolean(projector.getAddress(), CMD_WRITE_SCHEDULER_STATUS, toggleScheduler.isSelected()); 
				
			} catch (ConnectionException e) {
				logger.error("Could not write scheduler status.", e);
			}
		}
	}
	
	/**
	 * Create panel that will hold all available tasks.
	 */
	private JPanel getTasksPanel()
	{
		// Built once on first call; no tasks are read here, so the list stays empty until the
		// refresh button runs doRefreshTasks.
		if (tasksPanel == null) {
			tasksPanel= new JPanel();
			tasksPanel.setLayout(new GridBagLayout());
			tasksPanel.setBorder(BorderFactory.createTitledBorder("Tasks"));

			// Create tasks header.
			JLabel tmp= new JLabel("Refresh tasks list > ");
			// This inner getTasksPanel call does not recurse further: the field is already
			// assigned, so it returns the field directly.
			getTasksPanel().add(tmp, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			getTasksPanel().add(getRefreshTasksButton(), new GridBagConstraints(1, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
		return tasksPanel;
	}

	/**
	 * Create a panel that will hold a single task
	 */
	private JPanel getSingleTaskPanel()
	{
		// Builds the form once and creates each input field along the way; doNewTask, doSaveTask,
		// doShowTaskInfo and toggleTaskInput depend on this having run, which initUI makes sure
		// of.
		if (singleTaskPanel == null) {

			singleTaskPanel= new JPanel();
			singleTaskPanel.setLayout(new GridBagLayout());
			singleTaskPanel.setBorder(BorderFactory.createTitledBorder("Task"));

			// Save task button
			saveTask= new JButton(ImageLoader.getImageIcon("/images/general/save.png", 15, 15));
			saveTask.setPreferredSize(new Dimension(50, 25));
			saveTask.setToolTipText("Save task");
			saveTask.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent e)
				{
					doSaveTask();
				}});

			// Create input labels
			JLabel taskLblName= new JLabel("Name");
			JLabel taskLblTime= new JLabel("StartTime");
			JLabel taskLblRecurrence= new JLabel("Recurrence");
			JLabel taskLblOccurence= new JLabel("Occurence");
			JLabel taskLblLayout= new JLabel("Layout");
			JLabel taskLblLampStatus= new JLabel("LampStatus");
			JLabel taskLblRoutine= new JLabel("Routine"); // Currently not used
			Dimension labelDim= new Dimension(200, 25);
			taskLblName.setPreferredSize(labelDim);
			taskLblTime.setPreferredSize(labelDim);
			taskLblRecurrence.setPreferredSize(labelDim);
			taskLblOccurence.setPreferredSize(labelDim);
			taskLblLayout.setPreferredSize(labelDim);
			taskLblLampStatus.setPreferredSize(labelDim);
			taskLblRoutine.setPreferredSize(labelDim);

			// Create field inputs
			taskName= createInputField();
			taskRecurrence= new ToolsetSpinner(1, 100, 1);
			taskOccurence= new ToolsetSpinner(0, 100, 1);
			taskRecurrence.setPreferredSize(new Dimension(50, 25));
			taskOccurence.setPreferredSize(new Dimension(50, 25));
			taskRecurrence.setHorizontalAlignment(SwingConstants.CENTER);
			taskOccurence.setHorizontalAlignment(SwingConstants.CENTER);
			taskInfinite= new JCheckBox("Infinite");
			taskInfinite.setOpaque(false);
			// Toggling Infinite enables the occurrence spinner only while Infinite is unchecked.
			taskInfinite.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					syncInfiniteAndOccurence();
				}
			});

			// Radio buttons for lamp status
			taskLampStatusOff= new JRadioButton("Lamp off");
			taskLampStatusOn= new JRadioButton("Lamp on");
			taskLampStatusNoChange= new JRadioButton("No change");
			taskLampStatusOff.setOpaque(false);
			taskLampStatusOn.setOpaque(false);
			taskLampStatusNoChange.setOpaque(false);
			// Grouping makes the three lamp choices exclusive; doSaveTask maps On to 1, Off to 2
			// and anything else to 0.
			ButtonGroup group= new ButtonGroup();
			group.add(taskLampStatusOff);
			group.add(taskLampStatusOn);
			group.add(taskLampStatusNoChange);

			// The date spinner
			startDateSpinner= new JSpinner(new SpinnerDateModel());
			// This editing pattern uses colons; doSaveTask ignores the text and builds its own
			// dd.MM.yyyy:HH.mm.ss string from the Date value.
			JSpinner.DateEditor timeEditor= new JSpinner.DateEditor(startDateSpinner, "dd:MM:yyyy HH:mm:ss");
			startDateSpinner.setEditor(timeEditor);
			startDateSpinner.setValue(new Date());
			startDateSpinner.setPreferredSize(new Dimension(150, 25));

			// Set start date and time.
			Calendar cal= Calendar.getInstance();
			startDateSpinner.setValue(cal.getTime());

			// Put all controls in the panel.
			int row= 0;
			singleTaskPanel.add(taskLblName, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
			singleTaskPanel.add(taskName, new GridBagConstraints(1, row, 2, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			singleTaskPanel.add(taskLblTime, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			singleTaskPanel.add(startDateSpinner, new GridBagConstraints(1, row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			singleTaskPanel.add(new JLabel("dd.MM.yyyy hh.mm.ss"), new GridBagConstraints(2, row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 15, 0, 0), 0, 0));
			singleTaskPanel.add(taskLblRecurrence, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			singleTaskPanel.add(taskRecurrence, new GridBagConstraints(1, row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			singleTaskPanel.add(new JLabel("in nbr of days"), new GridBagConstraints(2, row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 15, 0, 0), 0, 0));

			singleTaskPanel.add(taskInfinite, new GridBagConstraints(1, ++row, 4, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(25, 0, 0, 0), 0, 0));
			singleTaskPanel.add(taskLblOccurence, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			singleTaskPanel.add(taskOccurence, new GridBagConstraints(1, row, 4, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			
			singleTaskPanel.add(taskLblLayout, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(28, 0, 0, 0), 0, 0));
			// getLayoutInput reads the layout list from the projector now, while the form is being
			// built.
			singleTaskPanel.add(getLayoutInput(), new GridBagConstraints(1, row, 2, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(25, 5, 0, 0), 0, 0));
			
			singleTaskPanel.add(taskLblLampStatus, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(28, 0, 0, 0), 0, 0));
			singleTaskPanel.add(taskLampStatusOff, new GridBagConstraints(1, row, 4, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(25, 5, 0, 0), 0, 0));
			singleTaskPanel.add(taskLampStatusOn, new GridBagConstraints(1, ++row, 4, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			singleTaskPanel.add(taskLampStatusNoChange, new GridBagConstraints(1, ++row, 4, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			
			// Save sits alone on the last row, in a column that no other component uses.
			singleTaskPanel.add(saveTask, new GridBagConstraints(12, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		}
		return singleTaskPanel;
	}
	
	private void syncInfiniteAndOccurence()
	{
		// Only the enabled state changes; doSaveTask still reads and sends the occurrence value
		// when Infinite is checked.
		taskOccurence.setEnabled(!taskInfinite.isSelected());
	}
	
	private JComboBox getLayoutInput()
	{
		// Built once, so the layout names are fetched only on the first call; later layout changes
		// show up only in a newly built panel.
		if (taskLayouts == null) {
			taskLayouts= new JComboBox();
			
			try {
				HDXSeriesProjectorReadWriter rw = new HDXSeriesProjectorReadWriter();
				
				String	layoutFileData	= rw.getLayoutFileData(projector);
				
				
				List<String> tmpLayouts= convertLayoutFilesXML(layoutFileData);
				for (String tmp : tmpLayouts) {
					taskLayouts.addItem(tmp);
				}
			
			}
			catch (Exception e) {
				// Only a failure of the read itself reaches here; convertLayoutFilesXML catches
				// its own parse errors and returns an empty list, which leaves the combo empty
				// with no placeholder.
				taskLayouts.addItem("No Layouts");
				e.printStackTrace();
			}
				
		}
		return taskLayouts;
	}
	
	private List<String> convertLayoutFilesXML(String dataToParse)
	{
		// Collects the name attribute of each file element in document order; on any parse error
		// it logs and returns the list gathered so far.
		List<String> items= new ArrayList<String>();
		String tagToFind = TAG_FILE;
		String attributToGet=ATTR_NAME;
		InputStream is= null;
		try {
			is= new ByteArrayInputStream(dataToParse.getBytes("UTF-8"));
	
			DocumentBuilderFactory dbFactory= DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder= dbFactory.newDocumentBuilder();
			Document doc= dBuilder.parse(is);
			doc.getDocumentElement().normalize();

			NodeList nodeList= doc.getElementsByTagName(tagToFind);
			for (int temp= 0; temp < nodeList.getLength(); temp++) {

				Node node= nodeList.item(temp);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element= (Element) node;
					// DOM returns an empty string for a missing attribute, so such an element
					// still adds an empty name.
					String tmp1= element.getAttribute(attributToGet);
					items.add(tmp1);
				}
			}

		}
		catch (Exception e) {
			logger.error("Could not parse layout data", e);
		}
		finally {
			if (is != null) {
				try{is.close();}catch(IOException e){logger.error("Could not close stream.");}
			}
		}

		return items;
	}

	private void toggleTaskInput(boolean enable)
	{
		// Switches the name, recurrence, infinite, occurrence and lamp inputs together; the date
		// spinner and layout combo are left as they are, and enabling turns occurrence on
		// regardless of Infinite.
		taskName.setEditable(enable);
		taskRecurrence.setEnabled(enable);
		taskInfinite.setEnabled(enable);
		taskOccurence.setEnabled(enable);
		taskLampStatusOff.setEnabled(enable);
		taskLampStatusOn.setEnabled(enable);
		taskLampStatusNoChange.setEnabled(enable);
	}

	/**
	 * Called when task has been edited and should be saved
	 */
	private void doSaveTask()
	{
		// Convert date
		Calendar cal= Calendar.getInstance();
		// The spinner's SpinnerDateModel holds a Date, which is split into calendar fields in
		// local time.
		cal.setTime((Date)startDateSpinner.getValue());
		
		int tmpDay= cal.get(Calendar.DAY_OF_MONTH);
		// Calendar months are zero based, so 1 is added to get the month number that goes into the
		// string.
		int tmpMonth= cal.get(Calendar.MONTH) + 1;
		int tmpYear= cal.get(Calendar.YEAR);
		int tmpHour= cal.get(Calendar.HOUR_OF_DAY);
		int tmpMinute= cal.get(Calendar.MINUTE);
		int tmpSecond= cal.get(Calendar.SECOND);
		// Builds dd.MM.yyyy:HH.mm.ss, 19 characters, the layout that doShowTaskInfo parses back by
		// fixed offsets; for example hour 9, minute 5, second 0 give 09.05.00 for the time part.
		String tmpDateTime= addMask(tmpDay, 2) + "." + 
				addMask(tmpMonth, 2) + "." + 
				addMask(tmpYear, 4) + ":" + 
				addMask(tmpHour, 2) + "." + 
				addMask(tmpMinute, 2) + "." + 
				addMask(tmpSecond, 2);

		// Convert Recurrence
		int tmpRecurrence= taskRecurrence.getValueAsInt();

		// Convert Infinite
		boolean tmpInfinite= taskInfinite.isSelected();

		// Convert Occurence
		int tmpOccurence= taskOccurence.getValueAsInt();

		// Convert Layout
		String tmpLayout= (String) taskLayouts.getSelectedItem();
		// An empty combo yields null; the task is then dropped with only a log entry and no
		// refresh.
		if (tmpLayout == null) {
			logger.error("No layout selected, task not saved.");
			return;
		}

		// Convert Lamp status
		int tmpLampChange= 0;
		if (taskLampStatusOn.isSelected()) {
			tmpLampChange= 1;
		}
		else if (taskLampStatusOff.isSelected()) {
			tmpLampChange= 2;
		}

		// Convert Name
		String tmpNewName= taskName.getText();
		String tmpOldName= oldTaskName;

		// Create parameter array that should be passed to the projector
		int paramLength= 30;
		paramLength+= tmpLayout.length() + 1;
		paramLength+= tmpNewName.length() + 1;

		// Add 'old' name if needed
		if (!isNewTask) {
			// Sizing here and filling below must use the same condition, or the index runs past
			// the array or leaves unused trailing zeros.
			paramLength+= tmpOldName.length() + 1;
		}

		int[] data= new int[paramLength];

		// Fill the parameter array.
		int i= 0;
		for (int j= 0; j < tmpDateTime.length(); j++) {
			// Each char becomes one int element in the array passed to the connector.
			data[i++]= tmpDateTime.charAt(j);
		}
		data[i++]= 0; // Separator
		data[i++]= 0x00;
		data[i++]= 0x00;
		data[i++]= 0x00;
		// Recurrence and occurrence each take one int element, and each is preceded by three zero
		// elements.
		data[i++]= tmpRecurrence; // recurrence days
		if (tmpInfinite) {
			data[i++]= 0x01;// infinite
		}
		else {
			data[i++]= 0x00;// infinite
		}
		data[i++]= 0x00;
		data[i++]= 0x00;
		data[i++]= 0x00;
		data[i++]= tmpOccurence; // occurence
		for (int j= 0; j < tmpLayout.length(); j++) {
			data[i++]= tmpLayout.charAt(j);
		}
		data[i++]= 0; // Separator
		data[i++]= tmpLampChange; // If 0: no action,if 1:lamp on/if 2:lamp off
		for (int j= 0; j < tmpNewName.length(); j++) {
			data[i++]= tmpNewName.charAt(j);
		}
		data[i++]= 0; // Separator

		// Add 'old' name if needed
		if (!isNewTask) {
			for (int j= 0; j < tmpOldName.length(); j++) {
				data[i++]= tmpOldName.charAt(j);
			}
			data[i++]= 0; // Separator
		}

		
		// Send data
		if(projector.isDeviceConnectionOK())
		{
			try {
				Abstract_Barco_LCDDLP_Connector connector=
						(Abstract_Barco_LCDDLP_Connector)projector.getConnector();
	
				if (isNewTask) {
					connector.writeData(projector.getAddress(), CMD_WRITE_CREATE_SINGLE_TASK_DATA, data); 
				}
				else {
					connector.writeData(projector.getAddress(), CMD_WRITE_EDIT_SINGLE_TASK_DATA, data); 
				}
			}
			catch (ConnectionException e) {
				logger.error("Error while writing task.", e);
			}
		}

		// Refresh tasks
		doRefreshTasks();
	}

	/**
	 * Left-pads with zeros to at least mask characters and returns longer values unchanged;
	 * addMask(7, 2) gives 07 and addMask(123, 2) gives 123.
	 */
	private String addMask(int value, int mask)
	{
		String tmp= Integer.toString(value);
		while (tmp.length() < mask) {
			tmp= "0" + tmp;
		}
		return tmp;
	}

	/**
	 * Fills the form with defaults for a new task; the Infinite checkbox is not reset and keeps
	 * whatever state it had.
	 */
	private void doNewTask()
	{
		// Update/set new task parameters
		isNewTask= true;
		// getUniqueTaskName reads currentTasks; the New button that leads here is first added by
		// doRefreshTasks, and only after it has parsed a list.
		taskName.setText(getUniqueTaskName());
		oldTaskName= taskName.getText(); // gets a name not in used to begin with
		startDateSpinner.setValue(Calendar.getInstance().getTime());
		taskRecurrence.setValue(1);
		taskOccurence.setValue(0);
		// Guards setSelectedIndex, which throws on an empty combo.
		if (getLayoutInput().getItemCount() > 0) {
			getLayoutInput().setSelectedIndex(0);
		}
		taskLampStatusNoChange.setSelected(true);

		// Enable inputs
		toggleTaskInput(true);

		getSingleTaskPanel().setVisible(true);
	}

	private String getUniqueTaskName()
	{
		// Starts from Task_ plus the list size plus one, so three tasks give Task_4.
		return getUniqueTaskName("Task_" + (currentTasks.size() + 1));
	}

	private String getUniqueTaskName(String name)
	{
		// Matching ignores case. On a clash the name gets an A appended and is checked against the
		// whole list again, so with Task_4 and Task_4A taken the result is Task_4AA.
		for (TaskShort tmp : currentTasks) {
			if (name.equalsIgnoreCase(tmp.getName())) {
				// Name already in use ... retry with other name.
				name= getUniqueTaskName(name + "A");
				break;
			}
		}
		return name;
	}

	private JTextField createInputField()
	{
		JTextField tmp= new JTextField();
		tmp.setPreferredSize(new Dimension(200, 25));
		return tmp;
	}

	/**
	 * Reads the task XML, replaces the rows in the tasks panel and hides the form.
	 */
	private void doRefreshTasks()
	{
		// Remove all entries in the tasks panel.
		getTasksPanel().removeAll();

		// Hide the single task panel.
		getSingleTaskPanel().setVisible(false);

		// removeAll above also detached the header label and the refresh button; only the button
		// is put back, either in the last row on success or by the fallback below.
		try {
			Abstract_Barco_LCDDLP_Connector connector=
					(Abstract_Barco_LCDDLP_Connector)projector.getConnector();
			
			String	tasksData	= connector.readCString(projector.getAddress(),CMD_READ_TASKS_DATA);
				
			int row= 0;

			// A null reply builds no rows and throws nothing; the fallback below then puts back
			// only the refresh button.
			if (tasksData != null) {
				// parseTasksData throws IllegalStateException on malformed XML. It is caught
				// together with ConnectionException below.
				currentTasks= parseTasksData(tasksData);

				// An empty list still gets the New and Refresh buttons, placed on the message's
				// row.
				if (currentTasks.size() == 0) {
					JLabel msg= new JLabel("There are currently no scheduled tasks");
					msg.setPreferredSize(new Dimension(280, 25));
					getTasksPanel().add(msg, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				}
				else {
					// Setup the current list of tasks
					for (TaskShort tmp : currentTasks) {
						JLabel test= new JLabel(tmp.getName());
						test.setPreferredSize(new Dimension(165, 25));
	
						getTasksPanel().add(test, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
						// The buttons capture this task's name, so show and delete later work by
						// name rather than by list position.
						getTasksPanel().add(createShowTaskInfoButton(tmp.getName()), new GridBagConstraints(1, row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
						getTasksPanel().add(createDeleteTaskButton(tmp.getName()), new GridBagConstraints(2, row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
					}
				}

				// Create/Enable panel controls.
				getTasksPanel().add(getNewTaskButton(), new GridBagConstraints(3, row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
				// New and Refresh go on the last row used, in columns 3 and 4; weight 1.0 with
				// NORTHEAST anchoring pushes Refresh to the panel's right edge.
				getTasksPanel().add(getRefreshTasksButton(), new GridBagConstraints(4, row, 1, 1, 1.0d, 1.0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			}

		}
		catch (ConnectionException | IllegalStateException e) {
			logger.error("Could not read tasks data.",e);
		}
		// Keep the refresh button available when the list could not be shown.
		if (getRefreshTasksButton().getParent() != getTasksPanel()) {
			// The parent differs when the reply was null or reading or parsing threw; the button
			// then sits alone in the top row.
			getTasksPanel().add(getRefreshTasksButton(), new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
		// Components were removed and added after the panel was shown, so the layout has to be
		// redone.
		getTasksPanel().revalidate();
	}

	private JButton getRefreshTasksButton()
	{
		// Built once, so doRefreshTasks can remove and re-add the same button and test its parent.
		if (refreshTasks == null) {
			refreshTasks= new JButton(ImageLoader.getImageIcon("/images/general/recycle.png", 15, 15));
			refreshTasks.setPreferredSize(new Dimension(50, 25));
			refreshTasks.setToolTipText("Refresh list of tasks");
			refreshTasks.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent e)
				{
					doRefreshTasks();
				}});
		}
		return refreshTasks;
	}

	private JButton getNewTaskButton()
	{
		// Built once; it is first added to the panel by doRefreshTasks, so New is reachable only
		// after a successful list read.
		if (newTask == null) {
			newTask= new JButton(ImageLoader.getImageIcon("/images/general/add2.png", 15, 15));
			newTask.setToolTipText("Add a new task");
			newTask.setPreferredSize(new Dimension(50, 25));
			newTask.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent e)
				{
					doNewTask();
				}});
		}
		return newTask;
	}

	private List<TaskShort> parseTasksData(String tasksData)
	{
		// Unlike convertLayoutFilesXML, any parse error is rethrown as IllegalStateException, so
		// doRefreshTasks does not replace currentTasks.
		List<TaskShort> tasks= new ArrayList<TaskShort>();

		InputStream is= null;
		try {
			is= new ByteArrayInputStream(tasksData.getBytes("UTF-8"));

			DocumentBuilderFactory dbFactory= DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder= dbFactory.newDocumentBuilder();
			Document doc= dBuilder.parse(is);
			doc.getDocumentElement().normalize();

			NodeList nodeList= doc.getElementsByTagName(TAG_FILE);
			for (int temp= 0; temp < nodeList.getLength(); temp++) {

				Node node= nodeList.item(temp);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element= (Element) node;
					String tmp1= element.getAttribute(ATTR_NAME);
					String tmp2= element.getAttribute("type"); // TODO: replace with a constant
					String tmp3= element.getAttribute("active"); // TODO: replace with a constant

					// Missing attributes arrive here as empty strings.
					TaskShort tmp= new TaskShort();
					tmp.setName(tmp1);
					tmp.setType(tmp2);
					tmp.setActive(tmp3);

					tasks.add(tmp);
				}
			}

		}
		catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Can not parse task data.", e);
		}
		finally {
			if (is != null) {
				try{is.close();}catch(IOException e){logger.error("Could not close stream.");}
			}
		}

		return tasks;
	}

	/**
	 * name is captured by the anonymous listener, which Java allows because the parameter is
	 * effectively final.
	 */
	private JButton createShowTaskInfoButton(String name)
	{
		JButton tmp= new JButton(ImageLoader.getImageIcon("/images/general/gears.png", 15, 15));
		tmp.setToolTipText("Show details for this task");
		tmp.setPreferredSize(new Dimension(50, 25));
		tmp.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e)
			{
				doShowTaskInfo(name);
			}});
		return tmp;
	}

	private JButton createDeleteTaskButton(String name)
	{
		JButton tmp= new JButton(ImageLoader.getImageIcon("/images/general/explorer/delete2.png", 15, 15));
		tmp.setToolTipText("Delete this task");
		tmp.setPreferredSize(new Dimension(50, 25));
		tmp.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e)
			{
				doDeleteTask(name,true);
			}});
		return tmp;
	}

	/**
	 * Reads one task by name and loads it into the form. On a parse error the fields already set
	 * keep their new values and the form is not made visible by this call.
	 */
	private void doShowTaskInfo(String name)
	{
		// Cleared before the read, so a later save edits rather than creates even if this read
		// fails.
		isNewTask= false;

		try {
			// Name characters followed by a zero terminator, so the name T1 gives three elements.
			int[] params= new int[name.length() + 1];
			for (int i= 0; i < name.length(); i++) {
				params[i]= name.charAt(i);
			}
			params[name.length()]= 0;// end
			
			Abstract_Barco_LCDDLP_Connector connector=
					(Abstract_Barco_LCDDLP_Connector)projector.getConnector();
			
			String	tasksData	= connector.readCString(projector.getAddress(),CMD_READ_SINGLE_TASK_DATA, params);

			if (tasksData != null) {
				// StringTokenizer treats consecutive slashes as one delimiter and skips empty
				// fields, so an empty field shifts the rest; fewer than seven tokens throws
				// NoSuchElementException, which the inner catch logs.
				StringTokenizer tk= new StringTokenizer(tasksData, "/");
				// Format: dd.MM.yyyy:HH.mm.ss/recurrence/infinite/occurence/layout/lampstatus/name
				try {
					// Time: String
					String tmp1= tk.nextToken();
					// Recurrence: number
					String tmp2= tk.nextToken();
					// Infinite: true or false
					String tmp3= tk.nextToken();
					// Occurence: number
					String tmp4= tk.nextToken();
					// Layout: name
					String tmp5= tk.nextToken();
					// LampStatus: on, off, no
					String tmp6= tk.nextToken();
					// Name: name string
					String tmp7= tk.nextToken();
					oldTaskName= tmp7;

					// Convert date and set it
					String tmpDay= tmp1.substring(0, 2);
					String tmpMonth= tmp1.substring(3, 5);
					String tmpYear= tmp1.substring(6, 10);
					String tmpHour= tmp1.substring(11, 13);
					String tmpMinute= tmp1.substring(14, 16);
					String tmpSecond= tmp1.substring(17, 19);

					// Set values
					Calendar cal= Calendar.getInstance();
					cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tmpDay));
					cal.set(Calendar.MONTH, Integer.parseInt(tmpMonth) - 1); // Note: zero based!
					cal.set(Calendar.YEAR, Integer.parseInt(tmpYear));
					cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tmpHour));
					cal.set(Calendar.MINUTE, Integer.parseInt(tmpMinute));
					cal.set(Calendar.SECOND, Integer.parseInt(tmpSecond));
					startDateSpinner.setValue(cal.getTime());
					taskRecurrence.setValue(Integer.parseInt(tmp2));
					// Any value other than true, in any case, unchecks Infinite.
					if (tmp3 != null && tmp3.equalsIgnoreCase("true")) {
						taskInfinite.setSelected(true);
					}
					else {
						taskInfinite.setSelected(false);
					}
					taskOccurence.setValue(Integer.parseInt(tmp4));
					// A non-editable JComboBox ignores a name that is not in its list and keeps
					// the current selection.
					getLayoutInput().setSelectedItem(tmp5);
					// An unknown lamp value selects nothing, so the previous radio choice stays.
					if (tmp6 != null && tmp6.equalsIgnoreCase("off")) {
						taskLampStatusOff.setSelected(true);
					}
					else if (tmp6 != null && tmp6.equalsIgnoreCase("on")) {
						taskLampStatusOn.setSelected(true);
					}
					else if (tmp6 != null && tmp6.equalsIgnoreCase("no")) {
						taskLampStatusNoChange.setSelected(true);
					}
					taskName.setText(tmp7);

					// Update interface
					syncInfiniteAndOccurence();

					// Finally show task panel
					getSingleTaskPanel().setVisible(true);

				}
				catch (Exception e) {
					logger.error("Could not parse data",e);
				}
			}

		}
		catch (ConnectionException ex) {
			logger.error("Could not read tasks data.",ex);
		}
	}
	
	/**
	 * Deletes a task file on the projector by name, optionally after a confirm dialog, then
	 * reloads the list.
	 */
	private void doDeleteTask(String name, boolean askConfirmation)
	{
		boolean okToDelete= false;

		// Ask confirmation before anything else.
		if (askConfirmation) {
			MessageDialog dialog= MessageDialog.createConfirmDialog("This will delete task '" + name + "'.\n\nAre you sure?");
			dialog.setVisible(true);
			// Only this button value counts as confirmation; any other result ends without
			// deleting.
			if (dialog.getButtonPressed() == 2) {
				okToDelete= true;
			}
		}
		else {
			okToDelete= true;
		}

		// Remove the task.
		if (okToDelete) {
			logger.debug("Deleting task with name '" + name + "'");

			try {
				// A null or empty name throws ApplyException, which the catch below only logs.
				if (name == null || name.length() == 0) {
					throw new ApplyException("filename is missing");
				}
				// The task is deleted as a file under $HDXTASKS with the general file delete
				// command.
				name= "$HDXTASKS/" + name; // Path + filename

				Abstract_Barco_LCDDLP_Connector connector=
						(Abstract_Barco_LCDDLP_Connector)projector.getConnector();
				
				connector.writeCString(projector.getAddress(),Barco_LCDDLP_Constants.CMD_FILE_DELETE,name);
				// Reached only when the write did not throw; on failure the list stays as it is
				// shown.
				doRefreshTasks();
			}
			catch (Exception e) {
				logger.error("Failed to delete file '" + name + "'",e);
			}

		}
	}


	/**
	 * Get the on/off state of the scheduler and set the control in same state.
	 */
	private void refreshSchedulerStatus()
	{
		try {
			Abstract_Barco_LCDDLP_Connector connector=
					(Abstract_Barco_LCDDLP_Connector)projector.getConnector();
			
			// Only the reply on, in any case, checks the box; null or any other reply unchecks it.
			// A ConnectionException leaves the box unchanged and isRefreshing false.
			String	data	= connector.readString(projector.getAddress(),CMD_READ_SCHEDULER_STATUS);
			
			isRefreshing= true;
			if (data != null && data.equalsIgnoreCase("on")) {
				toggleScheduler.setSelected(true);
			}
			else {
				toggleScheduler.setSelected(false);
			}
			isRefreshing= false;
			
		}
		catch (ConnectionException e) {
			logger.error("Could not read scheduler status.",e);
		}
	}

}
