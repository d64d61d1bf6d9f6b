/*
 * Represents a command for a CLMWHD projector, with no argument, one argument or a list of
 * arguments. Each constructor passes its values straight to CommandDataObject. The static block
 * registers CLMWHDDataObjectApplicator for this class when it is first loaded, so applying an
 * instance is routed through that applicator.
 */
package com.ralletor.plugin.projector.clmwhd.dao;

import com.ralletor.plugin.projector.clmwhd.dao.applicator.CLMWHDDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.List;

/**
 * Data object containing commands to send to Barco CLMWHD Projector
 */
public class CLMWHDCommandDataObject extends CommandDataObject {

  // ===================================================================
  // Class variables

  // command identifiers
  public static final String COMMAND_AUTO_IMAGE = "auto.img";

  /**
   * Command identifiers meant to be passed as the command string to the constructors below.
   */
  public static final String COMMAND_WARP_RESET = "warp.reset";

  // register applicator for default command behavior
  static {
    // Register applicator for CLMWHD command data objects
    ApplyFactory.getInstance().registerApplicator(CLMWHDCommandDataObject.class, CLMWHDDataObjectApplicator.class);
  }

  // ===================================================================
  // Constructors
  public CLMWHDCommandDataObject(final AbstractProjectorDataObject projector, final String command,
      final String argument) {
    super(projector, command, argument);
  }

  public CLMWHDCommandDataObject(final AbstractProjectorDataObject parent, final String command) {
    super(parent, command);
  }

  /**
   * List form, for commands that take several arguments; the list is handed to the base
   * constructor.
   */
  public CLMWHDCommandDataObject(final AbstractProjectorDataObject projector, final String command,
      final List<String> arguments) {
    super(projector, command, arguments);
  }

}
