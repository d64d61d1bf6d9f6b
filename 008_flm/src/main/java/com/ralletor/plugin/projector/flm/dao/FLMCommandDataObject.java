package com.ralletor.plugin.projector.flm.dao;

import com.ralletor.plugin.projector.flm.dao.applicator.FLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.List;

/**
 * The DataAccessObject for commands. Handles the "applying" of commands.
 * 
 */
public class FLMCommandDataObject extends CommandDataObject {

  private static final long serialVersionUID = 1L;

  static {
    // Registered when the class loads, so commands are applied through the same
    // FLMDataObjectApplicator as the other FLM objects.
    ApplyFactory.getInstance().registerApplicator( FLMCommandDataObject.class, FLMDataObjectApplicator.class );
  }
  
  /**
   * Standard constructor for a {@link CommandDataObject} with no arguments.
   * 
   * @param projector the control object of the projector the command will be send to
   * @param command the command ID
   */
  public FLMCommandDataObject( AbstractProjectorDataObject projector, String command ) {
    // All three constructors only forward to CommandDataObject. The static registration above is
    // the only FLM-specific behaviour.
    super( projector, command );
  }
  
  /**
   * Standard constructor for a {@link CommandDataObject} with a single argument.
   * 
   * @param projector the control object of the projector the command will be send to
   * @param command the command ID
   * @param argument an optional argument
   */
  public FLMCommandDataObject( AbstractProjectorDataObject projector, String command, String argument ) {
    super( projector, command, argument );
  }
  
  /**
   * Standard constructor for a {@link CommandDataObject} with more than one argument.
   * 
   * @param projector the control object of the projector the command will be send to
   * @param command the command ID
   * @param argumentList an optional {@link List} of arguments
   */
  public FLMCommandDataObject( AbstractProjectorDataObject projector, String command, List<String> argumentList ) {
    super( projector, command, argumentList );
  }

}
