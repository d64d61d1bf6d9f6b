/*
 * Displays one notification as a single row: a coloured bullet icon, the severity text, the
 * message and its timestamp, placed left to right in a GridBagLayout. The constructor loads four
 * bullet icons, builds the labels, then calls update to fill them. Calling update again shows
 * another item in the same row. setPendingData greys the row while new data is awaited.
 */
package com.ralletor.plugin.common.hdx.diagnostics.ui;

import com.ralletor.plugin.common.hdx.diagnostics.HDXSeriesNotificationItem;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class NotificationLinePanel extends JPanel
{


	/**
	 * The item currently shown; each update call replaces it.
	 */
	private HDXSeriesNotificationItem notificationItem;
	private JLabel severityIconOutput;
	private JLabel severityOutput;
	private JLabel textOutput;
	private JLabel dateTimeOutput;
	/**
	 * The grey icon is used before the first update, for any severity that update does not match,
	 * and in the pending state.
	 */
	private ImageIcon unknownImage;
	private ImageIcon okImage;
	private ImageIcon warningImage;
	private ImageIcon errorImage;

	public NotificationLinePanel(HDXSeriesNotificationItem notificationItem)
	{
		this.notificationItem = notificationItem;
		unknownImage = ImageLoader.getImageIcon("/images/general/bullet_ball_glass_grey.png");
		okImage = ImageLoader.getImageIcon("/images/general/bullet_ball_glass_green.png");
		warningImage = ImageLoader.getImageIcon("/images/general/bullet_ball_glass_yellow.png");
		errorImage = ImageLoader.getImageIcon("/images/general/bullet_ball_glass_red.png");
		// initUI has to run first, because update writes into the labels that initUI creates.
		initUI();
		update(notificationItem);
	}

	private void initUI()
	{
		setLayout(new GridBagLayout());
		setOpaque(false);
		
		severityIconOutput = new JLabel(unknownImage);
		severityIconOutput.setHorizontalAlignment(SwingConstants.CENTER);
		severityOutput = new JLabel();
		severityOutput.setHorizontalAlignment(SwingConstants.CENTER);
		// Placeholder only: the constructor calls update straight after initUI, and update
		// overwrites this label with the severity.
		severityOutput.setText(notificationItem.getNotification());
		severityOutput.setPreferredSize(new Dimension(80, 25));
		textOutput = new JLabel();
		textOutput.setPreferredSize(new Dimension(150, 25));
		textOutput.setFont(new Font("arial", Font.BOLD, 11));
		dateTimeOutput = new JLabel();		

		// Because of the pre-increment, the four cells land in grid columns 1 to 4. Only
		// textOutput has horizontal weight, so it takes any spare width and pushes the timestamp
		// to the right edge.
		int col = 0;
		add(severityIconOutput, new GridBagConstraints(++col, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		add(severityOutput, new GridBagConstraints(++col, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		add(textOutput, new GridBagConstraints(++col, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		add(dateTimeOutput, new GridBagConstraints(++col, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
	}
	
	/**
	 * Severity is matched without regard to case. "info" or "debug" gives the green icon;
	 * "warning" gives yellow with darker orange text; "error" or "critical" gives red with red
	 * text; anything else gives grey. For example, "WARNING" gives the yellow icon. getSeverity
	 * must not return null, since equalsIgnoreCase is called on it.
	 */
	public void update(HDXSeriesNotificationItem notificationItem)
	{
		this.notificationItem = notificationItem;
		severityOutput.setText(notificationItem.getSeverity());
		textOutput.setText(notificationItem.getNotification());
		dateTimeOutput.setText(notificationItem.getTimeStamp());	 
		// Black stays in place for info, debug and unrecognised severities.
		Color textColor = Color.BLACK;
		if (notificationItem.getSeverity().equalsIgnoreCase("info") || notificationItem.getSeverity().equalsIgnoreCase("debug"))
		{
			severityIconOutput.setIcon(okImage);
		}
		else if (notificationItem.getSeverity().equalsIgnoreCase("warning"))
		{
			severityIconOutput.setIcon(warningImage);
			textColor = Color.ORANGE.darker();
		}
		else if (notificationItem.getSeverity().equalsIgnoreCase("error") || notificationItem.getSeverity().equalsIgnoreCase("critical"))
		{
			severityIconOutput.setIcon(errorImage);
			textColor = Color.RED;
		}
		else
		{
			severityIconOutput.setIcon(unknownImage);
		}
		// Only the severity label is recoloured, so the message and timestamp keep whatever
		// foreground they already have.
		severityOutput.setForeground(textColor);
	}
	
	


	/**
	 * update resets only the severity label's colour, so on a reused row the message and timestamp
	 * stay grey after this call.
	 */
	public void setPendingData()
	{
		severityIconOutput.setIcon(unknownImage);
		severityOutput.setForeground(Color.GRAY);
		textOutput.setForeground(Color.GRAY);
		dateTimeOutput.setForeground(Color.GRAY);
	}
	


}
