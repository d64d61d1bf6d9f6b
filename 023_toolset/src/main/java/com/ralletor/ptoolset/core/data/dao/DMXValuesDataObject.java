package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.readwriter.DMXValuesReadWriter;
import com.ralletor.toolset.core.apply.AbstractApplicator;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.dmx.DMXValue;
import com.ralletor.toolset.core.data.AbstractDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The DMX values of a range of channels of a projector. Retrieving it reads the channels from the
 * projector; applying it writes them.
 */
public class DMXValuesDataObject extends AbstractDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "dmxvalues";

    static {
        // Runs when the class is loaded, so the applicator is registered before any
        // DMXValuesDataObject can be applied.
        ApplyFactory.getInstance().registerApplicator(DMXValuesDataObject.class, Applicator.class);
    }

    /**
     * With the defaults, first 1 and last 0, the range holds no channels until reset or
     * setDMXValues is called.
     */
    private int firstChannel = 1;
    private int lastChannel;
    private List<DMXValue> values = new ArrayList<DMXValue>();

    public DMXValuesDataObject() {
        super(TAG_NAME);
    }

    /** Forgets the values and sets the channels (from first to last, both included) to read next. */
    public synchronized void reset(int firstChannel, int lastChannel) {
        this.firstChannel = firstChannel;
        this.lastChannel = lastChannel;
        values = new ArrayList<DMXValue>();
    }

    /** Sets the values to write, the first one being for the channel given. */
    public synchronized void setDMXValues(int firstChannel, List<DMXValue> values) {
        this.firstChannel = firstChannel;
        this.values = new ArrayList<DMXValue>(values);
        // The last channel follows from the list. For example, first 10 with 3 values gives 12. An
        // empty list gives first minus 1, which reads as zero channels.
        this.lastChannel = firstChannel + values.size() - 1;
    }

    public synchronized int getFirstChannel() {
        return firstChannel;
    }

    public synchronized int getLastChannel() {
        return lastChannel;
    }

    public synchronized List<DMXValue> getValues() {
        // Returns a copy, so callers cannot change the stored list or race with the synchronized
        // setters.
        return new ArrayList<DMXValue>(values);
    }

    /** @return the projector the values belong to */
    public AbstractProjectorDataObject getProjector() {
        return AbstractProjectorDataObject.projectorOf(this);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        DMXValuesDataObject copy = (DMXValuesDataObject) super.clone();
        // Gives the clone its own list, so a reset or set on one copy does not change the other.
        // The DMXValue elements are still shared.
        copy.values = new ArrayList<DMXValue>(values);
        return copy;
    }

    /**
     * Reads the channels from the projector (level holding "dao.refresh") or writes them (any
     * other level).
     */
    public static class Applicator extends AbstractApplicator {

        @Override
        protected boolean isDataObjectSupported(AbstractDataObject dao) {
            return dao instanceof DMXValuesDataObject;
        }

        @Override
        public boolean isLevelSupported(String level) {
            // Every level is accepted. doApply chooses between reading and writing by whether the
            // level holds the refresh marker.
            return true;
        }

        @Override
        protected void assignValues(String level) {
        }

        @Override
        protected Object doApply(String level) throws ConnectionException, ApplyException {
            DMXValuesDataObject dao = (DMXValuesDataObject) getDataObject();
            AbstractProjectorDataObject projector = dao.getProjector();
            if (projector == null) {
                throw new ApplyException("DMX values belong to no projector");
            }
            DMXValuesReadWriter rw = new DMXValuesReadWriter();
            if (level.contains(ApplyFactory.REFRESH)) {
                // Both ends are included, so channels 1 to 512 give a count of 512.
                int count = dao.getLastChannel() - dao.getFirstChannel() + 1;
                List<DMXValue> read = new ArrayList<DMXValue>();
                for (int v : rw.readDMXValues(projector, dao.getFirstChannel(), count)) {
                    read.add(new DMXValue(v));
                }
                // The range is rebuilt from what was read. If the projector returns fewer values
                // than asked, the last channel shrinks to match.
                dao.setDMXValues(dao.getFirstChannel(), read);
            } else if (dao.getFirstChannel() == 1) {
                List<Integer> values = new ArrayList<Integer>();
                for (DMXValue v : dao.getValues()) {
                    values.add(v.getIntValue());
                }
                rw.writeDMXValues(projector, values);
            } else {
                int channel = dao.getFirstChannel();
                for (DMXValue v : dao.getValues()) {
                    rw.writeDMXValues(projector, channel++, v.getIntValue());
                }
            }
            return dao;
        }
    }
}
