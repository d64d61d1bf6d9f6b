/*
 * Rename dialog whose text input is an XLMValidatingTextField, so a new name may also contain
 * square brackets. The field is created lazily in getTextInput.
 */
package com.ralletor.plugin.projector.xlm.core.ui;

import com.ralletor.ptoolset.core.ui.input.RenameDialog;

import java.awt.Dimension;

public class XLMRenameDialog extends RenameDialog
{

	private static final long	serialVersionUID	= -3005366543667524456L;

	// ---------------------------------------------------------------------
	//
	// Constructors
	//
	// ---------------------------------------------------------------------

	public XLMRenameDialog()
	{
	   super();
	}

	public XLMRenameDialog(int maximumLength)
	{
		super(maximumLength);
	}

	// ---------------------------------------------------------------------
	//
	// Protected Methods
	//
	// ---------------------------------------------------------------------

	protected void  getTextInput(int maximumLength) 
	{
		// The field is built only once. Later calls keep the existing field and ignore the
		// maximumLength they are given.
		if (textInput == null) 
		{
			if (maximumLength > 0) 
			{
				textInput = new XLMValidatingTextField(maximumLength, "");

				// With a positive limit, equal minimum, maximum and preferred sizes fix the field
				// at 148x24. A zero or negative limit uses the no-argument field with default
				// sizing.
				textInput.setMaximumSize(new Dimension(148, 24));
				textInput.setMinimumSize(new Dimension(148, 24));
				textInput.setPreferredSize(new Dimension(148, 24));
			} 
			else 
			{
				textInput = new XLMValidatingTextField();
			}
		}
	}
}
