/*
 * Orders LampInfoDAO objects by ascending refurb number; equal numbers compare as 0, so a stable
 * sort keeps their input order.
 */
package com.ralletor.ptoolset.service.ui.refurb;

import java.io.Serializable;
import java.util.Comparator;

public class LampInfoDAOComparator implements Comparator<LampInfoDAO>, Serializable {

	public int compare(LampInfoDAO lampInfo01, LampInfoDAO lampInfo02) {
		if (lampInfo01.getRefurbNbr() < lampInfo02.getRefurbNbr()) {
			return -1;
		} else if (lampInfo01.getRefurbNbr() > lampInfo02.getRefurbNbr()) {
			return 1;
		} else {
			return 0;
		}

	}

}
