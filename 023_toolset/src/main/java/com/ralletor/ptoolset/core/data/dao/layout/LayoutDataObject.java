package com.ralletor.ptoolset.core.data.dao.layout;

import com.ralletor.ptoolset.core.applicator.LayoutApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The layout of a projector: its windows ({@link LayoutItem}s) and the layout file it was loaded
 * from. The element of a layout is also the root of a layout file.
 */
public class LayoutDataObject extends AbstractSettingsDataObject implements Snapshooter {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "layout";
    public static final String SETTING_FILENAME = "filename";

    static {
        // Runs once, when the class is first loaded, so the applicator is registered before any
        // layout can be applied.
        ApplyFactory.getInstance().registerApplicator(LayoutDataObject.class, LayoutApplicator.class);
    }

    /**
     * Transient, so a deserialized layout has no profile, and the getter returns null until it is
     * set again.
     */
    private transient ProjectorDirectoryProfileDataObject profile;

    public LayoutDataObject() {
        this(TAG_NAME);
    }

    public LayoutDataObject(String tag) {
        super(tag);
    }

    public AbstractProjectorDataObject getProjector() {
        AbstractDataObject dao = getParent();
        // Walks up the parents; the result is null when no ancestor is a projector.
        while (dao != null && !(dao instanceof AbstractProjectorDataObject)) {
            dao = dao.getParent();
        }
        return (AbstractProjectorDataObject) dao;
    }

    /** @return the windows of the layout */
    public List<LayoutItem> getItems() {
        return getChildsOfClass(LayoutItem.class);
    }

    /** @return the window with the id, or null when the layout has none */
    public LayoutItem getItem(int id) {
        // Linear search; if two windows share an id, the first one wins.
        for (LayoutItem item : getItems()) {
            if (item.getID() == id) {
                return item;
            }
        }
        return null;
    }

    /** @return the profile listing the layout files of the projector, or null when none was given */
    public ProjectorDirectoryProfileDataObject getProjectorDirectoryProfileDataObject() {
        return profile;
    }

    public void setProjectorDirectoryProfileDataObject(ProjectorDirectoryProfileDataObject profile) {
        this.profile = profile;
    }

    public String getFileName() {
        return getSetting(SETTING_FILENAME);
    }

    public void setFileName(String fileName) {
        setSetting(SETTING_FILENAME, fileName);
    }

    /** Adds the window described by the element. */
    protected void parseItem(Element el) {
        add(new LayoutItem(el));
    }

    @Override
    protected AbstractDataObject createDAOForChild(Element el) {
        // Window elements are parsed and added here directly, so null is returned instead of a
        // child object for the caller.
        if (LayoutItem.TAG_NAME.equals(el.getTagName())) {
            parseItem(el);
            return null;
        }
        return super.createDAOForChild(el);
    }

    // ------------------------------------------------------------------ snapshots

    @Override
    public String getShooterID() {
        return getUID();
    }

    @Override
    public String getParentShooterID() {
        AbstractProjectorDataObject projector = getProjector();
        return projector == null ? null : projector.getUID();
    }

    @Override
    public boolean isSelectedForLevel(SnapshotLevel level) {
        return level == SnapshotLevel.ALL || level == SnapshotLevel.LAYOUT;
    }

    @Override
    public String getSelectionLabel(SnapshotLevel level) {
        return "Layout";
    }

    /** @return the layout file in use */
    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        List<SnapshotSetting> list = new ArrayList<SnapshotSetting>();
        // A missing or empty file name gives an empty list, so the snapshot holds no layout
        // setting.
        if (isSelectedForLevel(level) && getFileName() != null && getFileName().length() > 0) {
            list.add(new SnapshotSetting(SETTING_FILENAME, getFileName(), "Layout file"));
        }
        return list;
    }

    /** Loads the layout file of the snapshot again; the other settings are left to the projector type. */
    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        for (SnapshotSetting s : settings) {
            // Settings other than the file name, and empty values, are skipped.
            if (SETTING_FILENAME.equals(s.getID()) && s.getValue() != null && s.getValue().length() > 0) {
                // Force apply is on only around this call; the finally block turns it off even
                // when the apply throws.
                setForceApply(true);
                try {
                    applySetting(SETTING_FILENAME, s.getValue());
                } finally {
                    setForceApply(false);
                }
            }
        }
    }
}
