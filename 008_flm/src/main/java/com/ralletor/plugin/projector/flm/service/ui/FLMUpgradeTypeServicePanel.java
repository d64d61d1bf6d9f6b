/*
 * Swing service panel that lets a user move the connected projector to another article number
 * through a key-gated workflow and a command sent to the device. lazyInitUI builds a key
 * validation section and a type section. refreshUI then reads the article number, production date,
 * embedded software version, serial and type from the projector, checks the version against
 * TARGET_EMBEDDED_VERSION and proposes a target article number. The Change type and Downgrade
 * buttons stay disabled until the user level is SUPER_USER or a typed key matches one generated
 * from the serial; the flags isKeyValidated and isEmbeddedSoftwareOK carry that state between
 * methods. Sending re-checks the serial, issues the F717 command with article number, serial and
 * production date, disconnects, and shows a progress dialog whose close callback reports the
 * result and refreshes the panel.
 */
package com.ralletor.plugin.projector.flm.service.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.readwriter.FLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.service.keygen.BarcoKeyGeneratorUtil;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.InProgressListener;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Service panel to upgrade FLM type.
 */
public class FLMUpgradeTypeServicePanel extends AbstractServicePanel implements InProgressListener {

    private static final long serialVersionUID = -2854825837776686413L;

    /**
     * Minimum embedded software version. doEmbeddedSoftwareCheck marks anything older in red, and
     * doValidation refuses to unlock the buttons while that check has failed.
     */
    private static final String TARGET_EMBEDDED_VERSION = "1.6.19";

    /**
     * Eight-character article numbers, compared with the first eight characters of
     * article.nbr.prod.date. populateTypeInput maps the HD14, HD18 and R20_PLUS constants to their
     * upgrade targets, and doForceBackToPrevious maps HD20 and R22_PLUS back to HD18 and R20_PLUS.
     */
    private static final String ART_NBR_BARCO_FLM_HD14 = "R9004470";
    private static final String ART_NBR_BARCO_FLM_HD18 = "R9004450";
    private static final String ART_NBR_BARCO_FLM_HD20 = "R9004510";
    private static final String ART_NBR_BARCO_FLM_R20_PLUS = "R9004430";
    private static final String ART_NBR_BARCO_FLM_R22_PLUS = "R9004500";

    /**
     * Static, so every panel instance shares one translator for this plugin's strings.
     */
    private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

    /**
     * Read-only displays filled by refreshUI. articleNbrInput, serialNbrInput and
     * productionDateInput also supply the values that doForceBackToPrevious and doSendAlteredType
     * use, so what is sent is what was last read on Reload.
     */
    private JTextField embeddedSoftwareVersionInput;
    private JTextField articleNbrInput;
    private JTextField serialNbrInput;
    private JTextField productionDateInput;

    /**
     * currentTypeInput shows the type reported by the projector. alteredTypeInput and
     * alteredArticleNbrInput hold the proposed target: populateTypeInput or doForceBackToPrevious
     * fill them in, and doChangeType and doSendAlteredType read them back.
     */
    private JTextField currentTypeInput;
    private JTextField alteredTypeInput;
    private JTextField alteredArticleNbrInput;

    /**
     * Status labels beside the fields, for the production date fallback, the version check result
     * and the proposed change.
     */
    private JLabel checkProductionDate;
    private JLabel embeddedSoftwareVersionCheckOutput;
    private JLabel checkAlteredType;

    private JButton apply;
    private JButton downgrade;

    /**
     * Only the first label in each panel gets one of these preferred sizes. A GridBag column is as
     * wide as its widest component, so that label fixes the width of the label column for the
     * whole panel.
     */
    private Dimension dimLabels01 = new Dimension(300, 20);
    private Dimension dimLabels02 = new Dimension(300, 20);
    private Dimension buttonDimension = new Dimension(150, 20);
    /**
     * inset separates rows and columns; extraInset adds space above the proposal rows and around
     * the button rows.
     */
    private int inset = 4;
    private int extraInset = 15;

    /**
     * keyToSendInput shows the serial the key is derived from; keyReceivedInput takes the key the
     * user types.
     */
    private JTextField keyToSendInput;
    private JTextField keyReceivedInput;

    private JButton validateKey;

