package com.ralletor.ptoolset.core.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Shows the runtime of a projector, in hours.
 */
public class ProjectorRuntimePanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(ProjectorRuntimePanel.class);

    /** The level that reads the runtime of the projector. */
    private static final String LEVEL_RUNTIME = "runtime";

    private AbstractProjectorDataObject projector;
    private final boolean readsRuntime;
    private JLabel label;
    private JLabel runtimeOutput;

    public ProjectorRuntimePanel(AbstractProjectorDataObject projector) {
        // By default the panel reads the runtime itself.
        this(projector, true);
    }

    /**
     * @param projector the projector
     * @param readsRuntime whether {@link #refreshFromHardware()} reads the runtime (false when the
     *        view that shows the panel reads it with its diagnostics)
     */
    public ProjectorRuntimePanel(AbstractProjectorDataObject projector, boolean readsRuntime) {
        this.projector = projector;
        this.readsRuntime = readsRuntime;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 10, 2));
        setOpaque(false);
        setBorder(new TitledBorder(TR.translate("Projector")));
        label = new JLabel(TR.translate("Projector runtime:"));
        runtimeOutput = new JLabel("-");
        add(label);
        add(runtimeOutput);
    }

    public void setProjector(AbstractProjectorDataObject projector) {
        this.projector = projector;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
        runtimeOutput.setEnabled(enabled);
    }

    @Override
    public void refreshFromHardware() {
        // Skipped when the showing view reads the runtime, or when there is no projector, as after
        // cleanUp.
        if (readsRuntime && projector != null) {
            try {
                ApplyFactory.getInstance().retrieve(projector, LEVEL_RUNTIME);
            } catch (Exception e) {
                getLogger().debug("Failed to read the projector runtime: " + e.getMessage());
            }
        }
    }

    @Override
    public void refreshUI() {
        // With no projector this shows "-"; otherwise the hours with " h", e.g. "1234 h".
        runtimeOutput.setText(projector == null ? "-" : projector.getRunTime() + " h");
    }

    @Override
    public void cleanUp() {
        // Later refreshes then read nothing and show "-".
        projector = null;
    }
}
