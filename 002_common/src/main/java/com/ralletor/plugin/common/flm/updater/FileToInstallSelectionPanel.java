/*
 * Shows the files of an update package in a tree, with each file's current version on the device
 * next to the version to install, and lets the user choose which files of one install stage to
 * install inside a wizard. A caller sets the update package, the version retriever and optionally
 * a parent dialog, then calls reloadFileList with a stage number. reloadFileList fetches device
 * versions on the calling thread and rebuilds the tree model on the Swing event thread. Double
 * clicks on tree nodes toggle a file through onFileSelectionChanged, which applies the
 * exclusive-file and required-file rules and keeps the wizard's Next button in step. Stage
 * navigation and select/deselect-all buttons appear on the east side only when the package has
 * more than one stage.
 */
package com.ralletor.plugin.common.flm.updater;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.baseapp.util.wizard.WizardDialog;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.updater.ui.FilesToInstallTreeModel;
import com.ralletor.plugin.common.flm.updater.ui.OnSelectActionDialog;
import com.ralletor.plugin.common.flm.updater.ui.ProgressPopupDialog;
import com.ralletor.plugin.common.flm.updater.updatepkg.AbstractBaseUpdateFile;
import com.ralletor.plugin.common.flm.updater.updatepkg.FileOnSelectAction;
import com.ralletor.plugin.common.flm.updater.updatepkg.FileSelectionCellRenderer;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackage;
import com.ralletor.plugin.common.flm.versioninfo.FLMBasedVersionRetriever;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoNode;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoTreePanel;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoTreeSelectionListener;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Registers itself as the tree's selection listener in getTreePanel, so left and right clicks on
 * nodes arrive in onNodeLeftClicked and onNodeRightClicked.
 */
public class FileToInstallSelectionPanel extends JPanel implements FileVersionInfoTreeSelectionListener
{
    /** serial uid */
    private static final long serialVersionUID = -3745790205738711136L;

    /** logger for trace/debug messages */
    private static final Logger logger = Logger.getInstanceFor(FileToInstallSelectionPanel.class);
    /**
     * All visible texts and message keys of the panel are translated through this instance, which
     * is keyed on FLMCommonConstants.
     */
    private static Translator translationCore =Translator.getInstanceFor(FLMCommonConstants.class);


    /**
     * Created lazily by getTreePanel; the same tree panel is kept for the panel's lifetime while
     * its model is swapped on each reload.
     */
    private FileVersionInfoTreePanel treePanel;
    /**
     * Replaced by a new instance on every reload, so any code that replaces it must also pass it
     * to treePanel.setModel for the tree to show it.
     */
    private FilesToInstallTreeModel treeModel;
    /**
     * Must be set before reloadFileList, which otherwise throws IllegalArgumentException;
     * updateStageInfo and the stage buttons also read it.
     */
    private UpdatePackage updatePackage;
    /**
     * Must be set before reloadFileList, which otherwise throws IllegalArgumentException.
     */
    private FLMBasedVersionRetriever versionRetriever;
    /**
     * When false the progress popup is still created during a reload but never shown.
     */
    private boolean showProgressOnReload = true;
    /**
     * Number of stage files whose install flag is set once a reload has finished; reloadFileList
     * resets it to zero first, so it reads zero until the reload's event-thread step has run.
     */
    private int nrOfFilesPossibleToInstall;
    /**
     * Owner for popups and dialogs; may be null, in which case the progress popup is created
     * without an owner.
     */
    private Dialog parentDialog;
    /**
     * Sequence number of the stage whose files are listed; updateStageInfo treats -1 as no stage
     * information.
     */
    private int currentStage;

    /**
     * Shared stage label whose text is set only by updateStageInfo.
     */
    private JLabel lblStage = new JLabel();
    /**
     * Added to the east side only when the package has more than one stage; updateStageInfo
     * removes it and adds it back on every call.
     */
    private JPanel stageControlPanel;
    private JButton btNextStage;
    private JButton btPrevStage;
    private JButton selectAll;
    private JButton deselectAll;
    /**
     * Wizard hosting this panel, used to enable the Next button, change its label and jump to the
     * next page; updateStageInfo and updateInstallButtonStatus check it for null, the button
     * handlers and the exclusive confirmation do not.
     */
    private WizardDialog wizardDialog;

