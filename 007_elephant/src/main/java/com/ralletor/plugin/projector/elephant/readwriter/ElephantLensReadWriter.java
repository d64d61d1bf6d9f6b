/*
 * Turns a single lens adjustment request into one projector command. The level string picks zoom,
 * focus, shift or centering, a setting on the data object picks the direction, and the command
 * goes out through the projector's connector. A connection failure during the send is held and
 * rethrown after the branching; an unknown step value or level throws IllegalStateException
 * instead.
 */
package com.ralletor.plugin.projector.elephant.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.elephant.comm.ElephantCommand;
import com.ralletor.plugin.projector.elephant.comm.ElephantConnector;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.readwriter.LensReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

public class ElephantLensReadWriter extends LensReadWriter
{
	public ElephantLensReadWriter()
	{
		super();
	}

	/**
	 * Levels are matched by substring, in the order zoom, focus, shift, center, so a level holding
	 * several keys takes the first that matches. Each branch sends exactly one command, with false
	 * as the second argument of send.
	 */
	public void writeSettings(ProjectorLensDataObject dao, String level) throws ConnectionException, ApplyException
	{
		ConnectionException error = null;

		ElephantCommand command = new ElephantCommand();

		ElephantConnector connector = (ElephantConnector) getConnector(dao.getProjector());

		// A zoom step of "0" sends "-" and "1" sends "+"; a missing setting fails at equals with a
		// NullPointerException.
		if (level.contains("zoom.step"))
		{
			String typeOfStep = dao.getSetting("zoom.step");

			if (typeOfStep.equals("0"))
			{
				command.setData("-");
			}
			else if (typeOfStep.equals("1"))
			{
				command.setData("+");
			}
			else
			{
				throw new IllegalStateException("Unknown zoom step type '" + typeOfStep + "'");
			}

			try
			{
				command.setCommand("zoomio");
				command = connector.send(command, false);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		{
			if (level.contains("focus.step"))
			{
				String typeOfStep = dao.getSetting("focus.step");

				// The focus mapping runs opposite to zoom: "1" sends "-" and "0" sends "+".
				if (typeOfStep.equals("1"))
				{
					// FOCUS+
					command.setData("-");
				}
				else if ((typeOfStep.equals("0")))
				{
					// FOCUS-
					command.setData("+");
				}
				else
				{
					throw new IllegalStateException("Unknown focus step type '" + typeOfStep + "'");
				}

				try
				{
					command.setCommand("focus");
					command = connector.send(command, false);
				}
				catch (ConnectionException e)
				{
					error = e;
				}
			}
			else
			{
				if (level.contains("shift.step"))
				{
					String typeOfStep = dao.getSetting("shift.step");

					// The shift step chooses both the command and the sign: 2 gives horiz.offset
					// "-", 3 gives horiz.offset "+", 0 gives vert.offset "+" and 1 gives
					// vert.offset "-". The command is set inside each case, so the try block below
					// only sends.
					if (typeOfStep.equals("2"))
					{
						// SHIFT-LEFT
						command.setCommand("horiz.offset");
						command.setData("-");
					}
					else if (typeOfStep.equals("3"))
					{
						// SHIFT-RIGHT
						command.setCommand("horiz.offset");
						command.setData("+");
					}
					else if (typeOfStep.equals("0"))
					{
						// SHIFT-UP
						command.setCommand("vert.offset");
						command.setData("+");
					}
					else if (typeOfStep.equals("1"))
					{
						// SHIFT-DOWN
						command.setCommand("vert.offset");
						command.setData("-");
					}
					else
					{
						throw new IllegalStateException("Unknown zoom step type '" + typeOfStep + "'");
					}

					try
					{
						command = connector.send(command, false);
					}
					catch (ConnectionException e)
					{
						error = e;
					}
				}
				else
				{
					if (level.contains("shift.center"))
					{
						// SHIFT-CENTER
						try
						{
							// Centering takes no direction, so no data is set on the command.
							command.setCommand("lens.center");
							command = connector.send(command, false);
						}
						catch (ConnectionException e)
						{
							error = e;
						}
					}
					else
					{
						throw new IllegalStateException("NYI");
					}
				}
			}
		}

		// The failure is rethrown only after the branch finishes, so every path leaves through
		// this one exit.
		if (error != null)
		{
			throw error;
		}
	}

}
