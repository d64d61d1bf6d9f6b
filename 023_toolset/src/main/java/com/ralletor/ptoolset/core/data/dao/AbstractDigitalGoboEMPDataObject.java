package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.Connector;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

/**
 * The embedded media player (EMP) of a digital gobo: a device of its own on the network, held
 * by the gobo and saved under the tag "emp".
 */
public abstract class AbstractDigitalGoboEMPDataObject extends AbstractDeviceDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "emp";

    protected AbstractDigitalGoboEMPDataObject() {
        super();
    }

    @Override
    public String getLabel() {
        return TAG_NAME;
    }

    /** @return the digital gobo holding the player */
    public AbstractDigitalGoboDataObject getDigitalGobo() {
        return getParent() instanceof AbstractDigitalGoboDataObject ? (AbstractDigitalGoboDataObject) getParent() : null;
    }

    /** @return true when the player runs the media server software instead of the Barco one */
    public boolean isHippotizerEMP() {
        return false;
    }

    /** Gives the player the name and writes it to the player. */
    public void updateName(String name) throws ApplyException, ApplyStatusException, ConnectionException {
        setName(name);
        setForceApply(true);
        try {
            ApplyFactory.getInstance().apply(this, ATTR_NAME);
        } finally {
            setForceApply(false);
        }
    }

    /** The player is reached over the network, with the protocol of its gobo. */
    @Override
    protected Connector createConnector(CommunicationDataObject comm) throws ConnectionException {
        AbstractDigitalGoboDataObject gobo = getDigitalGobo();
        return gobo != null ? gobo.createSocketConnector() : new Barco_LCDDLP_Socket_Connector();
    }
}
