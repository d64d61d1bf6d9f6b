package com.ralletor.plugin.projector.fseries.service.ui.p7;

/**
 * Failure of an FSeries P7Util operation; the same as the common P7 failure.
 */
public class P7UtilException extends com.ralletor.plugin.common.hdx.service.ui.p7.P7UtilException {

    /**
     * Handlers of the common P7 exception catch this one as well.
     */
    public P7UtilException(String msg) {
        super(msg);
    }

    public P7UtilException(String msg, Exception exc) {
        super(msg, exc);
    }
}
