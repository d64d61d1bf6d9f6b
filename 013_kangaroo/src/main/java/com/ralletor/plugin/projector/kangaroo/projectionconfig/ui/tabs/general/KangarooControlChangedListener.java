package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.general;

/**
 * Listener for changed controls.
 * 
 */
public interface KangarooControlChangedListener
{

    /**
     * Notifies the change of a control.
     * 
     * @param controlID The id of the changed control.
     */
    public void changedControl(int controlID);
}
