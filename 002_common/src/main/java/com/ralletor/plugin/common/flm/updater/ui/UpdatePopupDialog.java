/*
 * Builds a popup dialog from a DOM element. The element's attributes supply the title and message,
 * each "button" descendant becomes a button whose action command carries its value, and each
 * "input" descendant becomes a labelled text field. The constructor parses the element, builds the
 * UI, enforces a minimum size and centres the dialog. Pressing any button records its value, hides
 * and disposes the dialog, copies the input values and then clears the internal maps. Afterwards,
 * callers read the outcome through getPressedButtonValue and getInputFieldValues.
 */
package com.ralletor.plugin.common.flm.updater.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.ui.MultiLingualButton;
import com.ralletor.afw.ui.MultiLingualLabel;
import com.ralletor.util.ui.ToolsetEntryPanel;
import com.ralletor.util.ui.ValidatingTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdatePopupDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = -4490996409442363080L;
	private String level;
	private String title;
	private String message;
	/**
	 * Keyed by button label, so a repeated name keeps only its last value. Being a HashMap, button
	 * order on screen need not follow the element order.
	 */
	private HashMap<String,String> buttons = new HashMap<String,String>();
	private HashMap<String,InputFieldSettings> inputFields = new HashMap<String,InputFieldSettings>();
	/**
	 * Stays null until a button is pressed, so a dialog closed any other way reports null.
	 */
	private String buttonValue;
	/**
	 * Stays null until closeDlg saves a copy; while it is null, getInputFieldValues reads the live
	 * text fields.
	 */
	private Map<String,String> inputValues;
	
	public UpdatePopupDialog(Element el, boolean modal) throws Exception {
		this.level = el.getAttribute("level");
		if (this.level==null) throw new Exception("Missing popup attribute '"+this.level+")");
		this.title = el.getAttribute("title");
		if (this.title==null) throw new Exception("Missing popup attribute '"+this.title+")");
		this.message = el.getAttribute("message");
		if (this.message==null) throw new Exception("Missing popup attribute '"+this.message+")");
		
		// getElementsByTagName matches all descendants, not only direct children, so nested button
		// elements are collected too.
		NodeList list = el.getElementsByTagName("button");
		for(int i=0;i<list.getLength();++i) {
			Element buttonEl = (Element)list.item(i);
			String name = buttonEl.getAttribute("name");
			String value = buttonEl.getAttribute("value");
			if ((name!=null) && (value!=null)) {
				this.buttons.put(name,value);
			}
		}
		
		list = el.getElementsByTagName("input");
		for(int i=0;i<list.getLength();++i) {
			Element buttonEl = (Element)list.item(i);
			InputFieldSettings ifs = new InputFieldSettings(buttonEl);
			// A later input with the same name replaces the earlier one's settings.
			this.inputFields.put(ifs.name,ifs);
		}
		
		this.createUI();
		this.setModal(modal);
		this.pack();
		Dimension d = this.getSize();
		// Enforces a minimum of 400x200. A packed size of 320x150 becomes 400x200, while 500x150
		// becomes 500x200.
		this.setSize(Math.max(d.width,400), Math.max(d.height,200));
		Framework.getMainWindow().center(this);
	}
	
	private void createUI() {
		this.setTitle(this.title);
		JPanel basePanel = new JPanel(new BorderLayout());
		this.setContentPane(basePanel);
		JPanel infoPanel = new JPanel(new BorderLayout());
		infoPanel.add(new MultiLingualLabel(this.message),BorderLayout.NORTH);
		if (this.inputFields.size()>0) {
			ToolsetEntryPanel panel = new ToolsetEntryPanel();
			// HashMap iteration order decides the field order, not the order of the input
			// elements.
			for(String name:this.inputFields.keySet()) {
				InputFieldSettings ifs =this.inputFields.get(name);
				panel.add(new MultiLingualLabel(ifs.label));
				// The text field exists only after createUI, and both cleanUp and
				// getInputFieldValues dereference it.
				ifs.textField = new ValidatingTextField();
				ifs.textField.setText(ifs.value);
				// A length of 0, which is the result when the attribute was absent or empty,
				// leaves the field without a maximum.
				if (ifs.length>0)
					ifs.textField.setMaxLength(ifs.length);
				panel.add(ifs.textField);
			}
			infoPanel.add(panel,BorderLayout.NORTH);
			infoPanel.add(new JSeparator(), BorderLayout.SOUTH);
		}
		basePanel.add(infoPanel,BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		for(String name:this.buttons.keySet()) {
			String value = this.buttons.get(name);
			MultiLingualButton bt = new MultiLingualButton(name);
			// The action command carries the value that actionPerformed stores as the pressed
			// button value.
			bt.setActionCommand(value);
			bt.addActionListener(this);
			buttonPanel.add(bt);
		}
		basePanel.add(buttonPanel,BorderLayout.SOUTH);
	}
	
	/**
	 * Requires createUI to have run, since every input's textField is dereferenced here;
	 * afterwards getInputFieldValues returns the values saved when a button closed the dialog,
	 * or an empty map if none were saved.
	 */
	public void cleanUp() {
		this.buttons.clear();
		for(InputFieldSettings ifs:this.inputFields.values()) {
			ifs.textField.cleanUp();
		}
		this.inputFields.clear();
	}
	
	private void closeDlg() {
		this.setVisible(false);
		this.dispose();
		// cleanUp empties inputFields, so input values are saved first for reading after close.
		this.inputValues = this.getInputFieldValues();
		this.cleanUp();
	}
	
	public String getPressedButtonValue() {
		return this.buttonValue;
	}
	
	public Map<String,String> getInputFieldValues() {
		// Returns a copy, so callers cannot alter the saved snapshot.
		if (this.inputValues!=null) return new HashMap<String,String>(this.inputValues);
		Map<String,String> lst = new HashMap<String,String>();
		for(String name:this.inputFields.keySet()) {
			InputFieldSettings ifs =this.inputFields.get(name);
			String value = ifs.textField.getText();
			lst.put(name,value);
		}
		return lst;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof MultiLingualButton) {
			MultiLingualButton bt = (MultiLingualButton)e.getSource();
			// Records the value before closing, so it is already set when a modal setVisible call
			// returns to the caller.
			this.buttonValue = bt.getActionCommand();
			this.closeDlg();
		}
	}
	
	/**
	 * Holds one input element's settings. textField is filled later by createUI.
	 */
	class InputFieldSettings {
		public String name;
		public String label;
		public String value;
		public int length;
		public ValidatingTextField textField;
		
		/**
		 * Integer.parseInt throws NumberFormatException for non-numeric length text, and that
		 * exception propagates out of the dialog constructor.
		 */
		public InputFieldSettings(Element inputFieldEl) throws Exception {
			this.name = inputFieldEl.getAttribute("name");
			if (this.name==null) throw new Exception("Missing attribute in input element: 'name'");
			this.label = inputFieldEl.getAttribute("label");
			if (this.label==null) throw new Exception("Missing attribute in input element: 'label'");
			this.value = inputFieldEl.getAttribute("value");
			if (this.value==null) this.value = "";
			String s = inputFieldEl.getAttribute("length");
			// A missing attribute is returned as an empty string
			if ((s!=null) && !s.isEmpty()) this.length = Integer.parseInt(s);
		}
	}
}
