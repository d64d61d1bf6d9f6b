package com.ralletor.ptoolset.core.ui.input;

import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

/**
 * A panel of the settings of an input of a projector, shown in an {@link InputSettingsDialog}.
 * It records whether the user changed a setting.
 */
public abstract class AbstractInputSettingsPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    protected ProjectorInputDataObject inputDAO;
    /** True while the panel shows the input values: no change is applied then. */
    protected boolean refreshingUI;
    /**
     * Only setDataChanged alters this flag and nothing here resets it. A caller that stores the
     * data must clear it with setDataChanged(false).
     */
    private boolean dataChanged;

    protected AbstractInputSettingsPanel(ProjectorInputDataObject inputDAO) {
        this.inputDAO = inputDAO;
    }

    /** Sets the tool tip of the view port inputs (for example to tell why they are disabled). */
    public abstract void setViewportTooltip(String text);

    /** Enables or disables the view port inputs. */
    public abstract void setEnableViewportProperties(boolean enabled);

    /**
     * Called by the subclass, and by dialogs it opens such as the input balance dialog, once a
     * value was applied.
     */
    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    /** @return true when the user changed a setting of the input */
    public boolean isDataChanged() {
        return dataChanged;
    }

    public ProjectorInputDataObject getInputDAO() {
        return inputDAO;
    }
}