    /**
     * isKeyValidated is set by the super-user path in lazyInitUI or by a matching key in
     * doValidation, and it decides whether populateTypeInput may touch the buttons.
     * isEmbeddedSoftwareOK is rewritten by every refreshUI through doEmbeddedSoftwareCheck.
     */
    private boolean isKeyValidated;
    private boolean isEmbeddedSoftwareOK;
    private AccessLevelDAO accessLevelDAO;

    /**
     * Created on the event dispatch thread in doSendAlteredType, and read in onDialogClosed to get
     * the last error.
     */
    private FLMUpgradeTypeProgressDialog progressDlg;

    /**
     * Constructor.
     * @param accessLevelDAO dao object to check if super user (via dongle)
     */
    public FLMUpgradeTypeServicePanel(AccessLevelDAO accessLevelDAO) {
        // The DAO is queried only in lazyInitUI, so button state follows the user level as it was
        // at that moment.
        this.accessLevelDAO = accessLevelDAO;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void lazyInitUI() {
        // Both panels sit in one column, key validation above type change. row is pre-incremented,
        // so they land in rows 1 and 2.
        this.setLayout(new GridBagLayout());
        int row = 0;

        // Key validation panel
        JPanel keyValidationPanel = getKeyValidationPanel();
        add(keyValidationPanel, new GridBagConstraints(0, ++row, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        // Change type panel
        JPanel changeTypePanel = getChangeTypePanel();
        add(changeTypePanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Refresh data
        refreshUI();

        // check Access Level, it could be sufficient to override the key validation step
        if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER)) {
            // refreshUI has already run with isKeyValidated false, so populateTypeInput left the
            // buttons alone. Here both are enabled regardless of the proposed type, and the next
            // Reload lets populateTypeInput adjust them for the current article number. The
            // validation controls are disabled because no key is needed.
            getLogger().debug("Access level via dongle is sufficient, no key validation is needed");
            isKeyValidated = true;
            getApplyButton().setEnabled(true);
            getDowngradeButton().setEnabled(true);

            getValidationButton().setEnabled(false);
            getKeyReceivedInput().setEnabled(false);

        } else {

            // only make button Apply invisible when access level is not sufficient
            getApplyButton().setEnabled(false);
            // Without a sufficient level, both buttons are disabled and hidden. doValidation shows
            // them again only when the key matches and the version check passed.
            getDowngradeButton().setEnabled(false);

            getApplyButton().setVisible(false);
            getDowngradeButton().setVisible(false);
        }
    }

    /**
     * Created once, so it shows the serial returned when the field was first built; Reload does
     * not refresh it. doSendAlteredType later compares this text with a freshly retrieved serial.
     * Selecting all on focus makes the read-only text easy to copy.
     */
    private JTextField getKeyToSendInput() {
        if (keyToSendInput == null) {
            keyToSendInput = new JTextField(20);
            keyToSendInput.setEditable(false);
            keyToSendInput.setText(getProjector().getSerial());
            keyToSendInput.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    keyToSendInput.selectAll();
                }
            });
        }
        return keyToSendInput;
    }

    /**
     * Created lazily. doValidation reads it and disables it once a key is accepted.
     */
    private JTextField getKeyReceivedInput() {
        if (keyReceivedInput == null) {
            keyReceivedInput = new JTextField(20);
        }
        return keyReceivedInput;
    }

    /**
     * Builds a fresh panel on every call, while the inputs and the button come from the lazily
     * cached getters.
     */
    private JPanel getKeyValidationPanel() {
        JPanel keyValidationPanel = new JPanel(new GridBagLayout());
        keyValidationPanel.setOpaque(false);
        keyValidationPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("Validation panel")));

        // labels
        JLabel keyToSend = new JLabel(translator.translate("Key (to send to Barco):"));
        JLabel keyReceived = new JLabel(translator.translate("Generated key (received from Barco):"));

        keyToSend.setPreferredSize(dimLabels01);
        keyToSend.setHorizontalAlignment(JLabel.RIGHT);

        // values input fields
        int row = 0;
        // first part: send to Barco
        // row: Key sent to Barco
        keyValidationPanel.add(keyToSend, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        keyValidationPanel.add(getKeyToSendInput(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        // row: key Received form Barco
        keyValidationPanel.add(keyReceived, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        keyValidationPanel.add(getKeyReceivedInput(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        // Validation button
        JButton validationButton = getValidationButton();

        // The button sits under the inputs in column 1. Its extra bottom inset separates this
        // panel's content from its border.
        keyValidationPanel.add(validationButton, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(inset, 0, inset + extraInset, inset), 0, 0));

        return keyValidationPanel;
    }

    /**
     * Created once with a closed-lock icon. doValidation swaps the icon, and disables the button
     * after a successful validation.
     */
    private JButton getValidationButton() {
        if (validateKey == null) {
            validateKey = new JButton("Validate key", ImageLoader.getImageIcon("/images/lock.png"));
            validateKey.setPreferredSize(buttonDimension);
            validateKey.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    doValidation();
                }
            });
        }
        return validateKey;
    }

    /**
     * Compares the typed key with one generated locally from the serial in keyToSendInput, so no
     * projector connection is involved. There are three outcomes: empty input, matching key, or
     * mismatch.
     */
    private void doValidation() {
        getLogger().debug("validate key");

        String keyEntered = getKeyReceivedInput().getText();
        // An empty key stops before any key is generated and resets the icon to the closed lock.
        if (keyEntered.length() == 0) {
            validateKey.setIcon(ImageLoader.getImageIcon("/images/lock.png"));
            getLogger().debug("The key is empty, this is NOT a valid key for serialNbr '" + getKeyToSendInput().getText() + "'.");

            MessageDialog.showErrorDialog(translator.translate("The key is empty. Please contact Barco for a valid key."), null);
        } else {
            // The open-lock icon is set for any non-empty input, before the key is compared.
            validateKey.setIcon(ImageLoader.getImageIcon("/images/lock_open.png"));
            // use the BarcoKeyGeneratorUtil
            BarcoKeyGeneratorUtil util = new BarcoKeyGeneratorUtil();
            // The expected key is derived from the serial text with the argument 1. equals makes
            // the match exact and case-sensitive.
            String checkKey = util.generateKey(getKeyToSendInput().getText(), 1);

            if (checkKey.equals(keyEntered)) {
                getLogger().debug("The key is valid for serialNbr '" + getKeyToSendInput().getText() + "'.");
                // A matching key alone is not enough. While the version check has failed,
                // isKeyValidated and the buttons stay as they were and only an error is shown.
                if (isEmbeddedSoftwareOK) {
                    isKeyValidated = true;
                    // Success enables and shows both buttons and disables the validation controls,
                    // so no further key can be entered in this panel instance.
                    getApplyButton().setEnabled(true);
                    getDowngradeButton().setEnabled(true);

                    getValidationButton().setEnabled(false);
                    getKeyReceivedInput().setEnabled(false);
                    getApplyButton().setVisible(true);
                    getDowngradeButton().setVisible(true);
                } else {
                    getLogger().debug("The embedded software version of this FLM is not OK.");
                    MessageDialog.showErrorDialog(
                            translator.translate("The embedded software version of this FLM is not OK. Please update the FLM software to version '%P%' or higher.", new String[]{TARGET_EMBEDDED_VERSION}), null);
                }
            } else {
                getLogger().debug("The key is NOT valid for serialNbr '" + getKeyToSendInput().getText() + "'.");
                MessageDialog.showErrorDialog(translator.translate("The entered key '%P%' is not OK. Please contact Barco for a valid key.", new String[]{keyEntered}), null);
                // A mismatch revokes any earlier validation and disables both buttons; their
                // visibility is left unchanged.
                isKeyValidated = false;
                getApplyButton().setEnabled(false);
                getDowngradeButton().setEnabled(false);
            }
        }
    }

    /**
     * Read-only field created once. refreshUI fills it with embedded.software.version, and
     * doEmbeddedSoftwareCheck colors it black or red.
     */
    private JTextField getEmbeddedSoftwareVersionOutput() {
        if (embeddedSoftwareVersionInput == null) {
            embeddedSoftwareVersionInput = new JTextField(20);
            embeddedSoftwareVersionInput.setEditable(false);
        }
        return embeddedSoftwareVersionInput;
    }

    /**
     * Holds the version check message, which is empty when the check passes.
     */
    private JLabel getEmbeddedSoftwareVersionCheckOutput() {
        if (embeddedSoftwareVersionCheckOutput == null) {
            embeddedSoftwareVersionCheckOutput = new JLabel();
        }
        return embeddedSoftwareVersionCheckOutput;
    }

    /**
     * Panel for upgrade FLM type.
     */
    private JPanel getChangeTypePanel() {
        // Unlike the key panel getters, this method creates the text fields and labels directly
        // and assigns them to the fields. It must therefore run before refreshUI, which writes to
        // them without null checks; lazyInitUI keeps that order.
        JPanel changeTypePanel = new JPanel(new GridBagLayout());
        changeTypePanel.setOpaque(false);
        changeTypePanel.setBorder(BorderFactory.createTitledBorder(translator.translate("Upgrade FLM type")));

        // labels
        JLabel articleNbr = new JLabel(translator.translate("Projector article nbr:"));
        JLabel serialNbr = new JLabel(translator.translate("Projector serial nbr:"));
        JLabel embeddedSoftwareVersion = new JLabel(translator.translate("Embedded software nbr:"));
        JLabel productionDate = new JLabel(translator.translate("Production date:"));
        JLabel currentType = new JLabel(translator.translate("Current projector type:"));
        JLabel alteredType = new JLabel(translator.translate("New projector type:"));
        JLabel alteredArticleNbr = new JLabel(translator.translate("New article nbr:"));

        articleNbr.setPreferredSize(dimLabels02);
        articleNbr.setHorizontalAlignment(JLabel.RIGHT);

        // right-aligned check results for certain values
        checkProductionDate = new JLabel();
        checkAlteredType = new JLabel();

        // right-aligned and optional input fields for certain values
        articleNbrInput = new JTextField(20);
        articleNbrInput.setEditable(false);

        serialNbrInput = new JTextField(20);
        serialNbrInput.setEditable(false);

        productionDateInput = new JTextField(20);
        productionDateInput.setEditable(false);

        currentTypeInput = new JTextField(20);
        currentTypeInput.setEditable(false);

        alteredTypeInput = new JTextField(20);
        alteredTypeInput.setEditable(false);

        alteredArticleNbrInput = new JTextField(20);
        alteredArticleNbrInput.setEditable(false);

        // Blue marks the two fields that show the proposal rather than values read from the
        // projector.
        alteredTypeInput.setForeground(Color.BLUE);
        alteredArticleNbrInput.setForeground(Color.BLUE);

        // various buttons
        JButton refresh = new JButton(translator.translate("Reload"), ImageLoader.getImageIcon("/images/service_refresh.png"));
        refresh.setPreferredSize(buttonDimension);
        // Reload reruns the full refreshUI: reads from the projector, the version check and a new
        // proposal.
        refresh.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshUI();
            }
        });

        // all panel items at right location
        int row = 0;

        // projector specific values
        changeTypePanel.add(embeddedSoftwareVersion, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        // The check message goes in column 2 with gridwidth 3, which gives it room to extend to
        // the right.
        changeTypePanel.add(getEmbeddedSoftwareVersionOutput(),new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        changeTypePanel.add(getEmbeddedSoftwareVersionCheckOutput(),new GridBagConstraints(2, row, 3, 1, 0, 0, GridBagConstraints.WEST,
            	GridBagConstraints.NONE, new Insets(inset, inset, 0, inset), 0, 0));

        changeTypePanel.add(currentType, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        changeTypePanel.add(currentTypeInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        changeTypePanel.add(articleNbr, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        changeTypePanel.add(articleNbrInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        changeTypePanel.add(serialNbr, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        changeTypePanel.add(serialNbrInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        changeTypePanel.add(productionDate, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        changeTypePanel.add(productionDateInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        changeTypePanel.add(checkProductionDate, new GridBagConstraints(2, row, 3, 1, 0, 0, GridBagConstraints.WEST,
            	GridBagConstraints.NONE, new Insets(inset, inset, 0, inset), 0, 0));

        // The Reload button sits under the values read from the projector, above the proposal
        // rows.
        changeTypePanel.add(refresh, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        // adjustment of projector type
        changeTypePanel.add(alteredType, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
            	GridBagConstraints.NONE, new Insets(inset + extraInset, 0, 0, inset), 0, 0));

        changeTypePanel.add(alteredTypeInput,new  GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            	GridBagConstraints.NONE, new Insets(inset + extraInset, 0, 0, inset), 0, 0));

        changeTypePanel.add(checkAlteredType, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            	GridBagConstraints.NONE, new Insets(inset + extraInset, inset, 0, inset), 0, 0));


        changeTypePanel.add(alteredArticleNbr, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        changeTypePanel.add(alteredArticleNbrInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            	GridBagConstraints.NONE, new Insets(inset, 0, 0, inset), 0, 0));

        // set some bolder spacing with apply and downgrade next to each other
        JButton applyButton = getApplyButton();

        // Apply and Downgrade share one row, in columns 1 and 2.
        changeTypePanel.add(applyButton, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
        		new Insets(inset + extraInset, 0, inset + extraInset, inset), 0, 0));

        changeTypePanel.add(getDowngradeButton(), new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        		new Insets(inset + extraInset, 0, inset + extraInset, inset), 0, 0));

        return changeTypePanel;
    }

    /**
     * Returns the apply button.
     *
     * @return the apply button.
     */
    private JButton getApplyButton() {
        // Created lazily, so lazyInitUI, doValidation and populateTypeInput all act on the same
        // button, whichever calls it first. populateTypeInput and doForceBackToPrevious overwrite
        // the tooltip with the proposed change.
        if (apply == null) {
            apply = new JButton(translator.translate("Change type"), ImageLoader.getImageIcon("/images/service_disk_blue.png"));
            apply.setToolTipText(translator.translate("Upgrades the type of the projector."));
            apply.setPreferredSize(buttonDimension);
            apply.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    doChangeType();
                }
            });
        }

        return apply;
    }

    private JButton getDowngradeButton() {
        // Pressing it sends nothing. doForceBackToPrevious only fills in a lower target, which the
        // user then applies with the Change type button.
        if (downgrade == null) {
            downgrade = new JButton(translator.translate("Downgrade"), ImageLoader.getImageIcon("/images/general/warning16.gif"));
            downgrade.setToolTipText(translator.translate("Downgrades the type of the projector."));
            downgrade.setPreferredSize(buttonDimension);
            downgrade.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    doForceBackToPrevious();
                }
            });
        }
        return downgrade;
    }

    /**
     * @see com.ralletor.ptoolset.service.ui.AbstractServicePanel#refreshUI()
     */
    @Override
    public void refreshUI() {
        // first retrieve those values from hardware directly
        refreshFromHardware();
        // do a check of the embedded software version first
        doEmbeddedSoftwareCheck();

        // Read from the projector by refreshFromHardware. The first 8 characters are the article
        // number and the rest is the production date.
        String artNbrData = getProjector().getSetting("article.nbr.prod.date");
        String prodDateData = null;
        // Example: a 17-character value R900447028MAR2013 splits into R9004470 and 28MAR2013. A
        // value that is null or has 8 characters or fewer stays whole in artNbrData and leaves
        // prodDateData null, which triggers the current-date fallback.
        if (artNbrData != null && artNbrData.length() > 8) {
            prodDateData = artNbrData.substring(8, artNbrData.length());
            artNbrData = artNbrData.substring(0, 8);
        }

        // 8 + 9 characters for production date, otherwise error in article.nbr.prod.date
        articleNbrInput.setText(artNbrData);
        // A remainder of any other length, say 8 characters, is discarded, and today's date is
        // shown and later sent instead.
        if (prodDateData != null && prodDateData.length() == 9) {
            productionDateInput.setText(prodDateData);
        } else {
            // get the date, format is '28MAR2013'
            Calendar cal = Calendar.getInstance();
            // SimpleDateFormat uses the English locale, so the month abbreviation is English.
            // toUpperCase turns "28Mar2013" into "28MAR2013", the same shape the projector
            // returns.
            DateFormat df = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);
            String formattedDate = df.format(cal.getTime()).toUpperCase();
            getLogger().debug("Could not read production date, using current date: '" + formattedDate + "'");
            productionDateInput.setText(formattedDate);
            checkProductionDate.setText(translator.translate("Could not read production date, using current date."));
        }

        // update projector type based on article nbr
        populateTypeInput(artNbrData);

        // These are taken from the projector object after refreshFromHardware. If a read failed
        // there, whatever the getters then return is shown.
        serialNbrInput.setText(getProjector().getSerial());
        getEmbeddedSoftwareVersionOutput().setText(getProjector().getSetting("embedded.software.version"));
        currentTypeInput.setText(getProjector().getRetrievedType());
    }

    /**
     * Picks the upgrade target from the 8-character article number and fills the proposal fields.
     * Buttons change only when isKeyValidated is true, so before validation the proposal is
     * visible but cannot be acted on. An upgrade target enables Apply and disables Downgrade; any
     * other value does the reverse.
     */
    private void populateTypeInput(String data) {
        // Only null counts as missing. An empty string or an unlisted number reaches the last
        // branch and is reported as already at the highest type.
        if (data == null) {
            getLogger().debug("The data should not be null or empty, make sure projector is online & reload");
        } else if (data.equals(ART_NBR_BARCO_FLM_HD14) || data.equals(ART_NBR_BARCO_FLM_HD18)) {
            // Both ART_NBR_BARCO_FLM_HD14 and ART_NBR_BARCO_FLM_HD18 map to
            // ART_NBR_BARCO_FLM_HD20. alteredTypeInput gets the display name that doChangeType
            // compares with the current type.
            alteredTypeInput.setText("FLM HD20");
            alteredArticleNbrInput.setText(ART_NBR_BARCO_FLM_HD20);
            checkAlteredType.setText(translator.translate("Updating HD-serie to '%P%'", new String[]{"FLM HD20"}));
            if (isKeyValidated) {
                getApplyButton().setEnabled(true);
                getApplyButton().setToolTipText(translator.translate("Updating HD-serie to '%P%'", new String[]{"FLM HD20"}));

                getDowngradeButton().setEnabled(false);
            }
        } else if (data.equals(ART_NBR_BARCO_FLM_R20_PLUS)) {
            alteredTypeInput.setText("FLM R22+");
            alteredArticleNbrInput.setText(ART_NBR_BARCO_FLM_R22_PLUS);
            checkAlteredType.setText(translator.translate("Updating R-serie to '%P%'", new String[]{"FLM R22+"}));
            if (isKeyValidated) {
                getApplyButton().setEnabled(true);
                getApplyButton().setToolTipText(translator.translate("Updating R-serie to '%P%'", new String[]{"FLM R22+"}));

                getDowngradeButton().setEnabled(false);
            }

        } else {
            // Clearing the proposal fields leaves nothing to send until Downgrade fills them.
            alteredTypeInput.setText("");
            alteredArticleNbrInput.setText("");
            checkAlteredType.setText(translator.translate("Already at highest type setting"));
            if (isKeyValidated) {
                getApplyButton().setEnabled(false);
                getApplyButton().setToolTipText(translator.translate("Already at highest type setting"));

                getDowngradeButton().setEnabled(true);
            }
        }
    }

    /**
     * Reads the article number shown in articleNbrInput, not the projector, so it reflects the
     * last Reload. It fills the proposal fields and enables Apply without checking isKeyValidated.
     * The Downgrade button that calls it is only enabled after validation or for a super user.
     */
    private void doForceBackToPrevious() {
        // A JTextField whose text was set to null returns an empty string from getText, so a
        // missing article number lands here.
        if (articleNbrInput.getText().length() == 0) {
            getLogger().debug("No article nbr, make sure projector is online & reload");
        } else if (articleNbrInput.getText().equals(ART_NBR_BARCO_FLM_HD20)) {
            alteredTypeInput.setText("FLM HD18");
            alteredArticleNbrInput.setText(ART_NBR_BARCO_FLM_HD18);
            checkAlteredType.setText(translator.translate("Downgrade HD-serie to '%P%'", new String[]{"FLM HD18"}));
            getApplyButton().setEnabled(true);
            getApplyButton().setToolTipText(translator.translate("Downgrade HD-serie to '%P%'", new String[]{"FLM HD18"}));

        } else if (articleNbrInput.getText().equals(ART_NBR_BARCO_FLM_R22_PLUS)) {
            alteredTypeInput.setText("FLM R20+");
            alteredArticleNbrInput.setText(ART_NBR_BARCO_FLM_R20_PLUS);
            checkAlteredType.setText(translator.translate("Downgrade R-serie to '%P%'", new String[]{"FLM R20+"}));
            getApplyButton().setEnabled(true);
            getApplyButton().setToolTipText(translator.translate("Downgrade R-serie to '%P%'", new String[]{"FLM R20+"}));

        } else {
            // Any other article number, including the lower types, only shows a warning and leaves
            // the proposal fields unchanged.
            MessageDialog.showWarningDialog(translator.translate("No downgrade possible for this type of FLM."));
        }
    }

    /**
     * Passes TARGET_EMBEDDED_VERSION to FileVersionInfo as the current version and the projector's
     * value as the new one. The check therefore passes when the projector reports the same or a
     * newer version. The result goes into isEmbeddedSoftwareOK for doValidation and is shown
     * through color and the check label.
     */
    private void doEmbeddedSoftwareCheck() {
        FileVersionInfo check = new FileVersionInfo(null, null);
        check.setCurrentVersion(TARGET_EMBEDDED_VERSION);

        String retrievedEmbeddedSoftware = getProjector().getSetting("embedded.software.version");
        check.setNewVersion(retrievedEmbeddedSoftware);

        if (check.hasNewerVersion() || check.hasSameVersion()) {
            // Clearing the text and resetting to black undoes a red state left by an earlier
            // failed check.
            getEmbeddedSoftwareVersionCheckOutput().setText("");

            getEmbeddedSoftwareVersionCheckOutput().setForeground(Color.BLACK);
            getEmbeddedSoftwareVersionOutput().setForeground(Color.BLACK);

            isEmbeddedSoftwareOK = true;
        } else {
            getLogger().debug("The embedded software version is older than " + TARGET_EMBEDDED_VERSION);
            getEmbeddedSoftwareVersionCheckOutput().setText(translator.translate("NOK, the embedded FLM software version should be '%P%' or higher.", new String[]{TARGET_EMBEDDED_VERSION}));

            getEmbeddedSoftwareVersionCheckOutput().setForeground(Color.RED);
            getEmbeddedSoftwareVersionOutput().setForeground(Color.RED);

            isEmbeddedSoftwareOK = false;
        }
    }

    /**
     * Get the information from the projector.
     */
    private void refreshFromHardware() {
        // Each read is wrapped separately, so one failure is only logged and the remaining reads
        // still run. The first two settings are read with FLMReadWriter, and the serial and type
        // through ApplyFactory.
        FLMReadWriter readwriter = new FLMReadWriter();

        try {
            readwriter.readSettings(getProjector(), "article.nbr.prod.date");
        } catch (ConnectionException e) {
            getLogger().debug("Error while getting article.nbr.prod.date");
        }

        try {
            readwriter.readSettings(getProjector(), "embedded.software.version");
        } catch (Exception e) {
            getLogger().debug("Error while getting embedded.software.version");
        }

        try {
            ApplyFactory.getInstance().retrieve(this.getProjector(), "serial");
        } catch (Exception e) {
            getLogger().debug("Error while getting serial");
        }

        try {
            ApplyFactory.getInstance().retrieve(this.getProjector(), "retrieved.type");
        } catch (Exception e) {
            getLogger().debug("Error while getting retrieved.type");
        }
    }

    /**
     * Handler for the Change type button. It checks the proposal and asks for confirmation before
     * calling doSendAlteredType. The sameness test runs first, so when both the proposal and the
     * current type are empty, the same-type message appears instead of the no-type message.
     */
    private void doChangeType() {
        String alteredType = alteredTypeInput.getText();
        if (alteredType.equals(currentTypeInput.getText())) {
            MessageDialog.showInfoDialog(translator.translate("The new type is the same as current type."));
        } else if (alteredType.length() == 0) {
            MessageDialog.showInfoDialog(translator.translate("No type was given."));
        } else {
            if (MessageDialog.showConfirmDialog(translator.translate("Are you sure that the type should be changed from '%P%' to '%P%' ?", new String[]{currentTypeInput.getText(), alteredType}))) {
                doSendAlteredType();
            }
        }
    }

    /**
     * Sends the new article number together with the serial and production date shown in the
     * panel. It then disconnects and waits for the restart through a progress dialog.
     */
    private void doSendAlteredType() {
        // Values come from the text fields as of the last Reload, not from a fresh read.
        List <String> dataToSend = new ArrayList<String>();
        dataToSend.add(alteredArticleNbrInput.getText());
        dataToSend.add(serialNbrInput.getText());
        dataToSend.add(productionDateInput.getText());

        boolean checkOK = false;

        try {
            // first check if the etheragent will provide the correct serialnbr when doing a retrieve
            ApplyFactory.getInstance().retrieve(this.getProjector(), "serial");
            // The key was validated against the serial in keyToSendInput, which was fixed when the
            // panel was built. Requiring it to equal a freshly retrieved serial ties the type
            // change to the projector that key belongs to. On a mismatch or an exception, checkOK
            // stays false and the method ends without sending.
            if (keyToSendInput.getText().equals(getProjector().getSerial())) {
                checkOK = true;
            }
        } catch (Exception e1) {
            // unknown exception, don't change type
            e1.printStackTrace();
        }

        if (checkOK) {
            // Success is judged only by processCommandDataObject not throwing ApplyException. On
            // failure the method returns before any disconnect, so the projector stays connected.
            CommandDataObject command = new CommandDataObject(getProjector(), "F717", dataToSend);
            FLMReadWriter readwriter = new FLMReadWriter();
            try {
                readwriter.processCommandDataObject(command);
                getLogger().info("FLM type has been changed for '" + getProjector().getName() + "'.");
            } catch (ApplyException e) {
                getLogger().error("Error while changing FLM type.", e);

                MessageDialog.showErrorDialog(translator.translate("Failed to set new type!"), e);
                return;
            }

            // reset the connection and wait for the projector to restart
            try {
                // The device is disconnected before the dialog is queued. The dialog receives the
                // projector and this panel as its listener, and onDialogClosed reports the
                // outcome.
                this.getProjector().disconnectDevice();
                // The Thread object only serves as the Runnable handed to invokeLater. run
                // executes on the event dispatch thread, and the thread itself is never started.
                Thread t = new Thread() {

                    @Override
                    public void run() {
                        progressDlg = new FLMUpgradeTypeProgressDialog(getProjector());
                        progressDlg.addListener(FLMUpgradeTypeServicePanel.this);
                        progressDlg.setVisible(true);
                    }
                };
                SwingUtilities.invokeLater(t);
            } catch (Exception e) {
                getLogger().error("Failed to disconnect device..", e);
                MessageDialog.showErrorDialog(translator.translate("Failed to reset connection with projector!"), e);
                return;
            }
        }
    }

    /**
     * Callback from the progress dialog. A cancel does nothing. Otherwise the dialog's last error
     * decides between reporting the new retrieved type and refreshing the panel, or showing the
     * error. progressDlg is assigned before addListener, so it is set whenever this dialog calls
     * back.
     */
    @Override
    public void onDialogClosed(boolean canceled) {
        // after the restart of the projector is okay and reconnected, ask for refreshing the UI
        if (!canceled) {
            Exception err = progressDlg.getLastError();
            if (err == null) {
                MessageDialog.showInfoDialog(translator.translate("Projector has been restarted. New type is: %P%.", new String[]{this.getProjector().getRetrievedType()}));
                refreshUI();
            } else {
                MessageDialog.showErrorDialog(translator.translate("Error occured while waiting for projector to reboot."), err);
            }
        }
    }

    /**
     * Nothing is needed when progress finishes; the outcome is handled in onDialogClosed.
     */
    @Override
    public void onProgressDone() {
        // nothing to do
    }

    /**
     * Errors reported this way are only logged; no dialog is shown.
     */
    @Override
    public void onDialogClosedWithError(Exception error) {
        getLogger().error("dialogClosedOnError(). Error: " + error.getMessage(), error);
    }

    /**
     * Is a service implemented.
     *
     * @return <code>true</code> if the service panel does contain an implementation
     */
    @Override
    public boolean isServiceImplemented() {
        // Unconditionally true for this panel.
        return true;
    }
}
