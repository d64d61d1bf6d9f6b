/*
 * Exception thrown by P7Util for projector read and write failures, optionally carrying the
 * underlying cause.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7;

import com.ralletor.util.NestedException;

public class P7UtilException extends NestedException {

    public P7UtilException(String msg) {
        super(msg, null);
    }

    public P7UtilException(String msg, Exception exc) {
        super(msg, exc);
    }

}
