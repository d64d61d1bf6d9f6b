/*
 * Produces random strings of decimal digits with a fixed length, alone or in lists. Each instance
 * owns one character buffer that nextString refills and copies into a new String. Both list
 * methods build on nextString, and main prints samples of length 4.
 */
package com.ralletor.plugin.projector.hdx.service.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class RandomString {
	
	private final char[] buf;
	private final Random random = new Random();
	
    /**
     * The ten digit characters '0' to '9', filled by offsetting '0' by the index.
     */
    static private final char[] symbols = new char[10];
    static {
        for (int idx = 0; idx < 10; idx++)
            symbols[idx] = (char)('0' + idx);
    }
	
	public RandomString(int length) { 
		if (length < 1) 
			throw new IllegalArgumentException("length < 1: " + length); 
		
		// The length is fixed for the instance, so length 4 allows 10^4 = 10000 distinct strings.
		buf = new char[length]; 
	}
	
	/**
	 * 
	 * @return the next random string
	 */
    public String nextString() { 
    	for (int idx = 0; idx < buf.length; ++idx){ 
    		buf[idx] = symbols[random.nextInt(symbols.length)]; 
    	}
    	
    	return new String(buf); 
    }
	
	public List<String> getRandomGroup(int nbr) {
		List<String> group = new ArrayList<String>();
		
		for (int i = 0; i < nbr; i++)
			group.add(nextString());
		
		return group;
	}
	
	public List<String> getRandomUniqueGroup(int nbr) {
		Set<String> group = new HashSet<String>();
		
		// The set drops repeats, so the loop ends only once nbr distinct strings exist, which
		// needs nbr at most 10 to the power of the length; the list order follows the set's
		// iteration.
		while (group.size() < nbr)
			group.add(nextString());
		
		return new ArrayList<String>(group);
	}

	
	public static void main(String args[]) {
		RandomString rs = new RandomString(4);

		System.out.println("> " + rs.nextString());
		System.out.println("> " + rs.nextString());
		System.out.println("> " + rs.nextString());
		System.out.println("> " + rs.nextString());
		System.out.println("> " + rs.nextString());
		
		System.out.println(">> " + rs.getRandomGroup(5));
		System.out.println(">> " + rs.getRandomUniqueGroup(5));
	}

}
