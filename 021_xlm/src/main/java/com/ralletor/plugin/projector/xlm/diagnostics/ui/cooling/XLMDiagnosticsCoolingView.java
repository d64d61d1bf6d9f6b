/*
 * Shows the cooling state of the red, green and blue formatters as three side-by-side columns
 * inside a titled border. Each column has a coloured caption above a status label, and every
 * status label starts with the idle text. setCooling later changes the text and colour of one
 * column's status label, chosen by the formatter enum value. All texts come from a translator that
 * every instance shares.
 */
package com.ralletor.plugin.projector.xlm.diagnostics.ui.cooling;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.diagnostics.ui.XLMDiagnosticsActualView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel used to display the cooling status of the red, green and blue formatters.
 */
public class XLMDiagnosticsCoolingView extends JPanel {

    private static final long serialVersionUID = -2440526150551899466L;

    /**
     * Shared by every instance, and every caption and status text in this panel is looked up
     * through it by key, so changing a key here changes what is shown.
     */
    private static Translator translator = Translator.getInstanceFor(XLMProjectorPlugin.class);

    /**
     * Status label of the red column, rewritten by setCooling; the green and blue fields below
     * play the same role for their columns.
     */
    private JLabel m_redStatus;

    private JLabel m_greenStatus;

    private JLabel m_blueStatus;

    /**
     * Constructs a new XLMDiagnosticsCoolingView.
     */
    public XLMDiagnosticsCoolingView() {
        // One row of three equal-width cells, filled in the order the columns are added at the end
        // of the constructor: red, green, blue.
        super(new GridLayout(1, 3));

        TitledBorder border;

        // Not opaque, so the parent background shows through; the three column panels are made
        // non-opaque for the same reason.
        setOpaque(false);
        border = new TitledBorder(translator.translate("diagnostics various cooling tl"));
        // Takes the default label font's family and makes it bold at 12 points, so the border
        // title matches the typeface of the labels.
        Font f = (new JLabel()).getFont();
        Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);
        border.setTitleFont(borderFont);
        setBorder(border);

        m_redStatus = new JLabel();
        m_greenStatus = new JLabel();
        m_blueStatus = new JLabel();

        JPanel redPanel = new JPanel(new BorderLayout());
        JPanel greenPanel = new JPanel(new BorderLayout());
        JPanel bluePanel = new JPanel(new BorderLayout());

        redPanel.setOpaque(false);
        greenPanel.setOpaque(false);
        bluePanel.setOpaque(false);

        // In each column the caption goes in NORTH and the status in CENTER, so the status label
        // takes up the rest of the column.
        JLabel coolingRedLabel = new JLabel(translator.translate("diagnostics cooling red"));
        coolingRedLabel.setForeground(Color.RED);
        // The starting text is the same one setCooling shows when cooling is false.
        m_redStatus = new JLabel(translator.translate("diagnostics cooling idle"));
        redPanel.add(coolingRedLabel, BorderLayout.NORTH);
        redPanel.add(m_redStatus, BorderLayout.CENTER);

        JLabel coolingGreenLabel = new JLabel(translator.translate("diagnostics cooling green"));
        // A dark green (0, 159, 0) rather than Color.GREEN; setCooling uses the same colour for an
        // active status.
        coolingGreenLabel.setForeground(new Color(0x00, 0x9F, 0x00));
        m_greenStatus = new JLabel(translator.translate("diagnostics cooling idle"));
        greenPanel.add(coolingGreenLabel, BorderLayout.NORTH);
        greenPanel.add(m_greenStatus, BorderLayout.CENTER);

        JLabel coolingBlueLabel = new JLabel(translator.translate("diagnostics cooling blue"));
        coolingBlueLabel.setForeground(Color.BLUE);
        m_blueStatus = new JLabel(translator.translate("diagnostics cooling idle"));
        bluePanel.add(coolingBlueLabel, BorderLayout.NORTH);
        bluePanel.add(m_blueStatus, BorderLayout.CENTER);

        add(redPanel);
        add(greenPanel);
        add(bluePanel);
    }

    /**
     * Set the cooling status shown for the given formatter.
     * 
     * @param formatterID
     *            - the formatter identifier
     * @param cooling
     *            - the status
     */
    public void setCooling(XLMDiagnosticsActualView.formatter_Enum formatterID, boolean cooling) {
        // Each case sets text and colour together: setCooling(BLUE, true) shows the active text in
        // dark green, and setCooling(BLUE, false) shows the idle text in black. Any other enum
        // value changes nothing, and a null formatterID makes the switch throw
        // NullPointerException.
        switch (formatterID) {
        case RED:
            m_redStatus
                    .setText(!cooling ? translator.translate("diagnostics cooling idle") : translator.translate("diagnostics cooling active"));
            m_redStatus.setForeground(cooling ? new Color(0x00, 0x9F, 0x00) : Color.BLACK);
            break;
        case GREEN:
            m_greenStatus
                    .setText(!cooling ? translator.translate("diagnostics cooling idle") : translator.translate("diagnostics cooling active"));
            m_greenStatus.setForeground(cooling ? new Color(0x00, 0x9F, 0x00) : Color.BLACK);
            break;
        case BLUE:
            m_blueStatus.setText(!cooling ? translator.translate("diagnostics cooling idle") : translator.translate("diagnostics cooling active"));
            m_blueStatus.setForeground(cooling ? new Color(0x00, 0x9F, 0x00) : Color.BLACK);
            break;
        default:
            break;
        }
    }
}
