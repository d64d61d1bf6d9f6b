/*
 * Holds the alignment settings of an FLM projector: the gamma index, the black level of each of
 * the four edges, and the keystone limits. Values are kept as named settings in the inherited
 * store. Set methods store a value with setSetting, while apply methods go through applySetting
 * and may throw ApplyException. Offline defaults come from the parent first; then the gamma index
 * is set to the last list entry, and one FLMWarpingDataObject with its own offline values is
 * added. Every snapshot call is handed to a snapshooter built in the constructor around this
 * object.
 */
package com.ralletor.plugin.projector.flm.dao;

import com.ralletor.plugin.projector.flm.dao.applicator.FLMDataObjectApplicator;
import com.ralletor.plugin.projector.flm.dao.snapshot.FLMAlignmentDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.GammaAlignment;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/**
 * The Class FLMAlignmentDataObject.
 */
public class FLMAlignmentDataObject extends ProjectorAlignmentDataObject implements GammaAlignment, Snapshooter {

	/** Gamma list which has to be displayed in UI **/
	public static final String[] FLM_GAMMA_LIST;

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * These are the setting keys. Each of the top, bottom, left and right keys backs one set, one
	 * get and one apply method below, so renaming a key changes which stored value all three
	 * reach.
	 */
	public static final String SETTING_SCENERGIX_BLACK_LEVEL = "scenergix.black.level";
	public static final String SETTING_SCENERGIX_BLACK_LEVEL_TOP = "scenergix.black.level.top";
	public static final String SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM = "scenergix.black.level.bottom";
	public static final String SETTING_SCENERGIX_BLACK_LEVEL_LEFT = "scenergix.black.level.left";
	public static final String SETTING_SCENERGIX_BLACK_LEVEL_RIGHT = "scenergix.black.level.right";

	/**
	 * This hardware keystone flag is written by setKeystoneEnabled and read by isKeystoneEnabled.
	 * It stays false until a caller sets it.
	 */
	private boolean keystoneSupportedByHardware = false;
	/**
	 * The snapshooter is built once per instance in the constructor, with this object as its
	 * source, and it receives every Snapshooter call made on this class.
	 */
	private FLMAlignmentDAOSnapShooter snapShooter;

	/**
	 * Register applicator and set available gamma indexes.
	 */
	static {
		// This runs once when the class loads, before any instance exists, and maps this class to
		// FLMDataObjectApplicator in the shared factory.
		ApplyFactory.getInstance().registerApplicator( FLMAlignmentDataObject.class, FLMDataObjectApplicator.class );
		// The entries run from 3.1 down to 1.0 in steps of 0.3. A gamma index is a position in
		// this array, so index 0 is "3.1" and index 7 is "1.0".
		FLM_GAMMA_LIST = new String[] { "3.1", "2.8", "2.5", "2.2", "1.9", "1.6", "1.3", "1.0" };  
	}

	/**
	 * Instantiates a new FLMAlignmentDataObject.
	 */
	public FLMAlignmentDataObject() {
		this.snapShooter = new FLMAlignmentDAOSnapShooter(this);
	}

