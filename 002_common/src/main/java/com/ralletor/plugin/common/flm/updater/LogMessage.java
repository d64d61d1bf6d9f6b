/*
 * Message passed to observers of the updater, holding a severity, the text and an optional
 * exception, which the two-argument constructor leaves null.
 */
package com.ralletor.plugin.common.flm.updater;

public class LogMessage {

    public static enum Type {
        Normal,
        Warning,
        Error
    }

    public Type type;
    public String msg;
    public Exception error;

    public LogMessage(Type type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public LogMessage(Type type, String msg, Exception e) {
        this.type = type;
        this.msg = msg;
        this.error = e;
    }

}
