package com.ralletor.plugin.projector.dml.utils;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.jni.jwinreg.JWinReg;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.util.lang.EncryptionException;
import com.ralletor.util.lang.HostInfo;
import com.ralletor.util.lang.StringEncryption;

/**
 * This class will check if the number of {@link DMLDataObject}'s is not
 * exceeding a certain limit, if so, and the hardware does not have a mediawing
 * installed, it will show an error message.
 * 
 * 
 */
public class BarKeeperChecker implements ProjectionConfigurationActivationListener {

    private static final String KEYPATH = "l+Ng7Cf3BsUkS+wGX9/1neS3uLMSxKl7IiZJjAfY5AZtyRp5Tc0AfPI8WKitisbK6eI1AydqlBsyru+QVunwArwNMyYepj2oxBQT3kErPq4="; //$NON-NLS-1$

    /**
     * The maximum number of DMLs which is allowed to exist in a configuration
     * on a small scale deployment.
     */
    private static final int MAX_UNITS_SMALL_SCALE = 6;

    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    private Boolean mediawingHost;
    private static BarKeeperChecker instance;

    /**
     * Hidden because of singleton pattern.
     */
    private BarKeeperChecker() {
    }

    /**
     * @return the single instance of this class.
     */
    public static BarKeeperChecker getInstance() {
        // The instance is created lazily on first call and then reused, so the cached host result
        // is shared by all callers.
        if (instance == null) {
            instance = new BarKeeperChecker();
        }
        return instance;
    }

    /**
     * @return <code>true</code> if this workstation is a mediawing or
     *         <code>false</code> otherwise.
     */
    public boolean isMediawing() {
        // The host check runs once per instance and the answer is cached, so later registry
        // changes are not seen until restart.
        if (mediawingHost == null) {
            if (HostInfo.isWindowsOS()) {
                JWinReg winRegInst = new JWinReg();
                String keyPath = null;
                try {
                    StringEncryption encryption = new StringEncryption();
                    // The registry key path is kept encrypted and only decrypted here. If
                    // decryption fails, keyPath stays null and the host is treated as not a
                    // mediawing.
                    keyPath = encryption.decrypt(KEYPATH);
                }
                catch (EncryptionException e) {
                    System.err.println("ERROR: failed to decrypt keypath."); //$NON-NLS-1$
                }
                // Both a missing key and a failed decryption give false; only an existing key
                // gives true.
                if (keyPath != null && winRegInst.isKeyExist(2, keyPath)) {
                    mediawingHost = new Boolean(true);
                }
                else {
                    mediawingHost = new Boolean(false);
                }
            }
            else {
                // Non-Windows hosts have no registry to query and are never a mediawing.
                mediawingHost = new Boolean(false);
            }
        }
        return mediawingHost;
    }

    /**
     * @return <code>true</code> if the maximum number of DMLs is exceeded,
     *         <code>false</code> otherwise.
     */
    public boolean checkDMLCountExceeded() {
        if (!isMediawing() && hasDMLLimit()) {
            Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
            if (config == null) {
                return false; // no active configuration found.
            }
            ToolsetConfigurationDataBean bean = config.getBean();
            int cnt = 0;

            // Only DMLDataObject instances are counted; other device types do not take part in the
            // limit.
            for (AbstractDeviceDataObject device : bean.getDevices()) {
                if (device instanceof DMLDataObject) {
                    cnt++;
                }
            }
            // Reaching the small-scale maximum already counts as exceeded: 6 DMLs gives true here,
            // while checkConfiguration still accepts 6.
            return cnt >= MAX_UNITS_SMALL_SCALE;
        }
        return false; // not exceeded.
    }

    /**
     * @param dmlCnt
     *            this is the number of additional dmls which should be added to
     *            the projector.
     * @return <code>true</code> if the maximum number of DMLs is not exceeded,
     *         <code>false</code>
     *         otherwise.
     */
    public boolean checkCanAdd(int dmlCnt) {
        if (!isMediawing() && hasDMLLimit()) {
            Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
            // Without an active configuration nothing is counted, so adding is allowed.
            if (config == null) {
                return true;
            }
            ToolsetConfigurationDataBean bean = config.getBean();
            int cnt = 0;

            for (AbstractDeviceDataObject device : bean.getDevices()) {
                if (device instanceof DMLDataObject) {
                    cnt++;
                }
            }
            // The new units are added to the current count before comparing: 4 present plus 2
            // requested is 6, allowed when the limit is 6 or more.
            int total = cnt + dmlCnt;
            // This compares against getDMLLimit, not MAX_UNITS_SMALL_SCALE, unlike the other two
            // checks.
            return total <= getDMLLimit();
        }
        return true;
    }

    /**
     * @return -1 if there is no maximum number of DML's, otherwise the maximum
     *         number of DML's.
     */
    public int getDMLLimit() {
        /* If there is no maximum */
        return -1;
    }

    /**
     * @return <code>true</code> if there is a maximum number of DML's,
     *         <code>false</code> otherwise.
     */
    public boolean hasDMLLimit() {
        // getDMLLimit always returns -1 here, so this is always false and every check below takes
        // its permissive branch without reading the registry-based host result or the
        // configuration.
        return getDMLLimit() != -1;
    }

    /**
     * Checks a configuration on the number of {@link DMLDataObject}'s
     * 
     * @param config
     *            the configuration to check.
     * @return true if the configuration is ok, false otherwise.
     */
    public boolean checkConfiguration(Configuration config) {
        // A null configuration counts as acceptable, so activating nothing shows no error.
        if (config == null) {
            return true;
        }
        if (!isMediawing() && hasDMLLimit()) {
            ToolsetConfigurationDataBean bean = config.getBean();
            int cnt = 0;

            for (AbstractDeviceDataObject device : bean.getDevices()) {
                if (device instanceof DMLDataObject) {
                    cnt++;
                }
            }
            // Up to and including 6 DMLs is accepted; 7 fails.
            return cnt <= MAX_UNITS_SMALL_SCALE;
        }
        return true;
    }

    @Override
    public void onConfigurationActivated(Configuration previous, Configuration active) {
        if (!checkConfiguration(active)) {
            // Shown only when the newly active configuration fails checkConfiguration; the
            // previous configuration is not inspected.
            MessageDialog.showErrorDialog(translator.translate(
                    "This configuration contains too many DMLs. You are working in small deployment configuration. Move the configuration to a MediaWing or remove some of the DMLs."), null); //$NON-NLS-1$
        }
    }
}