	@Override
	protected WarpingDataObject createWarpingDataObject() {
		return new FLMWarpingDataObject();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doSetOfflineValues() {
		super.doSetOfflineValues();
		// Offline default is the last entry of the gamma list.
		setGammaIndex( FLM_GAMMA_LIST.length - 1 );
		// The gamma list has eight entries, so the default set above is index 7, which is "1.0".
		// The warping child gets its offline values before it is added.
		createAndAddWarpingDataObject();
	}

	private void createAndAddWarpingDataObject() {
		// The cast holds because createWarpingDataObject returns an FLMWarpingDataObject. A
		// subclass override that returned another type would throw ClassCastException here.
		FLMWarpingDataObject warping = (FLMWarpingDataObject) createWarpingDataObject();
		warping.setOfflineValues();
		add( warping );
	}

	/**
	 * Gets the keystone center value.
	 * 
	 * @param correction
	 *            the correction
	 * @return the keystone center value
	 */
	@Override
	public int getKeystoneCenterValue(final KeystoneCorrection correction) {
		// The keystone range is the same for every correction: center 0 and bounds from -255 to
		// 255, giving 511 steps. The correction argument is never read.
		return 0;
	}

	/**
	 * Gets the keystone max value.
	 * 
	 * @param correction
	 *            the correction
	 * @return the keystone max value
	 */
	@Override
	public int getKeystoneMaxValue(final KeystoneCorrection correction) {
		return 255;
	}

	/**
	 * Gets the keystone min value.
	 * 
	 * @param correction
	 *            the correction
	 * @return the keystone min value
	 */
	@Override
	public int getKeystoneMinValue(final KeystoneCorrection correction) {
		return -255;
	}

	/**
	 * Only the horizontal keystone correction is reported as supported.
	 *
	 * @param correction
	 *            the correction
	 * @return true, if the correction is horizontal.
	 */
	@Override
	public boolean supportsKeystoneCorrection(final KeystoneCorrection correction) {
		// Calling equals on the constant means a null correction gives false rather than an
		// exception.
		return KeystoneCorrection.Horizontal.equals( correction );
	}

	/**
	 * Set whether the keystone is supported by the projector.
	 * 
	 * @param keystoneEnabled
	 *            true, if keystone is supported, false otherwise
	 */
	public void setKeystoneEnabled( boolean keystoneEnabled ) {
		this.keystoneSupportedByHardware = keystoneEnabled;
	}

	public boolean isKeystoneEnabled() {
		return this.keystoneSupportedByHardware;
	}

	public int getGammaIndex() {
		// The gamma index lives under the "gamma.index" key, which getGammaIndex, setGammaIndex
		// and applyGammaIndex all share.
		return getSettingAsInt( "gamma.index" );
	}

	@Override
	public void applyGammaIndex( final int gammaIndex ) throws ApplyException {
		// Unlike setGammaIndex, this goes through applySetting and can fail with ApplyException.
		// Any int is passed on as given.
		applySetting( "gamma.index", gammaIndex );
	}

	@Override
	public void setGammaIndex( final int gammaIndex ) {
		setSetting( "gamma.index", gammaIndex );
	}

	@Override
	public String[] getGammaList() {
		return FLM_GAMMA_LIST;
	}

	@Override
	public boolean checkGammaAvailability() {
		// Gamma is reported available unconditionally, so callers may always offer the
		// FLM_GAMMA_LIST choices.
		return true;
	}

	public void setScenergixBlackLevelTop(int top){
		setSetting(SETTING_SCENERGIX_BLACK_LEVEL_TOP,top);
	}
	public void setScenergixBlackLevelBottom(int bottom){
		setSetting(SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM,bottom);
	}

	public void setScenergixBlackLevelLeft(int left){
		setSetting(SETTING_SCENERGIX_BLACK_LEVEL_LEFT,left);
	}


	public void setScenergixBlackLevelRight(int right){
		setSetting(SETTING_SCENERGIX_BLACK_LEVEL_RIGHT,right);
	}

	public int getScenergixBlackLevelTop(){
		return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_TOP);
	}

	public int getScenergixBlackLevelBottom(){
		return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM);
	}

	public int getScenergixBlackLevelLeft(){
		return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_LEFT);
	}

	public int getScenergixBlackLevelRight(){
		return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_RIGHT);
	}

	/**
	 * Each apply method sends one edge value through applySetting under its key and passes on any
	 * ApplyException. The matching set methods use setSetting instead.
	 */
	public void applyScenergixBlackLevelTop( final int scenergixBlackLevelTop ) throws ApplyException {
		applySetting( SETTING_SCENERGIX_BLACK_LEVEL_TOP, scenergixBlackLevelTop );
	}
	public void applyScenergixBlackLevelBottom( final int scenergixBlackLevelBottom ) throws ApplyException {
		applySetting( SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM, scenergixBlackLevelBottom );
	}
	public void applyScenergixBlackLevelLeft( final int scenergixBlackLevelLeft ) throws ApplyException {
		applySetting( SETTING_SCENERGIX_BLACK_LEVEL_LEFT, scenergixBlackLevelLeft );
	}
	public void applyScenergixBlackLevelRight( final int scenergixBlackLevelRight ) throws ApplyException {
		applySetting( SETTING_SCENERGIX_BLACK_LEVEL_RIGHT, scenergixBlackLevelRight );
	}

	@Override
	public String getShooterID() {
		// From here on, every Snapshooter method forwards unchanged to snapShooter, so snapshot
		// IDs, labels and settings are decided there.
		return snapShooter.getShooterID();
	}

	@Override
	public String getParentShooterID() {
		return snapShooter.getParentShooterID();
	}

	@Override
	public boolean isSelectedForLevel( final SnapshotLevel level ) {
		return snapShooter.isSelectedForLevel( level );
	}

	@Override
	public String getSelectionLabel( final SnapshotLevel level ) {
		return snapShooter.getSelectionLabel( level );
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings( final SnapshotLevel level ) {
		return snapShooter.getSnapshotSettings( level );
	}

	@Override
	public void applySnapshotSettings( final List<SnapshotSetting> snapList, final SnapshotLevel level ) throws Exception {
		// Exceptions raised while restoring a snapshot reach the caller unchanged.
		snapShooter.applySnapshotSettings( snapList, level );
	}

}
