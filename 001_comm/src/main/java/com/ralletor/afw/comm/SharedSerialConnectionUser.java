package com.ralletor.afw.comm;

/**
 * Objects implementing this interface will be users of a shared connection. This object must be one and the same reference when calling the
 * fetchConnection() and releaseConnection() methods of the SerialConnector class that the user is using.
 */
public interface SharedSerialConnectionUser {
}
