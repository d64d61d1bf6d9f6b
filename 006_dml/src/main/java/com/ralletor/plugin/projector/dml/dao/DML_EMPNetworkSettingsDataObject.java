/*
 * Network settings child of an EMP, with Art-Net enabled and supported. Each overridden set or
 * apply method first lets the parent class handle the value, then mirrors it into the matching
 * network.* setting of the parent EMP data object, so those settings stay in step with this child.
 * The parent is looked up lazily and cached; with no parent nothing is mirrored.
 * applyIPAddressForEC derives the EMP address from a controller address by adding 100 to its last
 * byte and applies it.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.plugin.projector.dml.dao.applicator.DML_EMPNetworkSettingsDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractDataObject;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DML_EMPNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject {
	private static final long serialVersionUID = 1L;

	static {
		// Makes ApplyFactory use this applicator for this class, registered once at class load.
		ApplyFactory.getInstance().registerApplicator(DML_EMPNetworkSettingsDataObject.class, DML_EMPNetworkSettingsDataObjectApplicator.class);
	}

	/**
	 * Cached parent, filled in by getEMP on first use.
	 */
	private DML_EMPDataObject parentEMP = null;

	public DML_EMPNetworkSettingsDataObject() {
		super();

		setArtNetEnabled(true);
	}

	private DML_EMPDataObject getEMP() {	// do we have the parent EMP DAO?
		// A parent of another type throws IllegalStateException; with no parent null is returned
		// and nothing is cached, so a later call looks again.
		if (parentEMP == null) {
			AbstractDataObject parent = getParent();
			if (parent == null) {
				return null;
			}
			if (!(parent instanceof DML_EMPDataObject)) {
				throw new IllegalStateException("Parent is not an EMP dataobject but a "
						+ parent.getClass().getName());
			}
			parentEMP = (DML_EMPDataObject)parent;
		}
		return parentEMP;
	}

	@Override
	public boolean isArtNetSupported() {
		return true;
	}

	/*
	 * IF NETWORK SETTINGS ARE APPLIED TO AN EMP DIRECTLY, ALSO UPDATE THE EMPs
	 * DEFAULT GATEWAY SETTING.
	 */
	@Override
	public void setDefaultGateway(String gateway) {
		super.setDefaultGateway(gateway);
		if (getEMP() != null) {
			getEMP().setSetting(DML_EMPDataObject.SETTING_BK_DEFAULT_GATEWAY, gateway);
		}
	}

	@Override
	public void applyDefaultGateway(String gateway) throws ApplyException {
		// Mirrored only after the parent apply returns; if it throws, the EMP setting keeps its
		// old value.
		super.applyDefaultGateway(gateway);
		if (getEMP() != null) {
			getEMP().setSetting(DML_EMPDataObject.SETTING_BK_DEFAULT_GATEWAY, gateway);
		}
	}

	@Override
	public void setDHCPEnabled(boolean on) {
		super.setDHCPEnabled(on);
		if (getEMP() != null) {
			getEMP().setSetting(DML_EMPDataObject.SETTING_BK_DHCP_ENABLED, on);
		}
	}

	@Override
	public void applyDHCPEnabled(boolean on) throws ApplyException {
		super.applyDHCPEnabled(on);
		if (getEMP() != null) {
			getEMP().setSetting(DML_EMPDataObject.SETTING_BK_DHCP_ENABLED, on);
		}
	}

	/*
	 * when ip address changes, also change it in the dataobject of the EMP
	 */
	@Override
	public void setIPAddress(String ipaddress) {
		super.setIPAddress(ipaddress);
		if (getEMP() != null) {
			getEMP().setSetting(DML_EMPDataObject.SETTING_BK_IP_ADDRESS, ipaddress);
		}
	}

	@Override
	public void applyIPAddress(String ipaddress) throws ApplyException {
		super.applyIPAddress(ipaddress);
		if (getEMP() != null) {
			getEMP().setSetting(DML_EMPDataObject.SETTING_BK_IP_ADDRESS, ipaddress);
		}
	}

	@Override
	public void applySubnetMask(String mask) throws ApplyException {
		super.applySubnetMask(mask);
		if (getEMP() != null) {
			getEMP().setSetting(DML_EMPDataObject.SETTING_BK_SUBNET_MASK, mask);
		}
	}

	@Override
	public void setSubnetmask(String mask) {
		super.setSubnetmask(mask);
		if (getEMP() != null) {
			getEMP().setSetting(DML_EMPDataObject.SETTING_BK_SUBNET_MASK, mask);
		}
	}

	@Override
	public void setIPPort(int port) {
		// The port is mirrored on set only, as this class has no apply override for it.
		super.setIPPort(port);
		if (getEMP() != null) {
			getEMP().setSetting(DML_EMPDataObject.SETTING_BK_IP_PORT, port);
		}
	}

	// custom auto-detection of IP address: EMP applied IP will be the EC IP + 100
	public void applyIPAddressForEC(String ecIPAddress) throws ApplyException, UnknownHostException {
		InetAddress ecInet = InetAddress.getByName(ecIPAddress);
		byte[] ecAddressBytes = ecInet.getAddress();

		// The mask is needed because bytes are signed: a last byte of 200 is held as -56 and only
		// compares as 200 after masking, so it throws. Values up to 100 pass, keeping the sum at
		// most 200.
		if ((ecAddressBytes[3] & 0xFF) > 100) {
			throw new ApplyException("Last byte of EC IP address cannot be bigger than 100.");
		}
		// Example: last byte 10 gives 110 and 100 gives 200; 200 overflows the signed byte to -56,
		// which getByAddress reads back as 200. The first three bytes stay the controller's.
		byte[] empAddressBytes = new byte[4];
		System.arraycopy(ecAddressBytes, 0, empAddressBytes, 0, ecAddressBytes.length);
		empAddressBytes[3] = (byte)(ecAddressBytes[3] + 100);

		InetAddress empAddress = InetAddress.getByAddress(empAddressBytes);
		getLogger().debug("Applying EMP address to " + empAddress.getHostAddress()
				+ ", based on EC address (" + ecInet.getHostAddress());
		// Going through applyIPAddress also mirrors the new address into the parent EMP.
		applyIPAddress(empAddress.getHostAddress());
	}
}