    /**
     * Time in milliseconds of the previous left click, used with lastClickedFileNode to detect
     * double clicks; reset to zero after a double click.
     */
    private long lastClick;
    /**
     * Node of the previous left click; a double click counts only when the second click hits this
     * same node.
     */
    private FileVersionInfoNode lastClickedFileNode;

    /**
     * The wizard reference is stored before initUI runs; the stage control panel is not part of
     * the layout until updateStageInfo adds it.
     */
    public FileToInstallSelectionPanel(WizardDialog wizardDialog)
    {
        this.wizardDialog = wizardDialog;
        initUI();
    }

    public void initUI()
    {
        setLayout(new BorderLayout());

        // Only the header and tree panel are added here; the east side stays empty until a reload
        // calls updateStageInfo.
        add(createCenterPanel(), BorderLayout.CENTER);
    }

    /**
     * Builds a header row of three fixed-size labels above the tree; the left insets of 38, 185
     * and 32 pixels set where each header sits horizontally.
     */
    private JPanel createCenterPanel()
    {
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new GridBagLayout());

        int row = 0;

        JLabel software = new JLabel(translationCore.translate("Software"));
        JLabel currentVersion = new JLabel(translationCore.translate("Current"));
        JLabel installVersion = new JLabel(translationCore.translate("To install"));

        Dimension dim = new Dimension(80, 25);
        software.setPreferredSize(dim);
        software.setMinimumSize(dim);
        software.setMaximumSize(dim);

        Dimension dim02 = new Dimension(65, 25);
        currentVersion.setPreferredSize(dim02);
        currentVersion.setMinimumSize(dim02);
        currentVersion.setMaximumSize(dim02);

        installVersion.setPreferredSize(dim02);
        installVersion.setMinimumSize(dim02);
        installVersion.setMaximumSize(dim02);

