package com.ralletor.ptoolset.config.ui.align;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.GammaAlignment;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Chooses the gamma curve of a projector whose alignment data object is a {@link GammaAlignment}
 * ("gamma.index" is the index in its gamma list).
 */
public class GammaPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;
    private static final Translator translator = Translator.getInstanceFor(GammaPanel.class);

    private ProjectorAlignmentDataObject alignDAO;
    private final int alignment;
    private final boolean forceApply;
    private JComboBox<String> gammaInput;
    private boolean refreshingUI;
    private final ActionListener changeListener = e -> onGammaChanged();

    /**
     * @param alignDAO the alignment data object of the projector
     * @param alignment where the gamma controls sit in the panel: a {@link SwingConstants} value
     *        (LEFT, CENTER or RIGHT)
     * @param forceApply true to send the chosen gamma also when the data object holds it already
     *        (for projectors whose gamma can change on the projector itself)
     */
    public GammaPanel(ProjectorAlignmentDataObject alignDAO, int alignment, boolean forceApply) {
        this.alignDAO = alignDAO;
        this.alignment = alignment;
        this.forceApply = forceApply;
        initUI();
    }

    @Override
    protected void initUI() {
        int flow = alignment == SwingConstants.LEFT || alignment == SwingConstants.LEADING ? FlowLayout.LEFT
                : alignment == SwingConstants.RIGHT || alignment == SwingConstants.TRAILING ? FlowLayout.RIGHT : FlowLayout.CENTER;
        setLayout(new FlowLayout(flow, 10, 5));
        setOpaque(false);
        setBorder(new TitledBorder(translator.translate("Gamma")));
        gammaInput = new JComboBox<String>();
        gammaInput.setPreferredSize(new Dimension(130, 24));
        fillList();
        gammaInput.addActionListener(changeListener);
        add(new JLabel(translator.translate("Gamma")));
        add(gammaInput);
    }

    private void fillList() {
        refreshingUI = true;
        gammaInput.removeAllItems();
        if (alignDAO instanceof GammaAlignment && ((GammaAlignment) alignDAO).getGammaList() != null) {
            for (String gamma : ((GammaAlignment) alignDAO).getGammaList()) {
                gammaInput.addItem(gamma);
            }
        }
        refreshingUI = false;
    }

    /** Shows the gamma of another projector. */
    public void setProjectorAlignmentDataObject(ProjectorAlignmentDataObject alignDAO) {
        this.alignDAO = alignDAO;
        fillList();
    }

    private boolean isGammaAvailable() {
        return alignDAO instanceof GammaAlignment && ((GammaAlignment) alignDAO).checkGammaAvailability()
                && alignDAO.getSetting("gamma.index") != null;
    }

    private void onGammaChanged() {
        int index = gammaInput.getSelectedIndex();
        if (refreshingUI || index < 0 || !(alignDAO instanceof GammaAlignment)) {
            return;
        }
        try {
            alignDAO.setForceApply(forceApply);
            ((GammaAlignment) alignDAO).applyGammaIndex(index);
        } catch (Exception e) {
            getLogger().error("Could not apply gamma value: " + e.getMessage());
        } finally {
            alignDAO.setForceApply(false);
        }
    }

    public void refreshFromHardware() {
        if (alignDAO instanceof GammaAlignment) {
            try {
                ApplyFactory.getInstance().retrieve(alignDAO, "gamma.index");
            } catch (Exception e) {
                getLogger().debug("Failed to retrieve gamma index: " + e.getMessage());
            }
        }
    }

    public void refreshUI() {
        refreshingUI = true;
        if (isGammaAvailable()) {
            int index = ((GammaAlignment) alignDAO).getGammaIndex();
            gammaInput.setSelectedIndex(index >= 0 && index < gammaInput.getItemCount() ? index : -1);
        } else {
            gammaInput.setSelectedIndex(-1);
        }
        gammaInput.setEnabled(isEnabled() && isGammaAvailable());
        refreshingUI = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        gammaInput.setEnabled(enabled && isGammaAvailable());
    }

    public void cleanUp() {
        gammaInput.removeActionListener(changeListener);
    }
}
