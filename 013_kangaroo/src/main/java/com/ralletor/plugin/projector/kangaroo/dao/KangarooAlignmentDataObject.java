/*
 * Holds the alignment settings of a Kangaroo projector as named settings on the
 * ProjectorAlignmentDataObject base, and registers KangarooDataObjectApplicator for this class
 * with ApplyFactory when the class is loaded. Keystone correction is stored under "keystone.hor"
 * and "keystone.ver". Its limits are -40 to 40 horizontally and -25 to 25 vertically, with centre
 * 0. Gamma is kept as an index into a fixed list of five values rather than as the value itself.
 * Offline defaults set P7, pick the last gamma entry and attach a warping child. All snapshot
 * handling is forwarded to a KangarooAlignmentDAOSnapShooter built with this object.
 */
package com.ralletor.plugin.projector.kangaroo.dao;

import com.ralletor.plugin.projector.kangaroo.dao.applicator.KangarooDataObjectApplicator;
import com.ralletor.plugin.projector.kangaroo.dao.snapshot.KangarooAlignmentDAOSnapShooter;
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
 * The Class KangarooAlignmentDataObject.
 */
public class KangarooAlignmentDataObject extends ProjectorAlignmentDataObject implements GammaAlignment, Snapshooter
{

    /** The Constant SETTING_CORNERSTONE_ALL. */
    public final static String SETTING_CORNERSTONE_ALL = "cornerstone.all";

    /** The Constant SETTING_CORNERSTONE_RESET. */
    public final static String SETTING_CORNERSTONE_RESET = "cornerstone.reset";

    /** The Constant SETTING_CORNERSTONE_LRV. */
    public final static String SETTING_CORNERSTONE_LRV = "cornerstone.LRV";

    /** The Constant SETTING_CORNERSTONE_LRH. */
    public final static String SETTING_CORNERSTONE_LRH = "cornerstone.LRH";

    /** The Constant SETTING_CORNERSTONE_LLV. */
    public final static String SETTING_CORNERSTONE_LLV = "cornerstone.LLV";

    /** The Constant SETTING_CORNERSTONE_LLH. */
    public final static String SETTING_CORNERSTONE_LLH = "cornerstone.LLH";

    /** The Constant SETTING_CORNERSTONE_URV. */
    public final static String SETTING_CORNERSTONE_URV = "cornerstone.URV";

    /** The Constant SETTING_CORNERSTONE_URH. */
    public final static String SETTING_CORNERSTONE_URH = "cornerstone.URH";

    /** The Constant SETTING_CORNERSTONE_ULV. */
    public final static String SETTING_CORNERSTONE_ULV = "cornerstone.ULV";

    /** The Constant SETTING_CORNERSTONE_ULH. */
    public final static String SETTING_CORNERSTONE_ULH = "cornerstone.ULH";

    /** The Constant SETTING_CURVED_ARC_ALL. */
    public final static String SETTING_CURVED_ARC_ALL = "curved.all";

    /** The Constant SETTING_CURVED_ARC_RESET. */
    public final static String SETTING_CURVED_ARC_RESET = "curved.reset";

    /** The Constant SETTING_CURVED_ARC_HORIZONTAL. */
    public final static String SETTING_CURVED_ARC_HORIZONTAL = "curved.horizontal";

    /** The Constant SETTING_CURVED_ARC_VERTICAL. */
    public final static String SETTING_CURVED_ARC_VERTICAL = "curved.vertical";

    /** The Constant SETTING_HOR_CURVED_ORIGIN_HORIZONTAL. */
    public final static String SETTING_HOR_CURVED_ORIGIN_HORIZONTAL = "hor.curved.originin.horizontal";

    /** The Constant SETTING_HOR_CURVED_ORIGIN_VERTICAL. */
    public final static String SETTING_HOR_CURVED_ORIGIN_VERTICAL = "hor.curved.originin.vertical";

    /** The Constant SETTING_VER_CURVED_ORIGIN_HORIZONTAL. */
    public final static String SETTING_VER_CURVED_ORIGIN_HORIZONTAL = "ver.curved.originin.horizontal";

