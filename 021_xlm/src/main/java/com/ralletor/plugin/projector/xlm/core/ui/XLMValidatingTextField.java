/*
 * Text field that keeps the base class's character check and also accepts '[' and ']'.
 */
package com.ralletor.plugin.projector.xlm.core.ui;

import com.ralletor.toolset.core.ui.ToolsetValidatingTextField;

public class XLMValidatingTextField extends ToolsetValidatingTextField 
{

	private static final long	serialVersionUID	= 7689613262928433578L;


	// ---------------------------------------------------------------------
	//
	// Constructors
	//
	// ---------------------------------------------------------------------

	public XLMValidatingTextField() 
	{
	}

	public XLMValidatingTextField(int maxLen, String initValue) 
	{
		super(maxLen, initValue);
	}


	// ---------------------------------------------------------------------
	//
	// Protected Methods
	//
	// ---------------------------------------------------------------------

	@Override
	protected boolean	supportedChar(char c) 
	{
		// A character passes if the base check accepts it or if it is a square bracket. The base
		// rule therefore cannot reject brackets.
		return super.supportedChar(c) || (c == ']' || c == '[');			
	}

	

}