        // The pre-increment puts the headers in grid row 1 and the tree in row 2, leaving row 0
        // unused.
        tablePanel.add(software, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 38, 5, 0), 0, 0));
        tablePanel.add(currentVersion, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 185, 5, 0), 0, 0));
        tablePanel.add(installVersion, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 32, 5, 0), 0, 0));

        FileVersionInfoTreePanel treePanel = getTreePanel();
        // The tree spans all three header columns and, with weights of 1.0 in both directions,
        // takes all extra space.
        tablePanel.add(treePanel, new GridBagConstraints(0, ++row, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        return tablePanel;
    }

    /**
     * On first call creates the tree panel and wires model, renderer and listener, so the listener
     * is registered exactly once.
     */
    private FileVersionInfoTreePanel getTreePanel()
    {
        if (treePanel == null)
        {
            treePanel = new FileVersionInfoTreePanel();
            treePanel.setModel(getTreeModel());
            treePanel.setCellRenderer(new FileSelectionCellRenderer());

            treePanel.addSelectionListener(this);
        }

        return treePanel;
    }

    /**
     * Creates an empty default model on first use; reloadFileList assigns the field directly
     * instead of going through this getter.
     */
    private FilesToInstallTreeModel getTreeModel()
    {
        if (treeModel == null)
        {
            treeModel = new FilesToInstallTreeModel();
        }

        return treeModel;
    }

    /**
     * Created lazily; a click loads the following stage through loadFilesForNextStage.
     */
    private JButton getNextStageButton()
    {
        if (btNextStage == null)
        {
            btNextStage = new JButton(translationCore.translate("Next stage"), ImageLoader.getImageIcon("/images/update/arrow_right_green.png"));

            btNextStage.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    loadFilesForNextStage();
                }
            });
        }

        return btNextStage;
    }

    /**
     * Created lazily; a click loads the preceding stage through loadFilesForPreviousStage.
     */
    private JButton getPreviousStageButton()
    {
        if (btPrevStage == null)
        {
            btPrevStage = new JButton(translationCore.translate("Previous stage"), ImageLoader.getImageIcon("/images/update/arrow_left_green.png"));
            btPrevStage.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    loadFilesForPreviousStage();
                }
            });
        }

        return btPrevStage;
    }

    public void setParentDialog(Dialog d)
    {
        parentDialog = d;
    }

    public void setUpdatePackage(UpdatePackage updPkg)
    {
        updatePackage = updPkg;
    }

    public void setShowProgressOnReload(boolean b)
    {
        showProgressOnReload = b;
    }

    /**
     * Has the same effect as setShowProgressOnReload and returns nothing.
     */
    public void isShowProgressOnReload(boolean b)
    {
        showProgressOnReload = b;
    }

    public void setVersionRetriever(FLMBasedVersionRetriever r)
    {
        versionRetriever = r;
    }

    /**
     * Value computed at the end of the last completed reload; it is zero while a reload is still
     * pending on the event thread.
     */
    public int getPossibleFilesToInstallCount()
    {
        return nrOfFilesPossibleToInstall;
    }

    /**
     * Counts through the model's getSelectedFilesToInstall(true); updateInstallButtonStatus and
     * loadFilesForNextStage base their decisions on this count.
     */
    public int getFilesSelectedForInstallCount()
    {
        return getTreeModel().getSelectedFilesToInstall(true).size();
    }

    /**
     * Returns the selected files; with handleOnselect true it first runs their on-select actions:
     * "warn" and "info" collect the file for a dialog, "log" writes the action's message to the
     * log, and other action strings are ignored. Returns null when the user cancels that dialog,
     * so callers must handle null.
     */
    public List<FileToInstall> getSelectedFilesToInstall(boolean handleOnselect)
    {
        // The model is queried with false here, whereas getFilesSelectedForInstallCount passes
        // true.
        List<FileToInstall> filesToInstall = getTreeModel().getSelectedFilesToInstall(false);
        if (handleOnselect)
        {
            List<FileToInstall> filesWithOnselect = new ArrayList<FileToInstall>();
            for (FileToInstall f : filesToInstall)
            {
                List<FileOnSelectAction> actions = f.getUpdateFile().getOnSelectActions();
                if (actions != null)
                {
                    for (FileOnSelectAction action : actions)
                    {
                        // A file carrying both a "warn" and an "info" action is still listed only
                        // once thanks to the contains check.
                        if(action.getAction().equals("warn") || action.getAction().equals("info"))
                        {
                            if (!filesWithOnselect.contains(f))
                            {
                                filesWithOnselect.add(f);
                            }
                        }
                        else if (action.getAction().equals("log"))
                        {
                            logger.info("File '" + f.getFilename() + "' selected for update: " + action.getMessage());
                        }
                    }
                }
            }
            // The dialog is built only when at least one selected file has a "warn" or "info"
            // action; isCancelled is read right after setVisible returns.
            if (filesWithOnselect.size() > 0)
            {
                OnSelectActionDialog dlg = new OnSelectActionDialog(getParentDialog(), filesWithOnselect);
                dlg.setVisible(true);
                if (dlg.isCancelled())
                {
                    return null;
                }
            }
        }

        return filesToInstall;
    }

    /**
     * Validates its inputs, records the stage, shows the progress popup and disables the buttons,
     * fetches versions if needed, builds the stage's file list, then rebuilds the tree on the
     * event thread. The returned count is computed on the calling thread, so when called off the
     * event thread it is returned before the tree has been rebuilt.
     */
    public int reloadFileList(boolean forceRetrieveVersions, final int seqnr)
    {
        if (updatePackage == null)
        {
            throw new IllegalArgumentException("No update package set. Call setUpdatePackage() prior to reloadFileList()");
        }
        if (versionRetriever == null)
        {
            throw new IllegalArgumentException("No version retriever set. Call setVersionRetriever() prior to reloadFileList()");
        }

        // Set before the first runnable so updateStageInfo there already shows the new stage.
        currentStage = seqnr;

        final List<FileToInstall> availableFiles = new ArrayList<FileToInstall>();
        // Cleared here and recomputed only in the second runnable.
        nrOfFilesPossibleToInstall = 0;

        // Declared final so both runnables can capture it; it is assigned in both branches, so it
        // is never null.
        final ProgressPopupDialog dlg;
        if (getParentDialog() != null)
        {
            dlg = new ProgressPopupDialog(getParentDialog(), translationCore.translate("Version information"),
                    translationCore.translate("Retrieving version information from the device. Please wait ..."));
        }
        else
        {
            dlg = new ProgressPopupDialog(translationCore.translate("Version information"),
                    translationCore.translate("Retrieving version information from the device. Please wait ..."));
        }

        // Show the message to the user to inform about the delay
        Runnable r1 = new Runnable()
        {
            // updateStageInfo may enable the buttons, so they are disabled after it; they stay
            // disabled until the second runnable calls updateStageInfo again.
            public void run()
            {
                updateStageInfo();

                getNextStageButton().setEnabled(false);
                getPreviousStageButton().setEnabled(false);
                getSelectAllButton().setEnabled(false);
                getDeselectAllButton().setEnabled(false);

                if (showProgressOnReload)
                {
                    // invalidate and the explicit update calls paint the popup and its parent at
                    // once, so the popup is drawn before the blocking version retrieval starts on
                    // the same thread.
                    dlg.setVisible(true);
                    dlg.invalidate();
                    dlg.update(dlg.getGraphics());
                    dlg.getParent().update(dlg.getParent().getGraphics());
                }
            }
        };
        // Off the event thread the runnable is only queued, so retrieval may begin before the
        // popup appears; on the event thread it runs inline and the retrieval then blocks the
        // event thread.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(r1);
        }
        else
        {
            r1.run();
        }
        // Versions are fetched only when forced or when none are cached; the stage navigation
        // passes false and so reuses the information already fetched.
        if (forceRetrieveVersions || !versionRetriever.hasVersionInfoAvailable())
        {
            // A failed retrieval does not abort the reload: the error is logged, written to the
            // desktop log panel and shown in a dialog owned by the progress popup, and the list is
            // built from whatever version information is available.
            try
            {
                versionRetriever.retrieveVersions();
            }
            catch (Exception e)
            {
                logger.error("Failed to load version info: " + e.getMessage(), e);
                CoreDesktop.getInstance().getLogPanel().appendErrorMessage("Failed to load version information from device: " + e.getMessage());
                MessageDialog.showErrorDialog(translationCore.translate("Failed to load version information from device."), dlg, e);
            }
        }

        int availableFileCnt = 0;

        // Each package file is matched against the device version by file name and then filtered
        // by its must-exist flag and its sequence number.
        for (AbstractBaseUpdateFile uf : updatePackage.getFiles())
        {
            FileToInstall file2Install = new FileToInstall(uf);

            FileVersionInfo versionInfo = null;
            if (versionRetriever != null)
            {
                versionInfo = versionRetriever.getFileVersion(file2Install.getFilename());
            }

            // Reduces to: the file is skipped only when it must exist and the device reports no
            // version for it.
            if (!uf.isMustExistEnabled() || (uf.isMustExistEnabled() && versionInfo != null))
            {
                file2Install.setCurrentVersion(versionInfo);
                // Example with seqnr 2: a file with sequence number 1 gets its flag cleared and is
                // locked but is not added to the list handed to the model, while a file with
                // sequence number 2 is added and counted.
                if (uf.getSequenceNr() != seqnr)
                {
                    file2Install.setInstallFlag(false);
                    file2Install.setTooltip(translationCore.translate("This file cannot be installed in the current update phase."));
                    file2Install.setEditable(false);
                }
                else
                {
                    availableFiles.add(file2Install);
                    availableFileCnt++;
                }
            }
            else
            {
                logger.warning("File '" + uf.getName() + "' not included (must exist, but cannot be found)");
            }
        }

        // A final copy is needed because the counter changes inside the loop and cannot be
        // captured by the runnable.
        final int availableCountFinal = availableFileCnt;

        Runnable r2 = new Runnable()
        {
            // Runs on the event thread because it replaces the tree model and touches Swing
            // components.
            public void run()
            {
                // Counts non-hidden files with and without a current version on the device.
                int nonHiddenCount = 0;
                int nullCount = 0;
                for (FileToInstall tmp : availableFiles)
                {
                    if ((tmp.getCurrentVersion() != null) && !tmp.isHidden())
                    {
                        nonHiddenCount++;
                    }
                    if ((tmp.getCurrentVersion() == null) && !tmp.isHidden())
                    {
                        nullCount++;
                    }
                }
                // Files with no current version are flagged only when they are the minority; for
                // example, 1 without and 3 with a version gives 1 < 3 and the one file is flagged,
                // while 2 and 2 changes nothing.
                if (nullCount < nonHiddenCount)
                {
                    for (FileToInstall tmp : availableFiles)
                    {
                        if ((tmp.getCurrentVersion() == null) && !tmp.isHidden())
                        {
                            tmp.setInstallFlag(true);
                        }
                    }
                }

                // The popup is hidden before the model changes, whether or not it was shown.
                if (dlg != null)
                {
                    dlg.setVisible(false);
                }

                // With no files for this stage, an empty model with a visible root is shown
                // instead of an empty tree. updateStageInfo and the Next button state are refreshed
                // before returning.
                if (availableCountFinal == 0)
                {
                    logger.warning("No files apply for sequence number " + seqnr + ".");

                    treeModel = new FilesToInstallTreeModel();
                    getTreePanel().setModel(getTreeModel());
                    getTreePanel().setRootVisible(true);
                    updateStageInfo();
                    updateInstallButtonStatus();
                    return;
                }
                else
                {
                    // The new model holds only this stage's files; the root is hidden and every
                    // node is expanded.
                    treeModel = new FilesToInstallTreeModel(updatePackage, availableFiles);
                    getTreePanel().setModel(getTreeModel());
                    getTreePanel().setRootVisible(false);
                    getTreePanel().expandAll();

                    // Counts flagged files, including those flagged just above.
                    nrOfFilesPossibleToInstall = 0;

                    for (FileToInstall file2Install : availableFiles)
                    {
                        if (file2Install.isInstallFlagSet())
                        {
                            nrOfFilesPossibleToInstall++;
                        }
                    }
                    // Each selected file is passed through onFileSelectionChanged to apply the
                    // exclusive and required-file rules, which may open dialogs or advance the
                    // wizard; the loop stops at the first selected exclusive file, so files after
                    // it are not processed.
                    for (FileToInstall file2Install : availableFiles)
                    {
                        if (file2Install.isSelectedForInstall())
                        {
                            onFileSelectionChanged(file2Install, true);
                            if (file2Install.getUpdateFile().isExclusive())
                            { // exclusive file found, all other selections will be canceled
                                break;
                            }
                        }
                    }
                }

                updateStageInfo();
                updateInstallButtonStatus();
            }
        };

        // Same dispatch as the first runnable; off the event thread the method returns before the
        // tree is rebuilt.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(r2);
        }
        else
        {
            r2.run();
        }
        return availableFileCnt;
    }

    public int getCurrentStage()
    {
        return currentStage;
    }

    /**
     * Toggles the file by requesting the inverse of its current install flag.
     */
    private void onFileSelectionChanged(final FileToInstall file)
    {
        boolean sel = !file.isInstallFlagSet();
        onFileSelectionChanged(file, sel);
    }

    /**
     * changes selection status of a file
     */
    private void onFileSelectionChanged(final FileToInstall file, boolean selectForInstall)
    {
        // Files whose install state is not changeable are ignored entirely: no flag change, button
        // update or repaint.
        if (file.isInstallChangeable())
        { // if not changeable, flag is fixed

            final AbstractBaseUpdateFile updatefile = file.getUpdateFile();

            // For example, requesting selection of a non-exclusive file while an exclusive file is
            // selected results in that file's flag being set to false.
            if (selectForInstall && !updatefile.isExclusive() && getTreeModel().getSelectedExclusiveFile() != null)
            { // a file is selected as 'exclusive', other files cannot be selected for install.
                selectForInstall = false;
            }

            file.setInstallFlag(selectForInstall);

            // Selecting an exclusive file asks for confirmation: Yes clears and locks every other
            // file and moves the wizard to its next page at once, No reverts the flag; deselecting
            // an exclusive file makes every file editable again.
            if (updatefile.isExclusive())
            {
                if (file.isSelectedForInstall())
                {
                    String msg = translationCore.translate("exclusive file msg", new String[]{file.getFilename()});
                    MessageDialog dlg = MessageDialog.createConfirmDialog(msg, getParentDialog());
                    dlg.setVisible(true);
                    if (dlg.isYesPressed())
                    {
                        for (FileToInstall selFile : getTreeModel().getAllFiles())
                        {
                            if (selFile != file)
                            {
                                selFile.setInstallFlag(false);
                                selFile.setEditable(false);
                            }
                        }
                        logger.debug("Installing exlusive file first...");
                        wizardDialog.gotoNextPage();
                    }
                    else
                    {
                        // Sets the flag to the opposite of the requested value, undoing the change
                        // made above.
                        file.setInstallFlag(!selectForInstall); // reset to original state
                    }
                }
                else
                {
                    // file not selected anymore, changing is now allowed again.
                    for (final FileToInstall selFile : getTreeModel().getAllFiles())
                    {
                        selFile.setEditable(true);
                    }
                }
            }

            // - check for required file. Select the required file if it is not yet up to date,
            // otherwise deselect it.
            if (file.isSelectedForInstall() && updatefile.getRequiredUpdateFile() != null)
            {
                // Finds the first file in the model whose update file name matches the required
                // name; the loop stops once a match is found.
                String rf = updatefile.getRequiredUpdateFile();
                FileToInstall reqFile = null;

                List<FileToInstall> all = getTreeModel().getAllFiles();
                for (int i = 0; reqFile == null && i < all.size(); i++)
                {
                    if (all.get(i).getUpdateFile().getName().equals(rf))
                    {
                        reqFile = all.get(i);
                    }
                }

                if (reqFile != null)
                {
                    // A negative comparison of the required file's current and new versions is
                    // treated as that file still needing its update; otherwise its flag is
                    // cleared.
                    int result = FileVersionInfo.compareVersions(reqFile.getCurrentVersion(), reqFile.getNewVersion());
                    if (result < 0)
                    {
                        // requires is not yet updated. Request to install requiredFile as well
                        reqFile.setInstallFlag(true);
                        String fileName01 = file.getFilename();
                        String fileName02 = reqFile.getFilename();
                        // Display names, when present, replace the file names in the warning text.
                        if (file.getDisplayName() != null)
                        {
                            fileName01 = file.getDisplayName();
                        }
                        if (reqFile.getDisplayName() != null)
                        {
                            fileName02 = reqFile.getDisplayName();
                        }
                        logger.error("Auto selected required file for '" + file.getFilename() + "' (" + fileName01 + ") : '" + reqFile.getFilename() + "' (" + fileName02 + ")");

                        String msg = translationCore.translate("required.file.selected", new String[]{fileName01, fileName02});

                        MessageDialog.createWarningDialog(msg, getParentDialog()).setVisible(true);
                        // The required file's flag ends up equal to selectForInstall as it stands
                        // after the exclusive check.
                        reqFile.setInstallFlag(selectForInstall);
                    }
                    else
                    {
                        reqFile.setInstallFlag(false);
                    }
                }
                else
                {
                    // A required file missing from the model only produces a warning; the
                    // dependent file stays selected.
                    String msg = translationCore.translate("required.file.not.found.", new String[]{file.getFilename(), rf});
                    MessageDialog.createWarningDialog(msg, getParentDialog()).setVisible(true);
                }
            }

            // The Next button state and the tree are refreshed after every change to a changeable
            // file.
            updateInstallButtonStatus();

            getTreePanel().repaint();
            getTreePanel().updateUI();
        }
    }

    private java.awt.Dialog getParentDialog()
    {
        return parentDialog;
    }

    /**
     * Built once as a single column: stage label, Next and Previous stage buttons, then select-all
     * and deselect-all after a 35 pixel gap; the weighty of 1.0 on the last row pushes all rows to
     * the top.
     */
    private JPanel getStageControlPanel()
    {

        if (stageControlPanel == null)
        {
            stageControlPanel = new JPanel();
            stageControlPanel.setLayout(new GridBagLayout());

            int row = 0;
            stageControlPanel.add(lblStage, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
            stageControlPanel.add(getNextStageButton(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
            stageControlPanel.add(getPreviousStageButton(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));

            stageControlPanel.add(getSelectAllButton(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(35, 10, 0, 10), 0, 0));
            stageControlPanel.add(getDeselectAllButton(), new GridBagConstraints(0, ++row, 1, 1, 0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        }

        return stageControlPanel;
    }

    private JButton getSelectAllButton()
    {
        if (selectAll == null)
        {
            selectAll = new JButton(translationCore.translate("select all"));
            selectAll.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    doSelectAll();
                }
            });
        }
        return selectAll;
    }

    /**
     * For each non-hidden file, exclusive files are cleared and listed, files whose current
     * version equals the string "failed" are cleared and listed, and all others are flagged; up to
     * two information dialogs then list the skipped files. It sets flags directly without
     * onFileSelectionChanged, and enables Next as soon as the model has any file.
     */
    private void doSelectAll()
    {
        logger.debug("select all");
        StringBuffer exclusiveFilesMsg = null;
        StringBuffer failedCurrentVersionFilesMsg = null;
        for (final FileToInstall fileToInstall : getTreeModel().getAllFiles())
        {
            if (!fileToInstall.isHidden())
            {
                if (fileToInstall.isExclusive())
                {
                    fileToInstall.setInstallFlag(false);

                    exclusiveFilesMsg = (exclusiveFilesMsg == null ? new StringBuffer() : exclusiveFilesMsg);
                    exclusiveFilesMsg.append("\n"+"   - ");
                    exclusiveFilesMsg.append(fileToInstall.getFilename());
                    exclusiveFilesMsg.append(", v");
                    exclusiveFilesMsg.append(fileToInstall.getNewVersion());
                }
                else
                {
                    if (fileToInstall.getCurrentVersion() != null && fileToInstall.getCurrentVersion().equals("failed"))
                    {
                        fileToInstall.setInstallFlag(false);

                        failedCurrentVersionFilesMsg = (failedCurrentVersionFilesMsg == null ? new StringBuffer() : failedCurrentVersionFilesMsg);
                        failedCurrentVersionFilesMsg.append("\n"+"   - ");
                        failedCurrentVersionFilesMsg.append(fileToInstall.getFilename());
                    }
                    else
                    {
                          fileToInstall.setInstallFlag(true);
                    }
                }
            }
            getTreePanel().repaint();
            wizardDialog.setNextButtonEnabled(true);
        }

        // Each message is the translated header, one indented line per file, a blank line and the
        // translated footer.
        if (exclusiveFilesMsg != null)
        {
            exclusiveFilesMsg.insert(0, translationCore.translate("found_exclusive_file_header"));
            exclusiveFilesMsg.append("\n"+"\n");
            exclusiveFilesMsg.append(translationCore.translate("found_exclusive_file_footer"));

            JOptionPane.showMessageDialog(this, exclusiveFilesMsg.toString(), translationCore.translate("found_exclusive_file_title"), JOptionPane.INFORMATION_MESSAGE);
        }

        if (failedCurrentVersionFilesMsg != null)
        {
            failedCurrentVersionFilesMsg.insert(0, translationCore.translate("found_failed_file_header"));
            failedCurrentVersionFilesMsg.append("\n"+"\n");
            failedCurrentVersionFilesMsg.append(translationCore.translate("found_failed_file_footer"));

            JOptionPane.showMessageDialog(this, failedCurrentVersionFilesMsg.toString(), translationCore.translate("found_failed_file_title"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Clears the flag of every file in the model, hidden or not, and disables Next when the model
     * has at least one file.
     */
    private JButton getDeselectAllButton()
    {
        if (deselectAll == null)
        {
            deselectAll = new JButton(translationCore.translate("deselect all"));
            deselectAll.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    logger.debug("deselect all");
                    for (final FileToInstall selFile : getTreeModel().getAllFiles())
                    {
                        selFile.setInstallFlag(false);
                        getTreePanel().repaint();
                        wizardDialog.setNextButtonEnabled(false);
                    }
                }
            });
        }
        return deselectAll;
    }

    /**
     * The panel is removed first so re-adding it never duplicates it; with one stage or none it
     * stays removed and the wizard's Next label is reset.
     */
    private void updateStageInfo()
    {
        remove(getStageControlPanel());
        // For more than one stage the label reads "Stage X of N" with X = getStageNrAgainstTotal +
        // 1; for example a result of 1 with three stages gives "2" and "3".
        if (updatePackage.getAvailableStages().size() > 1)
        {
            add(getStageControlPanel(), BorderLayout.EAST);

            // A neighbour stage number of -1 means there is none, so the matching button is
            // disabled.
            getNextStageButton().setEnabled(updatePackage.getNextStage(currentStage) != -1);
            getPreviousStageButton().setEnabled(updatePackage.getPreviousStage(currentStage) != -1);
            getSelectAllButton().setEnabled(true);
            getDeselectAllButton().setEnabled(true);

            String lblTxt = null;
            if (currentStage != -1)
            {
                int seq = updatePackage.getStageNrAgainstTotal(currentStage) + 1;
                int total = updatePackage.getAvailableStages().size();

                lblTxt = translationCore.translate("Stage %P% of %P%", new String[]{Integer.toString(seq), Integer.toString(total)});
            }
            else
            {
                lblTxt = translationCore.translate("No stage info available.");
            }

            lblStage.setText(lblTxt);

            if (wizardDialog != null)
            {
                wizardDialog.setNextButtonLabel(translationCore.translate("Install this stage"));
                wizardDialog.setNextButtonIcon(ImageLoader.getImageIcon("/images/update/gear_run.png"));
            }
        }
        else if (wizardDialog != null)
        { // no stages found
            wizardDialog.resetNextButtonLabel();
        }
    }

    /**
     * Next is enabled only while at least one file is selected; nothing happens without a wizard.
     */
    private void updateInstallButtonStatus()
    {
        if (wizardDialog != null)
        {
            int cnt = getFilesSelectedForInstallCount(); // number of files selected to be installed
            wizardDialog.setNextButtonEnabled(cnt > 0);
        }
    }

    /**
     * Reloads with cached versions; since reloading replaces the model, current selections are
     * lost, so the user is asked first when any exist and No returns without reloading or
     * refreshing the stage info.
     */
    private void loadFilesForNextStage()
    {
        int nextStage = updatePackage.getNextStage(currentStage);

        if (nextStage == -1)
        {
            MessageDialog.showInfoDialog(translationCore.translate("No more install stages."), getParentDialog());
        }
        else
        {
            int cnt = getFilesSelectedForInstallCount();
            if (cnt > 0)
            {
                // The confirmation is owned by the wizard's parent dialog, not by this panel's
                // parentDialog.
                MessageDialog dlg = MessageDialog.createConfirmDialog(translationCore.translate("warning selected files"), wizardDialog.getParentDialog());
                dlg.setVisible(true);
                if (dlg.isNoPressed())
                {
                    return;
                }
            }
            reloadFileList(false, nextStage);
        }

        updateStageInfo();
    }

    /**
     * Moves back one stage with cached versions and, unlike the next-stage path, without asking
     * about current selections.
     */
    private void loadFilesForPreviousStage()
    {
        int prevStage = updatePackage.getPreviousStage(currentStage);

        if (prevStage == -1)
        {
            MessageDialog.showInfoDialog(translationCore.translate("No more install stages."), getParentDialog());
        }
        else
        {
            reloadFileList(false, prevStage);
        }

        updateStageInfo();

    }

    /**
     * Two left clicks on the same node less than 500 ms apart toggle the file; for example clicks
     * at 1000 and 1300 ms toggle it, while a click on another node starts a new pair. The state is
     * cleared after a toggle so a third click starts over.
     */
    @Override
    public void onNodeLeftClicked(FileVersionInfoNode node, MouseEvent e)
    {
        if (System.currentTimeMillis() - lastClick < 500 && lastClickedFileNode == node)
        { // double click
            // The node's version info is cast to FileToInstall, so the tree's nodes are expected
            // to carry FileToInstall objects.
            FileToInstall file = (FileToInstall) node.getVersionInfo();
            if (file != null)
            {
                onFileSelectionChanged(file);
            }

            getTreePanel().repaint();
            getTreePanel().updateUI();

            lastClickedFileNode = null;
            lastClick = 0;
        }
        else
        {
            lastClick = System.currentTimeMillis();
            lastClickedFileNode = node;
        }

    }

    /**
     * Right clicks are ignored.
     */
    @Override
    public void onNodeRightClicked(FileVersionInfoNode node, MouseEvent e)
    {
    }

}
