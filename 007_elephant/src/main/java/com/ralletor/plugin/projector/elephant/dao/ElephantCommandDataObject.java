package com.ralletor.plugin.projector.elephant.dao;

import com.ralletor.plugin.projector.elephant.dao.applicator.ElephantDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.List;

/**
 * ElephantCommandDataObject containing available commands.
 */
public class ElephantCommandDataObject extends CommandDataObject {

	static {
		// Commands go through the same Elephant applicator as the other Elephant data objects. The
		// registration happens once, on class load.
		ApplyFactory.getInstance().registerApplicator(ElephantCommandDataObject.class, ElephantDataObjectApplicator.class);
	}

	/**
	 * command -> auto image
	 */
	public static final String COMMAND_AUTO_IMAGE = "auto.img";

	/**
	 * command -> reset warp settings (tab: normal)
	 */
	public static final String COMMAND_WARP_RESET_NORMAL = "warp.reset.normal";

	/**
	 * command -> reset warp settings (tab: geo board)
	 */
	public static final String COMMAND_WARP_RESET_GEO_BOARD = "warp.reset.geo";

	/**
	 * Turning off direct communication of warp settings.
	 */
	public static final String COMMAND_WARP_DIRECT_GEO_COMMUNICATION_OFF = "warp.direct.geo.communication.off";

	/**
	 * Turning on direct communication of warp settings.
	 */
	public static final String COMMAND_WARP_DIRECT_GEO_COMMUNICATION_ON = "warp.direct.geo.communication.on";

	/**
	 * command -> reset scenergix settings
	 */
	public static final String COMMAND_RESET_SCENERGIX = "reset.scenergix";

	/**
	 * Calls super constructor.
	 * 
	 * @param projector
	 *            Reference to projector data object.
	 * @param command
	 *            command string
	 */
	public ElephantCommandDataObject(AbstractProjectorDataObject projector, String command) {
		super(projector, command);
	}

	/**
	 * Calls super constructor.
	 * 
	 * @param projector
	 *            Reference to projector data object.
	 * @param command
	 *            command string
	 * @param argument
	 *            argument passed to command. If you want pass more arguments, use constructor with List<String>.
	 */
	public ElephantCommandDataObject(AbstractProjectorDataObject projector, String command, String argument) {
		// A single argument goes here. For several arguments, use the constructor that takes a
		// List.
		super(projector, command, argument);
	}

	/**
	 * Calls super constructor.
	 * 
	 * @param projector
	 *            Reference to projector data object.
	 * @param command
	 *            command string
	 * @param argumentList
	 *            list containing arguments passed to command
	 */
	public ElephantCommandDataObject(AbstractProjectorDataObject projector, String command, List<String> argumentList) {
		super(projector, command, argumentList);
	}

}
