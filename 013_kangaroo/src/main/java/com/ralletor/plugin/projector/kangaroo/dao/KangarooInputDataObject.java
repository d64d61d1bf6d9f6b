/*
 * Defines the setting keys for a Kangaroo input, grouped as position, color, color matrix, color
 * temperature, aspect, signal and misc. It routes snapshot capture and recall to a
 * KangarooInputDAOSnapShooter. Loading the class registers KangarooDataObjectApplicator for it
 * with ApplyFactory. The constructor builds the snapshot helper around this object, so every
 * instance has one before any snapshot call. The owning projector is held in a field that stays
 * null until setProjector is called.
 */
package com.ralletor.plugin.projector.kangaroo.dao;

import com.ralletor.plugin.projector.kangaroo.dao.applicator.KangarooDataObjectApplicator;
import com.ralletor.plugin.projector.kangaroo.dao.snapshot.KangarooInputDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/**
 * Data object for Kangaroo input specific settings.
 * 
 */
public class KangarooInputDataObject extends ProjectorInputDataObject
{
	/* Position */
	public static final String SETTING_MISC_ZOOM_FOCUS_LOCK = "zoom.focus.lock";
	public static final String SETTING_MISC_LENS_SHIFT_LOCK = "lens.shift.lock";
	public static final String SETTING_LENS_SHIFT_RESET = "lens.shift.reset";
	public static final String SETTING_MISC_OSD_POSITION = "osd.position";

	/* Color */
	public static final String SETTING_COLOR = "input.color";
	/**
	 * Each color enhancer sub key extends "color.enhancer" with a user or multi screen suffix,
	 * giving the values that go with the main enhancer setting.
	 */
	public static final String SETTING_COLOR_ENHANCER = "color.enhancer";
	public static final String SETTING_COLOR_ENHANCER_USER_GAMMA_MODE = "color.enhancer.user.gamma.mode";
	public static final String SETTING_COLOR_ENHANCER_USER_BRILLIANT = "color.enhancer.user.brilliant";
	public static final String SETTING_COLOR_ENHANCER_USER_DYNAMIC_CONTRAST = "color.enhancer.user.dynamic.contrast";
	public static final String SETTING_COLOR_ENHANCER_MULTI_SCREEN_BRILLIANT = "color.enhancer.multi.screen.brilliant";

	public static final String SETTING_COLOR_GAMMA = "color.gamma";

	public static final String SETTING_SUPER_RESOLUTION = "color.super.resolution";
	public static final String SETTING_SUPER_RESOLUTION_LEVEL = "color.super.resolution.level";

	// begin color matrix adjustment
	public static final String SETTING_COLOR_MATRIX = "color.matrix";
	/**
	 * Under "color.matrix.user" there is an all key, a base key, one key for each of the R, G, B,
	 * C, M and Y channels, and keys for saturation and RGB tint.
	 */
	public static final String SETTING_CM_USER_ALL = "color.matrix.user.all";

	public static final String SETTING_CM_USER_BASE = "color.matrix.user.base";

	public static final String SETTING_CM_USER_R = "color.matrix.user.r";
	public static final String SETTING_CM_USER_G = "color.matrix.user.g";
	public static final String SETTING_CM_USER_B = "color.matrix.user.b";
	public static final String SETTING_CM_USER_C = "color.matrix.user.c";
	public static final String SETTING_CM_USER_M = "color.matrix.user.m";
	public static final String SETTING_CM_USER_Y = "color.matrix.user.y";

	public static final String SETTING_CM_USER_SATURATION = "color.matrix.user.saturation";
	public static final String SETTING_CM_USER_RGB_TINT = "color.matrix.user.rgb.tint";
	// end color matrix adjustment

	public static final String SETTING_COLOR_TEMP = "color.temp";
	/**
	 * The user color temperature keys come in a contrast triple and a brightness triple, one key
	 * per R, G and B channel.
	 */
	public static final String SETTING_CT_USER_ALL = "color.temp.user.all";
	public static final String SETTING_CT_USER_CONTRAST_R = "color.temp.user.contrast.r";
	public static final String SETTING_CT_USER_CONTRAST_G = "color.temp.user.contrast.g";
	public static final String SETTING_CT_USER_CONTRAST_B = "color.temp.user.contrast.b";