    /** The Constant SETTING_VER_CURVED_ORIGIN_VERTICAL. */
    public final static String SETTING_VER_CURVED_ORIGIN_VERTICAL = "ver.curved.originin.vertical";

    /**
     * Keys in the bright.* group are an .all key followed by level and horizontal and vertical
     * correction keys. This follows the pattern of the cornerstone, curved, edge and black level
     * groups above, each of which has an .all key beside its individual keys.
     */
    public final static String SETTING_BRIGHT_ALL = "bright.all";

    public final static String SETTING_BRIGHT_LEVEL = "bright.level";

    public final static String SETTING_BRIGHT_CORR_HORIZONTAL = "bright.corr.horizontal";

    public final static String SETTING_BRIGHT_CORR_VERTICAL = "bright.corr.vertical";

    /** The Constant SETTING_EDGE_ALL. */
    public final static String SETTING_EDGE_ALL = "edge.all";

    /** The Constant SETTING_EDGE_RESET. */
    public final static String SETTING_EDGE_RESET = "edge.reset";

    /** The Constant SETTING_EDGE_ENABLE. */
    public final static String SETTING_EDGE_ENABLE = "edge.enable";

    /** The Constant SETTING_EDGE_ENABLE_ADJUST_TOP. */
    public final static String SETTING_EDGE_ENABLE_ADJUST_TOP = "edge.enable.adjust.up";

    /** The Constant SETTING_EDGE_ENABLE_ADJUST_BOTTOM. */
    public final static String SETTING_EDGE_ENABLE_ADJUST_BOTTOM = "edge.enable.adjust.low";

    /** The Constant SETTING_EDGE_ENABLE_ADJUST_LEFT. */
    public final static String SETTING_EDGE_ENABLE_ADJUST_LEFT = "edge.enable.adjust.left";

    /** The Constant SETTING_EDGE_ENABLE_ADJUST_RIGHT. */
    public final static String SETTING_EDGE_ENABLE_ADJUST_RIGHT = "edge.enable.adjust.right";

    /** The Constant SETTING_EDGE_ENABLE_MARKER_TOP. */
    public final static String SETTING_EDGE_ENABLE_MARKER_TOP = "edge.enable.marker.up";

    /** The Constant SETTING_EDGE_ENABLE_MARKER_BOTTOM. */
    public final static String SETTING_EDGE_ENABLE_MARKER_BOTTOM = "edge.enable.marker.low";

    /** The Constant SETTING_EDGE_ENABLE_MARKER_LEFT. */
    public final static String SETTING_EDGE_ENABLE_MARKER_LEFT = "edge.enable.marker.left";

    /** The Constant SETTING_EDGE_ENABLE_MARKER_RIGHT. */
    public final static String SETTING_EDGE_ENABLE_MARKER_RIGHT = "edge.enable.marker.right";

    /** The Constant SETTING_EDGE_START_TOP. */
    public final static String SETTING_EDGE_START_TOP = "edge.start.up";

    /** The Constant SETTING_EDGE_START_BOTTOM. */
    public final static String SETTING_EDGE_START_BOTTOM = "edge.start.low";

    /** The Constant SETTING_EDGE_START_LEFT. */
    public final static String SETTING_EDGE_START_LEFT = "edge.start.left";

    /** The Constant SETTING_EDGE_START_RIGHT. */
    public final static String SETTING_EDGE_START_RIGHT = "edge.start.right";

    /** The Constant SETTING_EDGE_WIDTH_TOP. */
    public final static String SETTING_EDGE_WIDTH_TOP = "edge.width.up";

    /** The Constant SETTING_EDGE_WIDTH_BOTTOM. */
    public final static String SETTING_EDGE_WIDTH_BOTTOM = "edge.width.low";

    /** The Constant SETTING_EDGE_WIDTH_LEFT. */
    public final static String SETTING_EDGE_WIDTH_LEFT = "edge.width.left";

