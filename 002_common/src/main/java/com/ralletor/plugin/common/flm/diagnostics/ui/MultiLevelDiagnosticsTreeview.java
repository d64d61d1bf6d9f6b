package com.ralletor.plugin.common.flm.diagnostics.ui;

import com.ralletor.plugin.common.flm.diagnostics.DiagnosticElement;
import com.ralletor.ptoolset.diagnostics.ui.DiagnosticsCustomMutableTreeNode;
import com.ralletor.ptoolset.diagnostics.ui.DiagnosticsTreeview;

import java.awt.Color;

import javax.swing.tree.DefaultTreeModel;

/**
 * Tree view that groups diagnostic elements under category nodes, marking nodes with a warning or
 * error status.
 */
public class MultiLevelDiagnosticsTreeview extends DiagnosticsTreeview
{
	/**
	 * Adds a diagnostic element as a node under its category.
	 * 
	 * @param element
	 * 				the diagnostic element to add
	 */
	public void addDiagnosticElement(DiagnosticElement element)
	{
		// The element name serves as both node ID and label, so names must be unique within a
		// tree.
		addItemWithParent(
				  element.getCategory()
				, element.getName()
				, element.getName()
				, element.getValueDescription()
				, element.getMinDescription()
				, element.getMaxDescription()
				, element.getMessage());
	}

	/**
	 * Add a leaf node to the TreeView
     *
	 * @param parentKey
	 * 				Generates a subcategory for current elements. This key is required to avoid creating duplicate categories
	 * @param objectID
	 * 				Is used as a unique code to identify a specific node.
	 * @param objectName
	 * 				The label of this node
	 * @param objectValue
	 * 				The value for this node
	 * @param minimumText
	 * 				The message of the min node
	 * @param maximumText
	 * 				The message of the max node
	 * @param message
	 * 				status message
	 */
	private void addItemWithParent(Object parentKey, Object objectID, String objectName, String objectValue, String minimumText, String maximumText, String message)
    {
		DiagnosticsCustomMutableTreeNode objectNode = createNode(objectID, objectName, objectValue);
		
		// -- Add min value node
		if (minimumText != null && !minimumText.trim().equals(""))
		{
			DiagnosticsTreeview.MinValueTreeNode minNode = new DiagnosticsTreeview.MinValueTreeNode(this, objectNode);
			minNode.setValue(minimumText);
			minNode.setLabelWidth(365);
			minNode.setColor(Color.BLACK);
			objectNode.add(minNode);
		}
	
		// -- Add max value node
		if (maximumText != null && !maximumText.trim().equals(""))
		{
			DiagnosticsTreeview.MaxValueTreeNode maxNode = new DiagnosticsTreeview.MaxValueTreeNode(this, objectNode);
			maxNode.setValue(maximumText);
			maxNode.setLabelWidth(365);
			maxNode.setColor(Color.BLACK);
			objectNode.add(maxNode);
		}
	
		DiagnosticsCustomMutableTreeNode parentNode = getParentNode(parentKey);		
		if (parentNode != null)
		{
			// The category node is added to the root again on every call; it can be re-added
			// because it is the same node each time.
			getRootNode().add(parentNode);
			parentNode.add(objectNode);
		}
		else
		{
			getRootNode().add(objectNode);				
		}
		
		// The status match ignores case; message must not be null or this throws.
		if (message.equalsIgnoreCase("warning"))
		{
			objectNode.setWarning(true);
		}
		
		if (message.equalsIgnoreCase("error"))
		{
			objectNode.setError(true);
			
			if (parentNode != null)
			{
				// An error also flags the category node, so the problem shows on the collapsed
				// category.
				parentNode.setError(true);
			}
		}
	
		// The model is rebuilt after each element so the tree shows the new node straight away.
		treeModel = new DefaultTreeModel(getRootNode());
		diagnosticsTree.setModel(treeModel); 				
    }
	
	/**
	 * Returns the existing category node for this key, or a new one when none exists yet; a null
	 * key gives null, so the element goes straight under the root. A non-null key must be a
	 * String.
	 */
	private DiagnosticsCustomMutableTreeNode getParentNode(Object parentKey)
	{
		DiagnosticsCustomMutableTreeNode parentNode = searchTreeForObject(parentKey);
		
		if (parentKey != null && parentNode == null)
		{
			parentNode = new DiagnosticsCustomMutableTreeNode(parentKey, (String)parentKey);				
		}		
		
		return parentNode;
	}
}
