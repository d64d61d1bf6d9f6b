/*
 * Collects reboot feedback from a result string. The constructor hands the string to
 * UpdateFeedbackParser, which calls back into the handler methods before the constructor returns.
 * A "start" status opens a message list for its package. Log messages go into that list while the
 * package is open, and "stop" records the package's error code. Info-level text and per-package
 * outcomes are written to the LogPane on the Swing event thread. Control, popup and progress
 * messages are ignored.
 */
package com.ralletor.plugin.common.flm.updater.reboot;

import com.ralletor.baseapp.util.LogPane;
import com.ralletor.plugin.common.flm.updater.UpdateFailedException;
import com.ralletor.plugin.common.flm.updater.feedback.UpdateFeedbackHandler;
import com.ralletor.plugin.common.flm.updater.feedback.UpdateFeedbackParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class DeviceRebootLog implements UpdateFeedbackHandler
{
	/**
	 * Highest error code seen over all "stop" statuses, 0 if none arrive; codes 0, 2, 1 leave 2.
	 */
	private int rebootResultCode = 0;
	/**
	 * Keyed by package name; a second "start" for the same name replaces that package's earlier
	 * list.
	 */
	private HashMap<String, List<DeviceRebootMsg>>
			messages = new HashMap<String, List<DeviceRebootMsg>>();
	/**
	 * Set only between a package's "start" and "stop"; while it is null, log messages are not
	 * stored.
	 */
	private String currentPackage;
	private LogPane logPane;
	
	public DeviceRebootLog(String result, LogPane logPane)
			throws UpdateFailedException
	{
		// Assigned before parsing because the handlers called during parse() use the pane.
		this.logPane = logPane;
		UpdateFeedbackParser parser = new UpdateFeedbackParser(this);
		// An UpdateFailedException raised while parsing propagates out of this constructor.
		parser.parse(result);
	}
	
	/**
	 * @return the rebootResultCode
	 */
	public int getRebootResult()
	{
		return this.rebootResultCode;
	}

	@Override
	public void handleControlCmd(Element updateStartElem)
	{
		
	}

	@Override
	public void handleLogMessage(Element updateStartElem)
	{
		final String category = updateStartElem.getAttribute(
				UpdateFeedbackParser.ATTRIBUTE_CATEGORY);
		
		if ( "log".equalsIgnoreCase(category) )
		{
			final String level = updateStartElem.getAttribute("level");
			final String info =
					UpdateFeedbackParser.extractChildsAsStrings(updateStartElem);
			// Log elements without text content are dropped entirely.
			if ( info == null || info.length() == 0 )
			{
				return;
			}
			List<DeviceRebootMsg> msgs = this.messages.get(this.currentPackage);
			if ( msgs != null )
			{
				msgs.add(new DeviceRebootMsg(level, info));
			}
			// Only level "info" reaches the pane; other levels are only stored.
			if ( "info".equals(level) )
			{
				// The pane is updated through the Swing event queue, since parsing can run on
				// another thread.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						logPane.appendNormalMessage(info);
					}
				});
			}
			else if ( "info".equals(level) )
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						logPane.appendNormalMessage(info);
					}
				});
			}
		}
	}

	@Override
	public void handlePopupRequest(Element updateStartElem)
	{
	}

	/**
	 * Progress updates are ignored.
	 * @param updateStartElem The XML element
	 */
	public void handleProgressUpdate(final Element updateStartElem)
	{
	}

	/**
	 * Handle the status of an update command within the XML feedback of the
	 * server
	 * @param updateStartElem The XML element containing the update status
	 * message
	 * @throws UpdateFailedException If an update fails
	 */
	public void handleUpdateStatus(Element updateStartElem)
			throws UpdateFailedException
	{
		final String status = updateStartElem.getAttribute("status");
		if ( status != null )
		{
			String pkgName = updateStartElem.getAttribute("pkgname");
			if ( pkgName == null || pkgName.length() == 0 )
			{
				// getAttribute returns an empty string for a missing attribute, so that case also
				// becomes "(unknown)".
				pkgName = "(unknown)";
			}
			if ( status.equalsIgnoreCase("start") )
			{
				this.messages.put(pkgName, new ArrayList<DeviceRebootMsg>());
				this.currentPackage = pkgName;
			}
			else if ( status.equalsIgnoreCase("stop") )
			{
				String errorCode = updateStartElem.getAttribute("error");
				if ( errorCode == null || errorCode.length() == 0 )
				{
					// A missing error attribute counts as success; non-numeric text makes parseInt
					// throw NumberFormatException.
					errorCode = "0";
				}
				int code = Integer.parseInt(errorCode);
				this.rebootResultCode = Math.max(code, this.rebootResultCode);
				
				if ( code == 0 )
				{
					final String _pkgName = pkgName;
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							logPane.appendNormalMessage("Package '" + _pkgName +
									" installed successfully");
						}
					});


				}
				else if ( code == 1 )
				{
					final String _pkgName = pkgName;
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							 logPane.appendWarningMessage("Package '" + _pkgName +
									 " installed with warnings");
						}
					});
				}
				else if ( code > 1 )
				{
					final String _pkgName = pkgName;
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							logPane.appendErrorMessage("Package '" + _pkgName +
									" installed with errors");
						}
					});
				}
				// Closes the package so that later log messages are not attached to it.
				this.currentPackage = null;
			}
		}
	}

}
