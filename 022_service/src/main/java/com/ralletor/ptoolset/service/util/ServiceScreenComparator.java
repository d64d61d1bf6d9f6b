/*
 * Orders service screens by screen group, then screen name, by comparing the two joined strings.
 */
package com.ralletor.ptoolset.service.util;

import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;

import java.io.Serializable;
import java.util.Comparator;

public class ServiceScreenComparator implements Comparator<ServiceScreenDAO>, Serializable {

	public int compare(ServiceScreenDAO ss01, ServiceScreenDAO ss02) {
		// The parts are joined directly, so "ab"+"c" and "a"+"bc" compare equal.
		return (ss01.getScreenGroup()+ss01.getScreenName()).compareTo(ss02.getScreenGroup()+ss02.getScreenName());
	}
}
