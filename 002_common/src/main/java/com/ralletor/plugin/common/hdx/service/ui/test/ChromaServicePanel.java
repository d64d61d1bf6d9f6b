/*
 * Shows a service panel where the user picks a serial port and runs a chromameter test, with each
 * reading appended to a text area. lazyInitUI lays out the panel. The test panel is built on first
 * use, and building it also creates the port combo box and the output area. The test button starts
 * a background thread that runs doTestChroma. That method drives ChromaReaderUtil through start,
 * two reads and stop, hands each result to the Swing event thread with invokeLater, and shows an
 * error dialog when the reader throws.
 */
package com.ralletor.plugin.common.hdx.service.ui.test;

import com.ralletor.afw.comm.SerialConnector;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ChromaServicePanel extends AbstractServicePanel 
{
	private JPanel testPanel;
	private JTextArea textOutput;
	private JComboBox comPortInput;
	@SuppressWarnings("unused")
	private AbstractProjectorDataObject projectorDAO;
	

	
	/**
	 * Constructor
	 * @param projectorDAO
	 */
	public ChromaServicePanel(AbstractProjectorDataObject projectorDAO) 
	{
        this.projectorDAO = projectorDAO;
    }
	 

	/** Build the UI panel 		   *	
	 */
	public void lazyInitUI() 
	{
        setLayout(new GridBagLayout());

        int row = 0;
        JPanel testPanel = getTestPanel();
        // Rows start at 1 because of the pre-increment. Zero weights keep the test panel at its
        // preferred height.
        add(testPanel,     new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        JLabel label = new JLabel("");
        // The empty label has weight 1.0 in both directions, so it takes up all spare space and
        // keeps the test panel pinned to the top-left.
        add(label,         new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	
	/**
	 * Get the test panel
	 * @return
	 */
	private JPanel getTestPanel()
	{
		// The panel is built once and later calls return the same instance, so the listener and
		// components are never added twice.
		if (testPanel == null)
		{
			testPanel = new JPanel(new GridBagLayout());
			testPanel.setOpaque(false);
			JButton testButton = new JButton("test Chroma");

			// this button runs the chromameter test
			testButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					// the meter is set up and read on its own thread, so the UI is not blocked
					new Thread()
					{
						public void run()
						{
							doTestChroma();
						}
					}.start();
				}
			});
			
			
			// The output area and the combo box are created here, before the button can be
			// clicked, so doTestChroma always finds both already set.
			textOutput = new JTextArea();
			JScrollPane scroller = new JScrollPane(textOutput);
			scroller.setPreferredSize(new Dimension(450,200));

			int row=0;
			testPanel.add(getComPortInput(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            testPanel.add(testButton,        new GridBagConstraints(1,   row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			// The scroller spans both columns on row 2, under the combo box and button that share
			// row 1.
			testPanel.add(scroller,          new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,0,0,0), 0, 0));
		}
		return testPanel;
	}

	

	/**
	 * Get combo box with available com ports 
	 * @return
	 */
	private JComboBox getComPortInput()
	{
		if(comPortInput==null) 
		{
			comPortInput = new JComboBox();
			// The port list is read only when the combo box is created, so ports attached
			// afterwards are not offered in this panel.
			List <String> availablePorts = SerialConnector.GetAvailablePorts(true);
            for(String port : availablePorts)
            {
            	comPortInput.addItem(port);
            }
			comPortInput.setPreferredSize(new Dimension(85,25));
		}
		return comPortInput;
	}

	
	
	/**
	 * Reads two values from the chromameter on the selected port and
	 * appends them to the output.
	 */
	private void doTestChroma()
	{
		// Each click gets a new reader, so no port or stream state carries over from an earlier
		// test.
		ChromaReaderUtil util = new ChromaReaderUtil();
		if (util.isChromaReaderSupported())
		{
			try 
			{
				// start opens and configures the port, and throws IllegalStateException if the
				// port is not found or the setup exchange fails; that exception is handled by the
				// catch below.
				util.start((String)comPortInput.getSelectedItem());
				// read returns null when the reply is not a measurement line, and string
				// concatenation then appends the text "null". The final locals let the lambdas run
				// later on the event thread.
				final ChromaValueDAO first = util.read();
				SwingUtilities.invokeLater(() -> textOutput.setText(textOutput.getText() + "\n" + first));
				final ChromaValueDAO second = util.read();
				SwingUtilities.invokeLater(() -> textOutput.setText(textOutput.getText() + "\n" + second));
			}
			catch(Exception e)
			{
				MessageDialog md = MessageDialog.createErrorDialog(e.getMessage());
				md.setModal(true);
				md.setVisible(true);
			}
			finally
			{
				// The port is closed whatever ended the test, so the next test can open it.
				util.stop();
			}
		}
		else
		{
			// This is reached only when os.name does not contain "win".
			getLogger().debug("Functionality is unsupported on this OS");
		}

	}
	
	
	/**
	 * Is service implemented 
	 * @return
	 */
	public boolean isServiceImplemented() 
	{
		return true;
	}
	
	@Override
	public void refreshUI() 
	{
		getLogger().debug("Not yet implemented");
	}
}