    /** The Constant SETTING_EDGE_WIDTH_RIGHT. */
    public final static String SETTING_EDGE_WIDTH_RIGHT = "edge.width.right";

    /** The Constant SETTING_BLACK_LEVEL_ALL. */
    public final static String SETTING_BLACK_LEVEL_ALL = "black.level.all";

    /** The Constant SETTING_BLACK_LEVEL_INTERLOCK. */
    public final static String SETTING_BLACK_LEVEL_INTERLOCK = "black.level.interlock";

    /** The Constant SETTING_BLACK_LEVEL_RED. */
    public final static String SETTING_BLACK_LEVEL_RED = "black.level.red";

    /** The Constant SETTING_BLACK_LEVEL_GREEN. */
    public final static String SETTING_BLACK_LEVEL_GREEN = "black.level.green";

    /** The Constant SETTING_BLACK_LEVEL_BLUE. */
    public final static String SETTING_BLACK_LEVEL_BLUE = "black.level.blue";

    /** The Constant SETTING_COLOR_MATCHING. */
    public final static String SETTING_COLOR_MATCHING = "color.matching";

    /** The Constant SETTING_COLOR_SELECTED. */
    public final static String SETTING_COLOR_SELECTED = "color.selected";

    /** The Constant SETTING_COLOR_MANUAL_GAIN. */
    public final static String SETTING_COLOR_MANUAL_GAIN = "color.manual.gain";

    /** The Constant SETTING_COLOR_MANUAL_SATURATION. */
    public final static String SETTING_COLOR_MANUAL_SATURATION = "color.manual.saturation";

    /** The Constant SETTING_COLOR_MANUAL_HUE. */
    public final static String SETTING_COLOR_MANUAL_HUE = "color.manual.hue";

    /** The Constant SETTING_COLOR_MANUAL_WHITE_R. */
    public final static String SETTING_COLOR_MANUAL_WHITE_R = "color.manual.white.r";

    /** The Constant SETTING_COLOR_MANUAL_WHITE_G. */
    public final static String SETTING_COLOR_MANUAL_WHITE_G = "color.manual.white.g";

    /** The Constant SETTING_COLOR_MANUAL_WHITE_B. */
    public final static String SETTING_COLOR_MANUAL_WHITE_B = "color.manual.white.b";

    /** The Constant SETTING_COLOR_MEASURED_DATA_RELATIVE_Y. */
    public final static String SETTING_COLOR_MEASURED_DATA_RELATIVE_Y = "color.measured.data.relative.y";

    /** The Constant SETTING_COLOR_MEASURED_DATA_X. */
    public final static String SETTING_COLOR_MEASURED_DATA_X = "color.measured.data.x";

    /** The Constant SETTING_COLOR_MEASURED_DATA_Y. */
    public final static String SETTING_COLOR_MEASURED_DATA_Y = "color.measured.data.y";

    /** The Constant SETTING_COLOR_MEASURED_TARGET_GAIN. */
    public final static String SETTING_COLOR_MEASURED_TARGET_GAIN = "color.measured.target.gain";

    /** The Constant SETTING_COLOR_MEASURED_TARGET_DATA_X. */
    public final static String SETTING_COLOR_MEASURED_TARGET_DATA_X = "color.measured.target.data.x";

    /** The Constant SETTING_COLOR_MEASURED_TARGET_DATA_Y. */
    public final static String SETTING_COLOR_MEASURED_TARGET_DATA_Y = "color.measured.target.data.y";

    /** The Constant SETTING_COLOR_MANUAL_RESET. */
    public final static String SETTING_COLOR_MANUAL_RESET = "color.manual.reset";

    /** The Constant SETTING_COLOR_MEASURED_RESET. */
    public final static String SETTING_COLOR_MEASURED_RESET = "color.measured.reset";

    /**
     * Runs once when the class is initialised, before any instance exists, so ApplyFactory already
     * holds the applicator for this class when the first object of it is applied.
     */
    static
    {
        ApplyFactory.getInstance().registerApplicator(KangarooAlignmentDataObject.class,
                KangarooDataObjectApplicator.class);
    }

