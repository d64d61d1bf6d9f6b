/*
 * Parses one tab-separated diagnostics line: the whole line is kept as the text and the second
 * field becomes the type. The constants give the type names Info, Error, Debug and Warning.
 */
package com.ralletor.plugin.projector.dml.diagnostics;

import com.ralletor.ptoolset.diagnostics.ui.DiagnosticsItem;

import java.util.StringTokenizer;

public class EMPDiagnosticsItem extends DiagnosticsItem 
{
	public static final String	TYPE_INFO	= "Info";
	public static final String	TYPE_ERROR	= "Error";
	public static final String	TYPE_DEBUG	= "Debug";
	public static final String	TYPE_WARNING	= "Warning";

	public EMPDiagnosticsItem(String line) throws Exception 
	{
		super(line);
	}

	@Override
	protected void parse(String line) throws Exception 
	{
		// StringTokenizer skips empty fields. "x\tError\tmsg" gives type "Error". A line with no
		// tab, or "\tError", leaves the type unset. An empty line sets neither text nor type.
		StringTokenizer st = new StringTokenizer(line, "\t");
		if (st.hasMoreTokens())
		{
			text = line;

			st.nextToken();
			if (st.hasMoreTokens()) 
				type = st.nextToken();
		}
	}	
}
