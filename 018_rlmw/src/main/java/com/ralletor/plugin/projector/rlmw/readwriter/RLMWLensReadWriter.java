/*
 * Turns one lens adjustment request into a single RLMW command for the projector's connector. The
 * level string picks zoom, focus, shift or centring, and the step setting stored in the data
 * object picks the direction. Each call builds a fresh command, sends it once and then rethrows
 * any connection failure.
 */
package com.ralletor.plugin.projector.rlmw.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.readwriter.LensReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

/**
 * Lens read writer for RLMW protocol implementation.
 * 
 */
public class RLMWLensReadWriter extends LensReadWriter {

	/**
	 * Branches are tested with contains, so the first key found anywhere in level wins. A level
	 * that matches no key throws IllegalStateException before anything is sent.
	 */
	public void writeSettings(ProjectorLensDataObject dao, String level) throws ConnectionException, ApplyException {
		ConnectionException error = null;
		RLMWCommand rlmwCommand = new RLMWCommand();
		RLMWConnector connector = (RLMWConnector) getConnector(dao.getProjector());

		if (level.contains("zoom.step")) {

			String typeOfStep = dao.getSetting("zoom.step");
			// Zoom step 0 sends '-' and step 1 sends '+'. Any other value throws before the
			// connector is used.
			if (typeOfStep.equals("0")) {
				rlmwCommand.setData("-");
			} else if (typeOfStep.equals("1")) {
				rlmwCommand.setData("+");
			} else {
				throw new IllegalStateException("Unknown zoom step type '" + typeOfStep + "'");
			}
			try {
				rlmwCommand.setCommand("zoomio");
				rlmwCommand = connector.send(rlmwCommand, false);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("focus.step")) {

			String typeOfStep = dao.getSetting("focus.step");
			// Focus uses the opposite mapping from zoom: step 1 sends '-' and step 0 sends '+'.
			if (typeOfStep.equals("1")) {
				rlmwCommand.setData("-");
			} else if (typeOfStep.equals("0")) {
				rlmwCommand.setData("+");
			} else {
				throw new IllegalStateException("Unknown focus step type '" + typeOfStep + "'");
			}
			try {
				rlmwCommand.setCommand("focus");
				rlmwCommand = connector.send(rlmwCommand, false);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("shift.step")) {
			String typeOfStep = dao.getSetting("shift.step");
			// The shift step picks both axis and sign: 2 and 3 move horizontally with '-' and '+',
			// while 0 and 1 move vertically with '+' and '-'.
			if (typeOfStep.equals("2")) {
				rlmwCommand.setCommand("horiz.offset");
				rlmwCommand.setData("-");
			} else if (typeOfStep.equals("3")) {
				rlmwCommand.setCommand("horiz.offset");
				rlmwCommand.setData("+");
			} else if (typeOfStep.equals("0")) {
				rlmwCommand.setCommand("vert.offset");
				rlmwCommand.setData("+");
			} else if (typeOfStep.equals("1")) {
				rlmwCommand.setCommand("vert.offset");
				rlmwCommand.setData("-");
			} else {
				throw new IllegalStateException("Unknown zoom step type '" + typeOfStep + "'");
			}
			try {
				rlmwCommand = connector.send(rlmwCommand, false);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("shift.center")) {
			try {
				// Centring sends only a command name, because no data is set on this command.
				rlmwCommand.setCommand("lens.center");
				rlmwCommand = connector.send(rlmwCommand, false);
			} catch (ConnectionException e) {
				error = e;
			}
		} else {
			throw new IllegalStateException("NYI");
		}

		// A send failure is kept until after the branch and rethrown unchanged, without the
		// logging done by the network and warping readers.
		if (error != null) {
			throw error;
		}
	}
}
