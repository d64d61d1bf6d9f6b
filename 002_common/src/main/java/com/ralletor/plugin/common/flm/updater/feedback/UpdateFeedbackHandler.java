package com.ralletor.plugin.common.flm.updater.feedback;

import com.ralletor.plugin.common.flm.updater.UpdateFailedException;

import org.w3c.dom.Element;

/**
 * Interface that needs to be implemented by classes that want to process
 * parsed messages coming from FLM.
 */
public interface UpdateFeedbackHandler
{
	/**
	 * FLM is reporting the status of a package to update
	 * @param updateStartElem The XML element
	 * @throws UpdateFailedException If the package could not be updated.
	 */
	public void handleUpdateStatus(Element updateStartElem) throws UpdateFailedException;
	
	/**
	 * FLM is sending a string to be logged.
	 * @param updateStartElem The XML element
	 */
	public void handleLogMessage(Element updateStartElem);
	
	/**
	 * FLM is sending a percentage of a progress bar to update.
	 * @param updateStartElem The XML element
	 */
	public void handleProgressUpdate(Element updateStartElem);
	
	/**
	 * FLM is requesting a custom popup that has to be shown in the frontend.
	 * @param updateStartElem The XML element
	 */
	public void handlePopupRequest(Element updateStartElem);
	
	/**
	 * FLM is sending a control command which is aimed at telling the
	 * frontend what to do with other messages that FLM will sent us.
	 * @param updateStartElem The XML element
	 */
	public void handleControlCmd(Element updateStartElem);
}
