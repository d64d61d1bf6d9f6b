package com.ralletor.toolset.core.configmngt;

/**
 * Told about the workspaces of the {@link WorkspaceManager}.
 */
public interface WorkspaceListener {

    /**
     * oldWorkspace is null when WorkspaceManager opens the first workspace.
     */
    void onActiveWorkspaceChanged(Workspace oldWorkspace, Workspace newWorkspace);

    void onWorkspaceClosed(Workspace workspace);

    void onWorkspaceAdded(Workspace workspace);

    void onWorkspaceOpened(Workspace workspace);

    void onWorkspaceRemoved(Workspace workspace);
}
