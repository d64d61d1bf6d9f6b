/*
 * Triggers automatic adjustments (viewport alignment, phase, contrast and brightness) for a single
 * input slot, then refreshes the input's data object from the projector. Each method builds the
 * command by prefixing the slot number onto a fixed command and sends it through the projector's
 * connector. On a ConnectionException it logs and rethrows without rereading.
 */
package com.ralletor.plugin.projector.clm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clm.dao.CLMInputDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;

public class CLMInputReadWriter extends InputReadWriter {

  public void applyAutoAlignment(CLMInputDataObject input) throws ConnectionException {
    AbstractProjectorDataObject projector = input.getProjector();
    Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);

    try {
      getLogger().debug("Auto alignment for input " + input.getSlotNumber() + " ...");

      // prependInputPrefix combines the input's slot number with the fixed command to produce the
      // bytes that writeData sends.
      int[] bytes = ReadWriterUtils.prependInputPrefix(input.getSlotNumber(), Barco_LCDDLP_Constants.CMD_INPUT_AUTOALIGN_VIEWPORT);
      connector.writeData(projector.getAddress(), bytes);

      getLogger().debug("Auto alignment for input " + input.getSlotNumber() + " ... done");
    }
    catch (ConnectionException e) {
      getLogger().error("Auto alignment for input " + input.getSlotNumber() + " ... FAILED");

      logSettingWriteError("auto alignment", e);

      // Rethrowing skips the reread below, so after a failure the input object still holds the
      // values it had before the command.
      throw e;
    }

    // Rereads the input so the data object shows whatever the adjustment left on the projector.
    readInputSettings(input);
  }

  /**
   * Follows the same send, log and reread sequence as applyAutoAlignment, using the phase
   * auto-adjust command.
   */
  public void applyAutoPhase(CLMInputDataObject input) throws ConnectionException {
    AbstractProjectorDataObject projector = input.getProjector();
    Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);

    try {
      getLogger().debug("Auto phase adjust for input " + input.getSlotNumber() + " ...");

      int[] bytes = ReadWriterUtils.prependInputPrefix(input.getSlotNumber(), Barco_LCDDLP_Constants.CMD_AUTOADJUST_PHASE);
      connector.writeData(projector.getAddress(), bytes);

      getLogger().debug("Auto phase adjust for input " + input.getSlotNumber() + " ... done");
    }
    catch (ConnectionException e) {
      getLogger().error("Auto phase adjust for input " + input.getSlotNumber() + " ... FAILED");

      logSettingWriteError("auto alignment", e);

      throw e;
    }

    readInputSettings(input);
  }

  /**
   * Follows the same sequence with the contrast and brightness auto-adjust command.
   */
  public void applyAutoContrastBrightness(CLMInputDataObject input) throws ConnectionException {
    AbstractProjectorDataObject projector = input.getProjector();
    Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);

    try {
      getLogger().debug("Auto contrast/brightness adjust for input " + input.getSlotNumber() + " ...");

      int[] bytes = ReadWriterUtils.prependInputPrefix(input.getSlotNumber(), Barco_LCDDLP_Constants.CMD_AUTOADJUST_CONTRAST_BRIGHTNESS);
      connector.writeData(projector.getAddress(), bytes);

      getLogger().debug("Auto contrast/brightness adjust for input " + input.getSlotNumber() + " ... done");
    }
    catch (ConnectionException e) {
      getLogger().error("Auto contrast/brightness adjust for input " + input.getSlotNumber() + " ... FAILED");

      logSettingWriteError("auto alignment", e);

      throw e;
    }

    // Unlike the other two methods, this refresh passes true to readInputSettings.
    readInputSettings(input, true);
  }

}
