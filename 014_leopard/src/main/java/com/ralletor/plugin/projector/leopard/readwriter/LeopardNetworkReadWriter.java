/*
 * Reads and writes a projector's network settings over a LeopardConnector, sending one named
 * command per setting. A query carries the data "?" and takes the device's reply, while a write
 * carries "= " followed by the value. The level string picks a single branch by substring match,
 * tested in a fixed order, so the first matching key wins. Within a branch a ConnectionException
 * is held, then logged and rethrown after the branch, so a failed read leaves the DAO untouched.
 * The one-argument overloads always throw IllegalStateException.
 */
package com.ralletor.plugin.projector.leopard.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.leopard.comm.LeopardCommand;
import com.ralletor.plugin.projector.leopard.comm.LeopardConnector;
import com.ralletor.plugin.projector.leopard.dao.LeopardNetworkSettingsDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class LeopardNetworkReadWriter extends ProjectorNetworkReadWriter {

    /**
     * Queries the one setting chosen by the level and stores the reply on the DAO. The dao must be
     * a LeopardNetworkSettingsDataObject because it is cast before any branch runs. A level
     * matching no key is only logged: nothing is thrown and the DAO is left unchanged.
     */
    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException,
        ConnectionException, ApplyException {

        ConnectionException error = null;

        LeopardCommand command = new LeopardCommand();
        // The "?" makes every command sent by this method a query; each branch changes only the
        // command name.
        command.setData("?");

        LeopardConnector connector =
            (LeopardConnector) getConnector(((LeopardNetworkSettingsDataObject) dao).getProjector());

        // contains() is a substring test, so a level such as "read.net.ipaddr" also selects this
        // branch; branches are tried top-down and only the first match runs.
        if (level.contains("net.ipaddr")) {

            try {
                command.setCommand("net.ipaddr");

                // The connector returns the command object that holds the reply, which is then
                // read through getReceivedData.
                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                ((LeopardNetworkSettingsDataObject) dao).setIPAddress(retrievedValue);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("net.subnet")) {

            try {
                command.setCommand("net.subnet");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                ((LeopardNetworkSettingsDataObject) dao).setSubnetmask(retrievedValue);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("net.gateway")) {

            try {
                command.setCommand("net.gateway");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                ((LeopardNetworkSettingsDataObject) dao).setDefaultGateway(retrievedValue);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("net.dhcp")) {

            try {
                command.setCommand("net.dhcp");

                command = connector.send(command);
                String retrievedValue = command.getReceivedData();

                // A null or "NA" reply becomes 0, so DHCP reads as disabled. For example "1" gives
                // enabled, while "0", "NA" or "2" give disabled. Any other non-numeric reply
                // throws NumberFormatException, which the ConnectionException handler does not
                // catch.
                int value = new Integer(retrievedValue == null || retrievedValue.equals("NA") ? "0" : retrievedValue);
                boolean isDHCP = false;

                if (value == 1) {
                    isDHCP = true;
                }

                ((LeopardNetworkSettingsDataObject) dao).setDHCPEnabled(isDHCP);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else if (level.contains("eco.net.pow")) {
            // special Leopard setting
            try {

                command.setCommand("eco.net.pow");

                command = connector.send(command);
                // The raw reply is stored under the generic key "eco.net.pow", the same key
                // writeSettings reads back.
                String retrievedValue = command.getReceivedData();

                ((LeopardNetworkSettingsDataObject) dao).setSetting("eco.net.pow", retrievedValue);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else {

            getLogger().error("level '" + level + "' is not supported for Leopard");

        }

        // Only the branch that ran can have set error, so at most one failure is logged, and the
        // original exception is rethrown to the caller.
        if (error != null) {
            logSettingReadError(level, error);
            throw error;
        }

    }

    /**
     * @deprecated replaced by {@link #readSettings(AbstractDataObject, String)}
     */
    public void readSettings(NetworkSettingsDataObject dao) throws ApplyException, ConnectionException {

        // Always fails; callers must pass a level to the two-argument readSettings.
        throw new IllegalStateException("Should not call this.");

    }

    /**
     * Writes values from the DAO to the device. Unlike readSettings, an unsupported level throws
     * IllegalStateException instead of only logging.
     */
    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException,
        ConnectionException, ApplyException {

        ConnectionException error = null;

        LeopardCommand command = new LeopardCommand();
        // Each branch replaces this "?" with "= value" before sending, so this method never sends
        // a query.
        command.setData("?");

        LeopardConnector connector =
            (LeopardConnector) getConnector(((LeopardNetworkSettingsDataObject) dao).getProjector());

        // Sends IP address, subnet mask, gateway and DHCP in that order, one command each. A
        // ConnectionException stops the sequence: settings already sent stay applied on the device
        // and the later ones are skipped.
        if (level.contains("all")) {
            String dataIP = ((LeopardNetworkSettingsDataObject) dao).getIPAddress();
            String dataSubnet = ((LeopardNetworkSettingsDataObject) dao).getSubnetmask();
            String dataGateway = ((LeopardNetworkSettingsDataObject) dao).getDefaultGateway();
            boolean dataDHCP = ((LeopardNetworkSettingsDataObject) dao).isDHCPEnabled();

            try {
                command.setCommand("net.ipaddr");
                command.setData("= " + dataIP);
                command = connector.send(command);

                command.setCommand("net.subnet");
                command.setData("= " + dataSubnet);
                command = connector.send(command);

                command.setCommand("net.gateway");
                command.setData("= " + dataGateway);
                command = connector.send(command);

                // The boolean goes out as a digit, "= 1" or "= 0", matching the "1" that
                // readSettings treats as enabled.
                command.setCommand("net.dhcp");
                if (dataDHCP) {
                    command.setData("= 1");
                }
                else {
                    command.setData("= 0");
                }
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("eco.net.pow")) {
            // special Leopard setting
            try {
                // The value comes from the generic setting store under the same key readSettings
                // fills.
                String data = ((LeopardNetworkSettingsDataObject) dao).getSetting("eco.net.pow");
                command.setCommand("eco.net.pow");
                command.setData("= "+data);
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else {
            getLogger().error("level '" + level + "' is not yet supported for Leopard");
            throw new IllegalStateException("NYI");
        }

        if (error != null) {
            // Write failures use the same logging helper as reads, with a message naming the
            // level, then the exception is rethrown.
            logSettingReadError("Error while writing data for '" + level + "'", error);
            throw error;
        }

    }

    /**
     * @deprecated replaced by {@link #writeSettings(AbstractDataObject, String)}
     */
    public void writeSettings(ProjectorNetworkSettingsDataObject networkDAO) throws ApplyException,
        ConnectionException {

        // Always fails; callers must use writeSettings with a level.
        throw new IllegalStateException("Should not call this.");

    }

}
