package com.ralletor.plugin.common.flm.updater.updatepkg;

import com.ralletor.afw.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Update task consisting of a list of actions defined by its sub-elements.
 *
 */
public class ActionUpdateTask extends AbstractUpdateTask
{
    /** Static logger instance. */
    private static final Logger logger = Logger.getInstanceFor(ActionUpdateTask.class);

    /**
     * Tag name.
     */
    static final String TAG = "updatetask";

    /** List of actions this task does. */
    private List<AbstractUpdateAction> actions = new ArrayList<AbstractUpdateAction>();
    // **---------------------------------------------- public methods------------------------------------------**

    /**
     * Constructor.
     *
     * @param element           The initializing XML element.
     * @param updateDescription The parent update description.
     * @throws Exception When mandatory update description fields are missing.
     */
    public ActionUpdateTask(Element element, UpdateDescription updateDescription) throws Exception
    {
        super(TAG, element, updateDescription);

        // Collect the actions, these sub-elements other than the handler...
        NodeList childs = element.getChildNodes();
        for(int i=0; i<childs.getLength(); i++)
        {
            // Non-element children such as text and comments are skipped, and unknown tags produce
            // a null action.
            if (childs.item(i) instanceof Element)
            {
                AbstractUpdateAction action = createActionFor((Element)childs.item(i));
                if (action != null)
                {
                    actions.add(action);
                }
            }
        }
    } // ActionUpdateTask

    /**
     * Returns the list of actions for this update task. The function returns a copy so changes to the list does not
     * affect the internal list.
     *
     * @return The list of task actions.
     */
    public List<AbstractUpdateAction> getActions()
    {
        // This is a shallow copy, so the action objects are shared with the internal list.
        return new ArrayList<AbstractUpdateAction>(actions);
    }

    /**
     * Creates and returns a new action descriptor for the given element. Returns null if the tag
     * doesn't match with a known action.
     * @param el The element.
     * @return The action instance or null.
     */
    private AbstractUpdateAction createActionFor(Element el)
    {
        AbstractUpdateAction action = null;
        try
        {
            // Tag names are matched without regard to case.
            if (el.getTagName().equalsIgnoreCase("ftp"))
            {
                action = new Upload_UpdateAction(el, this);
            }
            else if (el.getTagName().equalsIgnoreCase("telnet"))
            {
                action = new Telnet_UpdateAction(el, this);
            }
            else if (el.getTagName().equalsIgnoreCase("log"))
            {
                action = new Log_UpdateAction(el, this);
            }
        }
        catch (Exception e)
        {
            // A failing action is logged and dropped, so the task is still built with the
            // remaining actions.
            logger.error("Failed to create task action for element '"+el.getTagName()+"': "+e.getMessage());
        }
        return action;
    }
}
