/*
 * Shows a titled, scrollable list of one projector's notifications, with a summary line and Clear
 * and Save buttons. The owner calls setPendingData before a read, which disables the buttons and
 * greys the current rows. It then calls refreshData with the result, which sorts the list,
 * rebuilds one NotificationLinePanel per item, counts severe entries and re-enables the buttons.
 * Clear asks for confirmation, resets the notifications through the read-writer and starts a
 * desktop refresh. Save writes the last shown items to a text file the user picks. The dao serves
 * as the reset target and supplies the default file name.
 */
package com.ralletor.plugin.common.hdx.diagnostics.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.diagnostics.HDXSeriesNotificationComparator;
import com.ralletor.plugin.common.hdx.diagnostics.HDXSeriesNotificationItem;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktopRefreshThread;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NotificationsPanel extends JPanel
{
	
	protected Logger logger = Logger.getInstanceFor(getClass());
	private String title;
	
	private JLabel summaryOutput;
	private JButton clearNotifications;
	private JButton save;
	private JPanel linesPanel;
	/**
	 * The last non-empty list passed to refreshData, already sorted. Clear and Save read it, and
	 * it stays null until the first non-empty refresh.
	 */
	private List<HDXSeriesNotificationItem> items;
	/**
	 * The row panels now in linesPanel, kept so that setPendingData can grey them.
	 */
	private List<NotificationLinePanel> lines;
	private AbstractProjectorDataObject dao;
	



	public NotificationsPanel(String title, AbstractProjectorDataObject dao)
	{
		this.title = title;
		this.dao = dao;
		lines = new ArrayList<NotificationLinePanel>();
		initUI();
	}

	/**
	 * Initialize the UI
	 */
	private void initUI()
	{
		setLayout(new GridBagLayout());
		setOpaque(false);
		setBorder(BorderFactory.createTitledBorder(title));

		summaryOutput = new JLabel("Retrieving data...");
		// The pre-increment puts the summary and buttons on grid row 1 and the scroll pane on row
		// 2, spanning all three columns.
		int row = 0;
		
		
		add(summaryOutput, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 5, 5, 0), 0, 0));						
		add(getClearButton(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(4, 5, 5, 0), 0, 0));
		add(getSaveButton(), new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(4, 5, 5, 0), 0, 0));
        
		
		JScrollPane scroll = new JScrollPane(getLinesPanel());
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);
		scroll.setPreferredSize(new Dimension(300, 160));
		
		add(scroll, new GridBagConstraints(0, ++row, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

	}
	
	/**
	 * Created lazily, so initUI, setPendingData and refreshData all work on the same button
	 * instance.
	 */
	private JButton getClearButton()
	{
		if (clearNotifications == null)
		{
			clearNotifications = new JButton("Clear", ImageLoader.getImageIcon("/images/general/recycle.png", 15, 15));
			clearNotifications.setPreferredSize(new Dimension(100, 25));
			clearNotifications.setMinimumSize(new Dimension(100, 25));
			clearNotifications.setToolTipText("Clears the list of all notifications, active errors and warnings ");
			clearNotifications.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							doResetNotifications();
						}
					});			
		}
		return clearNotifications;
	}
	
	private JButton getSaveButton()
	{
		if (save == null)
		{
			save = new JButton("Save", ImageLoader.getImageIcon("/images/disk_blue.png", 15, 15));
			save.setPreferredSize(new Dimension(100, 25));
			save.setMinimumSize(new Dimension(100, 25));
			save.setToolTipText("Saves the list of notifications");
			save.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							doSaveNotifications();
						}
					});			
		}
		return save;
	}

	
	private void doResetNotifications()
	{
		// Only the stored items are checked, so clearing is offered only after a non-empty
		// refresh.
		if (items != null && items.size() != 0)
		{
			MessageDialog dialog = MessageDialog.createConfirmDialog("This will clear the list of all active errors and warnings.\nAre you sure?");
			dialog.setVisible(true);
			// The reset runs only when the dialog reports button value 2; any other value just
			// logs.
			if (dialog.getButtonPressed() == 2)
			{
				try
				{
					HDXSeriesProjectorReadWriter readWriter = new HDXSeriesProjectorReadWriter();
					readWriter.resetNotifications(dao);
				} 
				catch (ConnectionException e)
				{
					// A connection failure is logged only, and the user sees no dialog.
					logger.error("Could not reset notifications.", e);
				}
					

				
				// Placed after the try block, so a refresh starts whether or not the reset
				// succeeded.
				CoreDesktopRefreshThread refreshThread = new CoreDesktopRefreshThread(null);
				refreshThread.start();						
			}
			else
			{
				logger.debug("Not clearing notifications.");
			}				
		}
		else
		{
			MessageDialog.showInfoDialog("No notifications to reset.");
		} 
		
	}

	/**
	 * Saves the current items to a file.
	 */
	private void doSaveNotifications()
	{
		if (items != null && items.size() != 0)
		{
			// Each item becomes one line of the form "<severity> <timestamp> <message>", in the
			// sorted order that refreshData left.
			StringBuffer dataToWrite = new StringBuffer();
			for (HDXSeriesNotificationItem item : items)
			{
				dataToWrite.append(item.getSeverity());
				dataToWrite.append(" ");
				dataToWrite.append(item.getTimeStamp());
				dataToWrite.append(" ");
				dataToWrite.append(item.getNotification());
				dataToWrite.append("\n");
			}

			// The default path is the working directory plus "notifications", then "_" and the dao
			// name and "_" and the Ethernet address where each is present, then ".txt". A dao
			// named P1 with no address gives notifications_P1.txt.
			StringBuffer fileName =new StringBuffer();
			fileName.append(System.getProperty("user.dir"));
			fileName.append(File.separator);
			fileName.append("notifications");
			if (dao.getName() != null)
			{
				fileName.append("_");
				fileName.append(dao.getName());
			}
			if (dao.getCommunicationDAO() != null && dao.getCommunicationDAO().getEthernetAddress() != null)
			{
				fileName.append("_");
				fileName.append(dao.getCommunicationDAO().getEthernetAddress());
			}
			fileName.append(".txt");
			File fileToSave = new File(fileName.toString());
			
			JFileChooser fc = new JFileChooser();
			fc.setSelectedFile(fileToSave);
			// If the user cancels or the dialog fails, nothing is written.
			int returnVal = fc.showSaveDialog(Framework.getParentFrame());				
			if (returnVal == JFileChooser.APPROVE_OPTION) 
			{
				try
				{
					FileUtils.writeTextFile(dataToWrite.toString(), fc.getSelectedFile().getAbsolutePath(), true);
					logger.debug("Saved notifications to '"+fc.getSelectedFile().getAbsolutePath()+"'");
				}
				catch (Exception e)
				{
					logger.error("Could not save notifications.", e);
				}
			}			
		}
		else
		{
			MessageDialog.showInfoDialog("No notifications to save.");
		}
		
	}


	private JPanel getLinesPanel()
	{
		if (linesPanel == null)
		{
			linesPanel = new JPanel();
			linesPanel.setOpaque(false);
			linesPanel.setLayout(new GridBagLayout());
		}
		return linesPanel;
	}

	/**
	 * Set all items in pending state. To be called before any values are read form the projector
	 */
	public void setPendingData()
	{
		// Clear and Save stay disabled until refreshData receives a non-empty list.
		summaryOutput.setText("Getting data");
		summaryOutput.setIcon(ImageLoader.getImageIcon("/images/wait.gif"));
		getClearButton().setEnabled(false);
		getSaveButton().setEnabled(false);
		
		if (lines != null)
		{
			for (NotificationLinePanel line : lines)
			{
				line.setPendingData();
			}
		}
	}	
	
	
	/**
	 * Collections.sort sorts the caller's list in place, and the panel keeps that same list as its
	 * items, so later changes made by the caller show up in Save and Clear.
	 */
	public void refreshData(List<HDXSeriesNotificationItem> items)
	{
		//first remove all lines
		getLinesPanel().removeAll();
		// The panel gets a fresh GridBagLayout along with the emptied rows.
		getLinesPanel().setLayout(new GridBagLayout());
		lines.clear();
		summaryOutput.setIcon(null);
		int countHighErrors = 0;
		int row = 0;
		
		if (items != null && items.size() >0)
		{
			getClearButton().setEnabled(true);
			getSaveButton().setEnabled(true);
			Collections.sort(items, new HDXSeriesNotificationComparator());
			this.items = items;
			for (HDXSeriesNotificationItem item : items)
			{
				// Only "error" and "critical", in any case, count as severe, the same set that
				// NotificationLinePanel shows in red.
				if (item.getSeverity().equalsIgnoreCase("error") || item.getSeverity().equalsIgnoreCase("critical"))
				{
					countHighErrors++;
				}
				NotificationLinePanel tmpLine = new NotificationLinePanel(item);
				int topInset = 0;
				// Only the first row gets a 10-pixel top gap, separating the list from the scroll
				// pane's top edge.
				if (row == 0) topInset = 10;
				lines.add(tmpLine);
				getLinesPanel().add(tmpLine, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topInset, 0, 0, 0), 0, 0));
			}
			// For example, severities info, warning and error give "Found 3 notifications, 1 are
			// severe."
			summaryOutput.setText("Found "+items.size()+" notifications, "+countHighErrors+" are severe.");
		}			
		else
		{
			// A null or empty list leaves the buttons' enabled state and the stored items as they
			// were.
			summaryOutput.setText("No notifications.");
		}		
		// Revalidates and repaints so the rebuilt rows are shown.
		getLinesPanel().revalidate();
		getLinesPanel().repaint();
		
	}	

}
