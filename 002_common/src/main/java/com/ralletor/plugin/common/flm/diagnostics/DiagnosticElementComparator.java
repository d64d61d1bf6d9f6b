package com.ralletor.plugin.common.flm.diagnostics;

import java.io.Serializable;
import java.util.Comparator;

/**
 * compare 2 diagnostic elements based on category and name, or on message
 *
 */
public class DiagnosticElementComparator  implements Comparator<DiagnosticElement>, Serializable {

	/**
	 * compare on category and name
	 */
	public static int SORT_CATEGORY_NAME = 0;
	/**
	 * compare on message
	 */
	public static int SORT_MESSAGE = 1;
	/**
	 * type of sort
	 */
	private int typeOfSort;
	
	/**
	 * create comparator with default sort-type
	 */
	public DiagnosticElementComparator() {
		this(SORT_CATEGORY_NAME);
	}
		
	/**
	 * create comparator with given sort type 
	 */
	public DiagnosticElementComparator(int sortType) {
		typeOfSort = sortType;
	}
	/**
	 * compare the 2 diagnostic elements based on the sort type
 	 * @param element01 diagnostic element
	 * @param element02 diagnostic element
	 * @return comparison result
	 */
	public int compare(DiagnosticElement element01, DiagnosticElement element02){
		// Stays 0 for an unknown sort type, so every element compares as equal and the sort keeps
		// the existing order.
		int compare = 0;
		
		if (typeOfSort == SORT_CATEGORY_NAME) {
			// Compares the concatenated category and name strings, so ("ab","c") and ("a","bc")
			// are equal; a null category or name becomes the text "null".
			compare = (element01.getCategory()+ element01.getName()).compareTo(element02.getCategory()+ element02.getName());
		} else  if (typeOfSort == SORT_MESSAGE) {
			// A null message on the first element throws NullPointerException.
			compare = (element01.getMessage()).compareTo(element02.getMessage());
		}
		
		return compare;
	}
}
