package com.ralletor.plugin.common.flm.updater.updatepkg;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Base class for all update task actions.
 */
public abstract class AbstractUpdateAction extends AbstractUpdateDescriptionElement
{
    /**
     * The owning task instance.
     */
    protected ActionUpdateTask updateTask;

    /**
     * Constructor.
     * @param tag The tag descriptor.
     * @param el The DOM element.
     * @param task The owning task instance.
     * @throws Exception When parsing the XML element fails.
     */
    protected AbstractUpdateAction(String tag, Element el, ActionUpdateTask task) throws Exception
    {
        // The tag check and attribute parsing happen in the superclass constructor, before
        // updateTask is set.
        super(tag, el);
        updateTask = task;
    }

    /**
     * Returns the owner update task.
     *
     * @return The update task instance.
     */
    public ActionUpdateTask getUpdateTask()
    {
        return updateTask;
    }

    /**
     * Execute this task action.
     * @param fileVersions The file version/name mapping to be used for target file selection.
     * @return An action-specific object.
     * @throws Exception When execution fails.
     */
    public abstract Object execute(Map<String,Object> fileVersions) throws Exception;
}
