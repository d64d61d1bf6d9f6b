package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.Connector;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

/**
 * An LCD or DLP projector: reached through a serial or a network connector of the Barco LCD/DLP
 * protocol, which a projector type replaces by its own through {@link #createSerialConnector()}
 * and {@link #createSocketConnector()}.
 */
public abstract class AbstractLCDProjectorDataObject extends AbstractProjectorDataObject {

    private static final long serialVersionUID = 1L;

    @Override
    protected Connector createConnector(CommunicationDataObject comm) throws ConnectionException {
        // A null comm, or one that is not serial, gives a network connector; only an explicit
        // serial comm gives a serial one.
        return comm != null && comm.isSerialComm() ? createSerialConnector() : createSocketConnector();
    }

    /** @return a new connector for a serial connection to this projector */
    protected Abstract_Barco_LCDDLP_Connector createSerialConnector() {
        return new Barco_LCDDLP_Serial_Connector();
    }

    /** @return a new connector for a network connection to this projector */
    protected Abstract_Barco_LCDDLP_Connector createSocketConnector() {
        return new Barco_LCDDLP_Socket_Connector();
    }
}
