/*
 * Holds a minimum and a maximum as strings together with an error flag. The int constructor
 * formats both bounds as decimal text, and the divided getters parse them back and scale them to
 * two decimal places.
 */
package com.ralletor.plugin.projector.xlm.dao.applicator;

public class LimitsProperties2 
{
	private String minimum;
	private String maximum;
	private boolean error;
	
	public LimitsProperties2(String min, String max, boolean error)
	{
		this.setMinimum(min);
		this.setMaximum(max);
		this.setError(error);
	}
	
	public LimitsProperties2(int min, int max, boolean error)
	{
		this.setMaximum(String.format("%d", max));
		this.setMinimum(String.format("%d", min));
		this.setError(error);
	}
	
	public String getMininum()
	{
		return minimum;
	}
	
	public String getMaximum()
	{
		return maximum;
	}
	
	String getError()
	{
		// The flag is encoded as "1" for true and "0" for false.
		return this.error ? new String("1") : new String("0");
	}
	
	public String getMininumDivided(int devider)
	{
		// The bound must parse as an integer, or NumberFormatException is thrown. For example,
		// minimum "150" with devider 100 gives "1.50".
		double value = Integer.valueOf(minimum);
		double returnValue = (value / (devider * 1.0));
		
		return String.format("%2.2f", returnValue);
	}
	
	public String getMaximumDivided(int devider)
	{
		double value = Integer.valueOf(maximum);
		double returnValue = (value / (devider * 1.0));
		
		return String.format("%2.2f", returnValue);		
	}
	
	public void setMinimum(String min)
	{
		this.minimum = min;
	}
	
	public void setMaximum(String max)
	{
		this.maximum = max;
	}
	
	public void setError(boolean error)
	{
		this.error = error;
	}
}
