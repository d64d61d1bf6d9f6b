package com.ralletor.plugin.common.flm.updater.updatepkg;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Description for the update tasks elements.
 */
public abstract class AbstractUpdateTask extends AbstractUpdateDescriptionElement
{

    /**
     * The name of the update task.
     */
    protected static final String ATTR_NAME = "name";

    /**
     * The semicolon separated list of operations (by name) this task depends on.
     */
    protected static final String ATTR_DEPENDS = "depends";

    /**
     * The parent update description element.
     */
    protected UpdateDescription updateDescription;

    /**
     * The task specific update handler.
     */
    private UpdateHandler handler;

    /**
     * Constructor
     *
     * @param tagName           The tag name for the XML element.
     * @param element           The initializing XML element.

     * @param description       The parent update description.
     * @throws Exception When mandatory update description fields are missing.
     */
    protected AbstractUpdateTask(String tagName, Element element, UpdateDescription description) throws Exception
    {
        super(tagName, element);

        NodeList l = element.getElementsByTagName("updatehandler");
        // getElementsByTagName also finds nested updatehandler elements, and only the first one is
        // used.
        if (l.getLength() > 0)
        {
            // The task has a dedicated update handler to be used for the its own upload task:
            Element el = (Element) l.item(0);
            handler = new UpdateHandler(el);
        }

        // This is set after the handler is built, so nothing during parsing can reach
        // updateDescription.
        updateDescription = description;
    }

    /**
     * Release any allocated resources. This method must be called before removing the instance.
     */
    @Override
    public void cleanUp()
    {
        super.cleanUp();

        // After cleanUp, getUpdateHandler throws NullPointerException if no dedicated handler
        // existed.
        updateDescription = null;
        if (handler != null)
        {
            handler.cleanUp();
            handler = null;
        }
    }

    /**
     * Return the name of this task.
     * @return The name.
     */
    public String getName()
    {
        return getAttribute(ATTR_NAME);
    }

    /**
     * Return the list of tasks this one depends on. The list provides the names of these
     * tasks.
     * @return The list (maybe empty).
     */
    public List<String> getDependantTasks()
    {
        return getTasksNamesForAttribute(ATTR_DEPENDS);
    }

    /**
     * Return the update description instance this task belongs to.
     * @return The instance.
     */
    public UpdateDescription getUpdateDescription()
    {
        return updateDescription;
    }

    /**
     * Returns the update handler to be used for this task. When a dedicated update handler is
     * specified in this tasks, that one is returned. Otherwise, the override of the parent update description is
     * returned.
     * @return The handler instance.
     */
    public UpdateHandler getUpdateHandler()
    {
        // Return the override (from the upgrade description) when no dedicated is found:
        if (handler == null)
        {
            // Falls back to the parent description's handler, so updateDescription must not be
            // null when there is no dedicated handler.
            return updateDescription.getUpdateHandler();
        }
        return handler;
    }

    /**
     * Get the list of task names given by the specified attribute key (semicolon separated), e.g. 'depends'.
     * @param attr The attribute key.
     * @return The string list of matching task names or the empty list if none.
     */
    protected List<String> getTasksNamesForAttribute(String attr)
    {
        List<String> list = new ArrayList<String>();
        String d = getAttribute(attr);
        if (d != null)
        {
            // Empty segments are skipped and spaces are kept; for example "a;;b; c" gives [a, b, "
            // c"].
            StringTokenizer st = new StringTokenizer(d, ";");
            while (st.hasMoreTokens())
            {
                list.add(st.nextToken());
            }
        }
        return list;
    }
}