    /**
     * Each instance has its own snap shooter, built with this object as its argument, and every
     * Snapshooter method at the end of the class forwards to it.
     */
    private KangarooAlignmentDAOSnapShooter snapShooter = new KangarooAlignmentDAOSnapShooter(this);

    /**
     * Gamma values are chosen by position: index 0 is "1.8", index 2 is "2.2" and the last index,
     * 4, is "2.5". getGammaList returns this same array.
     */
    public final static String[] RLMW_GAMMA_LIST = {"1.8", "2.0", "2.2", "2.35", "2.5"};

    @Override
    public void setKeystone(KeystoneCorrection inParam, int inValue)
    {
        // supportsKeystoneCorrection returns true for every argument, so this exception is reached
        // only if a subclass overrides that method.
        if (!supportsKeystoneCorrection(inParam))
        {
            throw new UnsupportedOperationException("Keystone correction '" + inParam.name() + "' is not supported.");
        }

        // Horizontal writes "keystone.hor" and Vertical writes "keystone.ver"; any other
        // KeystoneCorrection value stores nothing. The value is written as given, without
        // comparing it to getKeystoneMinValue or getKeystoneMaxValue.
        if (inParam.equals(KeystoneCorrection.Horizontal))
        {
            setSetting("keystone.hor", inValue);

        }
        else if (inParam.equals(KeystoneCorrection.Vertical))
        {
            setSetting("keystone.ver", inValue);
        }
    }

    @Override
    public void applyKeyStone(KeystoneCorrection inParam, int inValue) throws ApplyException
    {
        if (!supportsKeystoneCorrection(inParam))
        {
            throw new UnsupportedOperationException("Keystone correction '" + inParam.name() + "' is not supported.");
        }

        // Uses the same keys and the same support check as setKeystone, but goes through
        // applySetting, which may throw ApplyException, instead of setSetting.
        if (KeystoneCorrection.Horizontal.equals(inParam))
        {
            applySetting("keystone.hor", inValue);
        }
        else if (KeystoneCorrection.Vertical.equals(inParam))
        {
            applySetting("keystone.ver", inValue);
        }
    }

    @Override
    public boolean supportsKeystoneCorrection(KeystoneCorrection inCorrection)
    {
        // Every correction kind is reported as supported, which is why the guards in setKeystone
        // and applyKeyStone do not throw in this class.
        return true;
    }

    @Override
    public int getKeystoneCenterValue(KeystoneCorrection inCorrection)
    {
        // The centre is 0 for both directions, the midpoint of the symmetric ranges given by the
        // two methods below.
        return 0;
    }

    @Override
    public int getKeystoneMaxValue(KeystoneCorrection inCorrection)
    {
        // Horizontal, and any value other than Vertical, gets 40; Vertical gets 25. Together with
        // the minimum this gives 81 horizontal positions (-40 to 40) and 51 vertical positions
        // (-25 to 25).
        int maximumValue = 40;

        if (inCorrection == KeystoneCorrection.Vertical)
        {
            maximumValue = 25;
        }

        return maximumValue;
    }

    @Override
    public int getKeystoneMinValue(KeystoneCorrection inCorrection)
    {
        // Mirrors getKeystoneMaxValue: -40 unless the correction is Vertical, which gets -25.
        int minimumValue = -40;

        if (inCorrection == KeystoneCorrection.Vertical)
        {
            minimumValue = -25;
        }

        return minimumValue;
    }

    @Override
    public boolean isKeystoneEnabled()
    {
        return true;
    }

    @Override
    public boolean isKeystoneSupported()
    {
        return true;
    }

