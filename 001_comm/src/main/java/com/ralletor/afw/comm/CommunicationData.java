package com.ralletor.afw.comm;

/**
 * Data sent or received over a {@link Connector}; what the parameter holds (a byte[] for serial
 * connectors, a String for terminal sessions) depends on the connector.
 */
public class CommunicationData {

    /**
     * Untyped: each connector checks the type itself; SSHClientConnector.send rejects anything
     * other than a String or a byte[].
     */
    private Object param;

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }
}
