package com.ralletor.plugin.common.flm.misc.splash;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;
import java.io.File;

import org.junit.jupiter.api.Test;

class ImageUploaderUtilTest {

    /** A projector at an address where nothing answers and without a login, as the no-signal image upload meets it. */
    static AbstractHDXSeriesProjectorDataObject unreachable() {
        AbstractHDXSeriesProjectorDataObject projector = new AbstractHDXSeriesProjectorDataObject() {
            public boolean isTypeSupported(String type) { return true; }
            public ProjectorInputDataObject doCreateInput() { return null; }
            public Dimension getProjectorResolution() { return new Dimension(1920, 1200); }
        };
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", 0);
        projector.setCommunicationDAO(comm);
        return projector;
    }

    /** A splash file that can't be sent tells the no-signal panel, which then runs no copy scripts. */
    @Test
    void splashFileSentToAnUnreachableProjectorFails() {
        assertThrows(SplashConverterException.class,
                () -> new ImageUploaderUtil().transferFile(unreachable(), new File(SplashConstants.FILE_NAME_COLOR_LUT)));
    }

    /** Copy scripts that can't log in tell the no-signal panel, which then doesn't switch the image on. */
    @Test
    void copyScriptsWithoutALoginFail() {
        assertThrows(SplashConverterException.class, () -> new ImageUploaderUtil().runCopyScripts(unreachable()));
    }
}