    @Override
    public void doSetOfflineValues()
    {
        // The base class defaults are set first, so the P7 and gamma values below override
        // whatever the base class may have set for them.
        super.doSetOfflineValues();

        setP7Enabled(true);
        // The offline gamma index is the last entry: RLMW_GAMMA_LIST.length - 1 = 5 - 1 = 4, which
        // selects "2.5". Because it is derived from the length, it stays on the last entry if the
        // list changes size.
        setGammaIndex(RLMW_GAMMA_LIST.length - 1);

        // The warping child is created and attached only after this object's own offline values
        // have been set.
        createAndAddWarpingDataObject();
    }

    /**
     * Creates the and add warping data object.
     */
    private void createAndAddWarpingDataObject()
    {
        // add a warping data object
        KangarooWarpingDataObject warping = (KangarooWarpingDataObject) createWarpingDataObject();

        // The warping object gets its own offline values before it is attached with add.
        warping.setOfflineValues();

        add(warping);
    }

    /**
     * Creates warping dataobject
     *
     * @return the warping data object
     */
    protected WarpingDataObject createWarpingDataObject()
    {
        // An override must still return a KangarooWarpingDataObject, because
        // createAndAddWarpingDataObject casts the result and would throw ClassCastException for
        // any other type.
        return new KangarooWarpingDataObject();
    }

    public int getGammaIndex()
    {
        // Gamma is stored under "gamma.index" as a position in getGammaList, not as the gamma
        // value; for example, index 2 maps to "2.2".
        return this.getSettingAsInt("gamma.index");
    }

    public void applyGammaIndex(int gammaIndex) throws ApplyException
    {
        // Uses the same "gamma.index" key as setGammaIndex, but through applySetting, which may
        // throw ApplyException, instead of setSetting.
        applySetting("gamma.index", gammaIndex);
    }

    public void setGammaIndex(int gammaIndex)
    {
        setSetting("gamma.index", gammaIndex);
    }

    public String[] getGammaList()
    {
        // Every instance returns the same static array, so index positions mean the same gamma
        // value on every Kangaroo alignment object.
        return RLMW_GAMMA_LIST;
    }


    @Override
    public boolean checkGammaAvailability()
    {
        // Gamma is reported as available without looking at any setting.
        return true;
    }

    @Override
    public Integer getOpticalDimming()
    {
        // No optical dimming value is provided: the result is always null, never a number such as
        // 0.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralletor.toolset.core.configmngt.Snapshooter#getShooterID()
     */
    public String getShooterID()
    {
        // This method and the five Snapshooter methods after it only forward to the snap shooter
        // created for this object; this class adds no logic of its own to them.
        return this.snapShooter.getShooterID();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralletor.toolset.core.configmngt.Snapshooter#getParentShooterID()
     */
    public String getParentShooterID()
    {
        return this.snapShooter.getParentShooterID();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.toolset.core.configmngt.Snapshooter#isSelectedForLevel(com.ralletor.toolset.core.configmngt
     * .SnapshotLevel)
     */
    public boolean isSelectedForLevel(SnapshotLevel inLevel)
    {
        return this.snapShooter.isSelectedForLevel(inLevel);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.toolset.core.configmngt.Snapshooter#getSelectionLabel(com.ralletor.toolset.core.configmngt
     * .SnapshotLevel)
     */
    public String getSelectionLabel(SnapshotLevel inLevel)
    {
        return this.snapShooter.getSelectionLabel(inLevel);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.toolset.core.configmngt.Snapshooter#getSnapshotSettings(com.ralletor.toolset.core.configmngt
     * .SnapshotLevel)
     */
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel inLevel)
    {
        // The settings list comes straight from the snap shooter for the requested level.
        return this.snapShooter.getSnapshotSettings(inLevel);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.toolset.core.configmngt.Snapshooter#applySnapshotSettings(java.util.List,
     * com.ralletor.toolset.core.configmngt.SnapshotLevel)
     */
    public void applySnapshotSettings(List<SnapshotSetting> inSettings, SnapshotLevel inLevel) throws Exception
    {
        // Any exception from the snap shooter's apply reaches the caller unchanged, since this
        // method is declared to throw Exception.
        this.snapShooter.applySnapshotSettings(inSettings, inLevel);
    }

}
