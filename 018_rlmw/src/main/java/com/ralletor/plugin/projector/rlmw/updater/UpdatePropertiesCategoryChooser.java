/*
 * Category page shown in place of update controls for an RLMW device. The constructor accepts only
 * an RLMWProjectorDataObject and builds a centred message saying the device cannot be updated from
 * the tool, while the update-now action is ignored.
 */
package com.ralletor.plugin.projector.rlmw.updater;

import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser{

    public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDataObjectDAO) {
        super(projectorDataObjectDAO);
        // The type is checked only after super() has run, so a wrong object reaches the base class
        // before it is rejected with IllegalArgumentException.
        if(projectorDataObjectDAO instanceof RLMWProjectorDataObject){
            initUI();
        } else {
            throw new IllegalArgumentException("Expecting " + RLMWProjectorDataObject.class + ", not a '" + projectorDataObjectDAO.getClass().getName() + "'");
        }
    }

    @Override
    protected void onUpdateNowPressed() {
        // Not supported
    }

    @Override
    protected void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);
        
        int y=0;
        
        JLabel msg = new JLabel("The RLMW device can not be updated via the PTOOLSET.");
        msg.setHorizontalAlignment(JLabel.CENTER);
        // ++y places the label in row 1. Weights of 1 and BOTH fill let it take all free space,
        // with 100-pixel insets above and below.
        add(msg,new GridBagConstraints(0,++y,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(100,0,100,0),0,0));

    }
}
