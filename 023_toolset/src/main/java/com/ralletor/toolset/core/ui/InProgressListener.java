package com.ralletor.toolset.core.ui;

/**
 * Listener of an {@link InProgressDialog}.
 */
public interface InProgressListener {

    /** The work of the dialog has ended normally, just before the dialog closes. */
    void onProgressDone();

    /**
     * The dialog has closed.
     *
     * @param canceled true when the user or the work stopped it before the end
     */
    void onDialogClosed(boolean canceled);

    /** The dialog has closed because its work failed with the given error. */
    void onDialogClosedWithError(Exception error);
}