	public static final String SETTING_CT_USER_BRIGHTNESS_R = "color.temp.user.brightness.r";
	public static final String SETTING_CT_USER_BRIGHTNESS_G = "color.temp.user.brightness.g";
	public static final String SETTING_CT_USER_BRIGHTNESS_B = "color.temp.user.brightness.b";

	/* Aspect */
	public static final String SETTING_ASPECT = "aspect";
	public static final String SETTING_ASPECT_USER_RESET = "aspect.user.reset";
	public static final String SETTING_ASPECT_USER_ALL = "aspect.user.all";
	public static final String SETTING_ASPECT_USER_ZOOM_H = "aspect.user.zoom.h";
	public static final String SETTING_ASPECT_USER_ZOOM_V = "aspect.user.zoom.v";

	/* Signal */
	public static final String SETTING_COMPUTER_INPUT = "computer.input";
	/**
	 * Unlike the other groups, signal keys carry no group word in their strings, for example
	 * "user.lpf". The four shutter keys end in u, l, ls and rs.
	 */
	public static final String SETTING_SIGNAL_USER_ALL = "user.all";
	public static final String SETTING_SIGNAL_USER_CLAMP_POSITION = "user.clamp.position";
	public static final String SETTING_SIGNAL_USER_CLAMP_WIDTH = "user.clamp.width";
	public static final String SETTING_SIGNAL_USER_VERT_SYNC = "user.vert.sync";
	public static final String SETTING_SIGNAL_USER_LPF = "user.lpf";
	public static final String SETTING_SIGNAL_USER_SHUTTER_U = "user.shutter.u";
	public static final String SETTING_SIGNAL_USER_SHUTTER_L = "user.shutter.l";
	public static final String SETTING_SIGNAL_USER_SHUTTER_LS = "user.shutter.ls";
	public static final String SETTING_SIGNAL_USER_SHUTTER_RS = "user.shutter.rs";

	/* Misc */
	public static final String SETTING_MISC_AUTO_POWER_OFF = "auto.power.off";
	public static final String SETTING_MISC_AUTO_POWER_ON = "auto.power.on";
	public static final String SETTING_MISC_SCREEN = "misc.screen";
	public static final String SETTING_MISC_BACK_COLOR = "misc.back.color";

	/**
	 * Created once per instance in the constructor; every snapshot call on this object goes
	 * through it.
	 */
	private KangarooInputDAOSnapShooter snapShooter;
	/**
	 * Null until setProjector is called; getProjector returns whatever was last set.
	 */
	private AbstractProjectorDataObject projector;

	static
	{
		// register Kangaroo specific data applicator 
		ApplyFactory
				.getInstance()
				.registerApplicator(KangarooInputDataObject.class,
						KangarooDataObjectApplicator.class);
	}

	public KangarooInputDataObject()
	{
		super();

		getProjector();
		// The helper is given this instance, so it captures and recalls this input and not another
		// one.
		snapShooter = new KangarooInputDAOSnapShooter(this);
	}

	public AbstractProjectorDataObject getProjector()
	{
		return projector;
	}

	public void setProjector(AbstractProjectorDataObject projector)
	{
		this.projector = projector;
	}

	@Override
	public boolean isSelectedForLevel(SnapshotLevel level)
	{
		// Adds no Kangaroo rule; ProjectorInputDataObject alone decides selection for a level.
		return super.isSelectedForLevel(level);
	}

	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
	{
		// Both snapshot methods pass the level to the helper unchanged, so the helper decides
		// which settings are captured or recalled. Exceptions from recall reach the caller.
		return snapShooter.getSnapshotSettings(level);
	}

	public void applySnapshotSettings(List<SnapshotSetting> settingsToRecall, SnapshotLevel level)
			throws Exception
	{
		snapShooter.applySnapshotSettings(settingsToRecall, level);
	}
}
