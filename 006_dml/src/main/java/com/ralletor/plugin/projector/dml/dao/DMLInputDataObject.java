/*
 * Projector input data object that starts the device's automatic align, phase and
 * contrast/brightness routines and holds the input type and colour mode names. Each apply method
 * hands this object and one action key to the ApplyFactory singleton, which dispatches to the
 * applicator registered for this class when it loads. The snapshot hooks return null, false or do
 * nothing, so the object adds no settings to a configuration snapshot.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.dml.dao.applicator.DMLDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

public class DMLInputDataObject extends ProjectorInputDataObject{

	private static final long serialVersionUID = 1596697501605960562L;
	public final static String APPLY_AUTO_ALIGN = "apply.auto.align";
	public final static String APPLY_AUTO_CONTRAST_BRIGHTNESS = "apply.auto.contrast.brightness";
	public final static String APPLY_AUTO_PHASE = "apply.auto.phase";
		
	public final static String INPUT_TYPE_RGBHV = "RGBHV";
	public final static String INPUT_TYPE_HDSDI = "HDSDI/SDI";
	public final static String INPUT_TYPE_DVI   = "DVI";
	

	public final static String[] RGB_MODES_NAMES = {"RGB","YUV"};
	
	static{
		// Class initialisation registers DMLDataObjectApplicator for this class with ApplyFactory,
		// so the pairing exists before any instance can call apply.
		ApplyFactory.getInstance().registerApplicator(DMLInputDataObject.class, DMLDataObjectApplicator.class);
		
	}
	
	
	
	public DMLInputDataObject() {
		super();
	
		
	}


	

	public void applyAutoAlign() throws ApplyException, ConnectionException {
		try {
			// The action key selects the operation. ApplyStatusException is caught and dropped, so
			// callers only ever see ApplyException or ConnectionException; the two sibling methods
			// below do the same.
			ApplyFactory.getInstance().apply(this, APPLY_AUTO_ALIGN);
		} catch (ApplyStatusException e) { }
	}
	public void applyAutoPhase() throws ApplyException, ConnectionException {
		try {
			ApplyFactory.getInstance().apply(this, APPLY_AUTO_PHASE);
		} catch (ApplyStatusException e) { }
	}
	public void applyAutoContrastBrightness() throws ApplyException, ConnectionException {
		try {
			ApplyFactory.getInstance().apply(this, APPLY_AUTO_CONTRAST_BRIGHTNESS);
		} catch (ApplyStatusException e) { }
	}


	@Override
	public String getSelectionLabel(SnapshotLevel level) {
		return null;
	}


	@Override
	public boolean isSelectedForLevel(SnapshotLevel level) {
		return false;
	}


	@Override
	public String getShooterID() {
		return null;
	}


	@Override
	public String getParentShooterID() {
		return null;
	}


	@Override
	public List<SnapshotSetting> getSnapshotSettings( SnapshotLevel level ) {
		// Returns null rather than an empty list, so a caller must check for null before
		// iterating.
		return null;
	}


	@Override
	public void applySnapshotSettings( List<SnapshotSetting> settings, SnapshotLevel lvl ) throws Exception {



	}
}
