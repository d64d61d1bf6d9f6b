/*
 * Serves as the editor for one of two colour settings, chosen by the COLORTYPE passed at
 * construction: the colour shown with no signal or with no source. That choice fixes the border
 * title and label text, the retrieve key, and the getter and apply methods on the DMLDataObject.
 * refreshFromHardware fetches the value into the data object, refreshUI shows it as a black or
 * white selection, and a click applies the chosen colour. The refreshingUI flag keeps refreshUI's
 * own button changes from being applied back.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class DMLInputColorPanel extends AbstractToolsetPanel implements
        ActionListener
{
    private static final long serialVersionUID = 4453699184330037539L;

    private Translator translator = Translator.getInstanceFor(
                                        DMLPlugin.class);

    private JRadioButton radioColorBlack = null;
    private JRadioButton radioColorWhite = null;

    /**
     * Fixed for the panel's life. A null value gives no border or heading, makes clicks and
     * refreshFromHardware do nothing, and makes refreshUI clear both buttons.
     */
    private COLORTYPE colorType;

    private DMLDataObject dml;

    private boolean refreshingUI = false;

    enum COLORTYPE
    {
        /**
         * The color shown when there is no signal.
         */
        E_NO_SIGNAL,
        /**
         * The color shown when there is no source.
         */
        E_NO_SOURCE
    }

    public DMLInputColorPanel(COLORTYPE colorType, DMLDataObject dml)
    {
        this.colorType = colorType;
        this.dml = dml;
        initUI();
    }

    protected void initUI()
    {
        setLayout(new GridBagLayout());

        // Stays null when colorType matches neither constant, and the heading row is then skipped
        // below.
        JLabel lblNoSignalColor = null;

        if (colorType == COLORTYPE.E_NO_SIGNAL)
        {
            setBorder(new TitledBorder(translator.translate("no signal border title")));
            lblNoSignalColor = new JLabel(translator.translate("no signal color"));
        }
        else if (colorType == COLORTYPE.E_NO_SOURCE)
        {
            setBorder(new TitledBorder(translator.translate("no source border title")));
            lblNoSignalColor = new JLabel(translator.translate("no source color"));
        }

        JLabel blackLabel = new JLabel(ImageLoader.getImageIcon(
            "/images/projection/patterns/pattern_black.gif")); //$NON-NLS-1$
        blackLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        JLabel whiteLabel = new JLabel(ImageLoader.getImageIcon(
            "/images/projection/patterns/pattern_white.gif")); //$NON-NLS-1$
        whiteLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        radioColorBlack = new JRadioButton( translator.translate("color black"));
        radioColorWhite = new JRadioButton(translator.translate("color white"));

        ButtonGroup group = new ButtonGroup();
        group.add(radioColorBlack);
        group.add(radioColorWhite);

        radioColorBlack.addActionListener(this);
        radioColorWhite.addActionListener(this);

        int row = 0;

        // Without the heading, the black row moves from grid row 2 to row 1; GridBagLayout shows
        // the same order either way.
        if (lblNoSignalColor != null)
        {
            row++;
            add(lblNoSignalColor, new GridBagConstraints(0, row, 3, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 4), 0, 0));
        }

        row++;
        add(blackLabel, new GridBagConstraints(0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 30, 0, 0), 0, 0));
        add(radioColorBlack, new GridBagConstraints(1, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));

        row++;
        add(whiteLabel, new GridBagConstraints(0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 30, 5, 0), 0, 0));
        add(radioColorWhite, new GridBagConstraints(1, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 0), 0, 0));
    }

    /**
     * Routes by the panel's colorType rather than by which button was clicked.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (colorType == COLORTYPE.E_NO_SIGNAL)
        {
            onSignalColorActionPerformed();
        }
        else if (colorType == COLORTYPE.E_NO_SOURCE)
        {
            onSourceColorActionPerformed();
        }
    }

    private void onSignalColorActionPerformed()
    {
        if (refreshingUI) return;
        try
        {
            // Only two colours can be sent: if Black is not selected, white is applied, so
            // clicking White gives Color.WHITE. Only ApplyException is caught, and other
            // exceptions propagate out of the listener.
            dml.applyNoSignalColor(radioColorBlack.isSelected() ? Color.BLACK:Color.WHITE);
        }
        catch (ApplyException e)
        {
            getLogger().debug("Failed to apply no signal Color");
        }
    }

    private void onSourceColorActionPerformed()
    {
        if (refreshingUI) return;

        try
        {
            // Works the same way as the no-signal handler, but writes the no-source colour.
            dml.applyNoSourceColor(radioColorBlack.isSelected() ? Color.BLACK:Color.WHITE);
        }
        catch (ApplyException e)
        {
            getLogger().debug("Failed to apply no source Color");
        }
    }

    /**
     * Only fills the data object; call refreshUI afterwards to show the retrieved colour. Failures
     * are logged at debug level and swallowed.
     */
    public void refreshFromHardware()
    {
        if (colorType == COLORTYPE.E_NO_SIGNAL)
        {
            refreshNoSignalColorFromHardware();
        }
        else if (colorType == COLORTYPE.E_NO_SOURCE)
        {
            refreshNoSourceColorFromHardware();
        }
    }

    private void refreshNoSignalColorFromHardware()
    {
        try
        {
            ApplyFactory.getInstance().retrieve(dml,
                "no.signal.color");
        }
        catch (Exception e)
        {
            getLogger().debug("Failed to retrieve no signal color");
        }
    }

    private void refreshNoSourceColorFromHardware()
    {
        try
        {
            ApplyFactory.getInstance().retrieve(dml,
                "no.source.color");
        }
        catch (Exception e)
        {
            getLogger().debug("Failed to retrieve no source color");
        }
    }

    public void refreshUI()
    {
        refreshingUI = true;

        // Stays null when colorType matches neither constant, which clears both buttons below.
        Color color = null;

        if (colorType == COLORTYPE.E_NO_SIGNAL)
        {
            color = dml.getNoSignalColor();
        }
        else if (colorType == COLORTYPE.E_NO_SOURCE)
        {
            color = dml.getNoSourceColor();
        }

        if (color != null)
        {
            // Color.equals compares the packed RGBA value, so only opaque pure black or white
            // selects a button. Example: a grey of 128,128,128 clears both buttons.
            if (color.equals(Color.BLACK))
            {
                radioColorBlack.setSelected(true);
                radioColorWhite.setSelected(false);
            }
            else if (color.equals(Color.WHITE))
            {
                radioColorBlack.setSelected(false);
                radioColorWhite.setSelected(true);
            }
            else
            {
                radioColorBlack.setSelected(false);
                radioColorWhite.setSelected(false);
            }
        }
        else
        {
            radioColorBlack.setSelected(false);
            radioColorWhite.setSelected(false);
        }
        refreshingUI = false;
    }

    /**
     * Listeners are detached before dml is cleared, so no later click can reach the null field;
     * refreshUI must not be called after this.
     */
    public void cleanUp()
    {
        radioColorBlack.removeActionListener(this);
        radioColorWhite.removeActionListener(this);

        dml = null;
    }
}
