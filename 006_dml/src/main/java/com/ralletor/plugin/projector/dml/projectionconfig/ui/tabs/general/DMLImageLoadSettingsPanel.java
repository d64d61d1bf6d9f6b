/*
 * Shows and changes an image-load mode on a DMLDataObject using two grouped radio buttons, each
 * beside a bordered pattern icon. The constructor builds the layout once. refreshFromHardware asks
 * ApplyFactory to retrieve the "image.load.setting" value into the data object, and refreshUI then
 * copies the stored integer onto the buttons. A click goes the other way: the handler turns the
 * selected button into a code and passes it to applyImageLoadSetting. The refreshingUI flag links
 * refreshUI and the click handler, and cleanUp ends the panel's use of the data object.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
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

public class DMLImageLoadSettingsPanel extends
        AbstractToolsetPanel implements ActionListener
{
    private static final long serialVersionUID = 3002332868496770359L;

    private Translator translator =  Translator.getInstanceFor(DMLPlugin.class);

    private JRadioButton radioAutomatic = null;
    private JRadioButton radioLocked    = null;

    private DMLDataObject dml = null;

    /**
     * True only while refreshUI sets the buttons, so the click handler ignores any action fired
     * then instead of writing it back to the data object.
     */
    private boolean refreshingUI = false;

    public DMLImageLoadSettingsPanel(DMLDataObject dml)
    {
        this.dml = dml;
        initUI();
    }

    protected void initUI()
    {
        setLayout(new GridBagLayout());

        JLabel lblImageLoad = null;

        setBorder(new TitledBorder(translator.translate("image load title")));

        lblImageLoad = new JLabel(translator.translate("image load"));

        JLabel greenLabel = new JLabel(ImageLoader.getImageIcon(
            "/images/projection/patterns/pattern_green.gif")); //$NON-NLS-1$
        greenLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        JLabel redLabel = new JLabel(ImageLoader.getImageIcon(
            "/images/projection/patterns/pattern_red.gif"));   //$NON-NLS-1$
        redLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        radioAutomatic = new JRadioButton( translator.translate("automatic"));
        radioLocked = new JRadioButton( translator.translate("locked"));

        // The group keeps at most one button selected; both can still be unselected when refreshUI
        // meets an unknown code.
        ButtonGroup group = new ButtonGroup();
        group.add(radioAutomatic);
        group.add(radioLocked);

        radioAutomatic.addActionListener(this);
        radioLocked.addActionListener(this);

        // Rows are incremented before use, so components sit in rows 1 to 3; GridBagLayout gives
        // the empty row 0 no height.
        int row = 0;

        row++;
        // The heading spans three columns with a 10px left inset, while the icons below are
        // indented 30px in column 0 and the buttons follow in column 1.
        add(lblImageLoad, new GridBagConstraints(0, row, 3, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 10, 0, 4), 0, 0));

        row++;
        add(greenLabel, new GridBagConstraints(0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 30, 0, 0), 0, 0));
        add(radioAutomatic, new GridBagConstraints(1, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));

        row++;
        // The 5px bottom inset on the last row leaves a gap above the titled border.
        add(redLabel, new GridBagConstraints(0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 30, 5, 0), 0, 0));
        add(radioLocked, new GridBagConstraints(1, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 0), 0, 0));
    }


    /**
     * Only fills the data object and leaves the buttons alone, so refreshUI must follow to show
     * the result; a failure is logged at debug level and the old value stays.
     */
    public void refreshFromHardware()
    {
        try
        {
            ApplyFactory.getInstance().retrieve(dml,
                "image.load.setting");
        }
        catch (Exception e)
        {
            getLogger().debug("Failed to retrieve image load setting");
        }
    }


    /**
     * Code 0 selects Locked and 1 selects Automatic; any other value, such as 2 or -1, clears both
     * buttons.
     */
    public void refreshUI()
    {
        refreshingUI = true;

        int imageLoadSetting = dml.getImageLoadSetting();

        // 0 = locked, 1 = automatic
        if (imageLoadSetting == 0)
        {
            radioAutomatic.setSelected(false);
            radioLocked.setSelected(true);
        }
        else if (imageLoadSetting == 1)
        {
            radioAutomatic.setSelected(true);
            radioLocked.setSelected(false);
        }

        else
        {
            radioAutomatic.setSelected(false);
            radioLocked.setSelected(false);
        }
        refreshingUI = false;
    }

    /**
     * Listeners are removed before dml is cleared, so a later click cannot reach the null field;
     * refreshUI must not be called after this.
     */
    public void cleanUp()
    {
        radioAutomatic.removeActionListener(this);
        radioLocked.removeActionListener(this);

        dml = null;
    }

    /**
     * Both buttons share this listener; the event source is not checked, and the handler reads the
     * selection state instead.
     */
    public void actionPerformed(ActionEvent e)
    {
        onImageFileLoadSettingAcionPerformed();
    }

    private void onImageFileLoadSettingAcionPerformed()
    {
        if (refreshingUI) return;

        try
        {
            // Defaults to 1, so if neither button is selected, Automatic is applied.
            int id = 1;

            if (radioAutomatic.isSelected())
            {
                id = 1;
            }
            else if (radioLocked.isSelected())
            {
                id = 0;
            }

            // Example: clicking Locked selects radioLocked, so id becomes 0 and
            // applyImageLoadSetting(0) is called. If it throws, the failure is only logged and the
            // button stays as clicked.
            dml.applyImageLoadSetting(id);
        }
        catch (Exception e)
        {
            getLogger().debug("Failed to apply image load setting");
        }
    }
}
