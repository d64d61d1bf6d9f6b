/*
 * Builds a two-column diagnostics view. The left column holds the projector runtime and lamp
 * panels above an errors list, and the right column stacks temperature, fan speed and voltage
 * boxes. Diagnostic data arrives through setRetrievedDiagnostics and is held in one field.
 * refreshUI rebuilds one category box, or all of them, from that field. refreshFromHardware asks
 * the apply layer to retrieve into the shared data object and then has the runtime panel refresh
 * from hardware; it leaves the lamp panel and the category boxes as they are. Subclasses can swap
 * the lamp panel by overriding createLampsPanel.
 */
package com.ralletor.plugin.common.flm.diagnostics.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.diagnostics.DiagnosticElement;
import com.ralletor.plugin.common.flm.diagnostics.DiagnosticElementComparator;
import com.ralletor.plugin.common.flm.diagnostics.DiagnosticsPlaceHolder;
import com.ralletor.plugin.common.flm.diagnostics.DiagnosticsPlaceHolder.Type;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.ui.ProjectorRuntimePanel;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Diagnostics panel
 */
public abstract class AbstractMultiLevelDiagnosticsActualView extends AbstractDiagnosticsActualView
{
	private static final long serialVersionUID = -7209004538177571887L;

	/**
	 * Shared by all instances to translate the titles of the bordered boxes.
	 */
	private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

	/**
	 * Latest diagnostics, null until a setter runs; every category branch of refreshUI reads from
	 * it.
	 */
	private DiagnosticsPlaceHolder retrievedData;

	private JPanel variousPanel;
	
	private AbstractToolsetPanel lampsPanel;
	private JPanel errorsPanel;
	private JPanel temperaturePanel;
	private JPanel fansSpeedsPanel;
	private JPanel voltagesPanel;

	/**
	 * Created inside getVariousPanel during construction; both refreshUI and refreshFromHardware
	 * dereference it without a null check.
	 */
	private ProjectorRuntimePanel projectorRuntimePanel;
		
	public AbstractMultiLevelDiagnosticsActualView(AbstractDiagnosticsDataObject dao)
	{
		super(dao);		
		// Runs from this constructor, so an overriding createLampsPanel executes before the
		// subclass's own field initializers have run.
		initUI();
	}
	
	public void setRetrievedDiagnostics(DiagnosticsPlaceHolder retrievedDiagnostics) 
	{
		// Only stores the data; nothing is redrawn until refreshUI is called.
		setRetrievedDiagnostics(retrievedDiagnostics, false);
	}

	public void setRetrievedDiagnostics(DiagnosticsPlaceHolder retrievedDiagnostics, boolean refresh) 
	{
		retrievedData = retrievedDiagnostics;
		if (refresh)
		{
			// Swing components must be changed on the event thread, so a call from any other
			// thread queues the rebuild with invokeLater and returns before it happens.
			if (SwingUtilities.isEventDispatchThread())
			{
				refreshUI();
			}
			else
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						refreshUI();
					}
				});
			}
		}		
	}
	
	public void setRetrievedDiagnostics(final DiagnosticsPlaceHolder diag, final Type diagType)
	{
		retrievedData = diag;
		
		// A null type stores the data without redrawing anything.
		if (diagType != null)
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				refreshUI(diagType);
			}
			else
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						refreshUI(diagType);
					}
				});
			}
		}
	}	

	protected void initUI() 
	{
		// The one-row, two-column grid gives both columns equal width, and placing it at NORTH
		// keeps it at its preferred height.
		JPanel mainPanel = new JPanel(new GridLayout(1, 2));		
		mainPanel.add(getLeftPanel());
		mainPanel.add(getRightPanel());
		
		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.NORTH);
	}

	private JPanel getLeftPanel() 
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());		
		
		panel.add(getVariousPanel(), BorderLayout.NORTH);
		panel.add(getErrorsPanel(), BorderLayout.CENTER);
					
		return panel;
	}

	private JPanel getVariousPanel() 
	{
		// Each box getter builds its container only once, so later refreshes reuse the same box
		// and only replace its content.
		if (variousPanel == null)
		{
			variousPanel = new JPanel(new BorderLayout());
			variousPanel.setBorder(BorderFactory.createTitledBorder(translationCore.translate("Various")));		

			projectorRuntimePanel = new ProjectorRuntimePanel(diagnosticsDAO.getProjector());
			variousPanel.add(projectorRuntimePanel, BorderLayout.NORTH);
			variousPanel.add(getLampsPanel(), BorderLayout.SOUTH);		
		}		
		return variousPanel;
	}
	
	private AbstractToolsetPanel getLampsPanel() 
	{
		if (lampsPanel == null)
		{
			lampsPanel = createLampsPanel();		
		}

		return lampsPanel;
	}	

	protected AbstractToolsetPanel createLampsPanel()
	{
		return new DiagnosticsLampRunTimePanel(diagnosticsDAO);
	}
	
	private JPanel getErrorsPanel()
	{
		if (errorsPanel == null)
		{
			// A 1x1 grid lets the single child added on refresh fill the whole box.
			errorsPanel = new JPanel(new GridLayout(1, 1, 10, 10));
			errorsPanel.setBorder(BorderFactory.createTitledBorder(translationCore.translate("Errors")));
		}

		return errorsPanel;
	}
	
	private JPanel getRightPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(3, 1));
		panel.add(getTemperaturePanel());
		panel.add(getFansSpeedsPanel());
		panel.add(getVoltagesPanel());		
	
		return panel;
	}
	
	private JPanel getTemperaturePanel()
	{
		if (temperaturePanel == null)
		{
			temperaturePanel = new JPanel(new GridLayout(1, 1, 10, 10));
			temperaturePanel.setBorder(BorderFactory.createTitledBorder(translationCore.translate("Temperatures")));
			temperaturePanel.setPreferredSize(new Dimension(300, 200));
		}

		return temperaturePanel;
	}

	private JPanel getFansSpeedsPanel()
	{
		if (fansSpeedsPanel == null)
		{
			fansSpeedsPanel = new JPanel(new GridLayout(1, 1, 10, 10));
			fansSpeedsPanel.setBorder(BorderFactory.createTitledBorder(translationCore.translate("Fanspeeds")));
			fansSpeedsPanel.setPreferredSize(new Dimension(300, 200));
		}

		return fansSpeedsPanel;
	}

	private JPanel getVoltagesPanel()
	{
		if (voltagesPanel == null)
		{
			voltagesPanel = new JPanel(new GridLayout(1, 1, 10, 10));
			voltagesPanel.setBorder(BorderFactory.createTitledBorder(translationCore.translate("Voltages")));
			voltagesPanel.setPreferredSize(new Dimension(300, 200));
		}

		return voltagesPanel;
	}

	/**
	 * A fresh tree is built on every refresh, adding the elements in list order.
	 */
	private MultiLevelDiagnosticsTreeview createMultiLevelDiagnosticsTreeView(List<DiagnosticElement> diagnostics)
	{
		MultiLevelDiagnosticsTreeview multiLevelTreeView = new MultiLevelDiagnosticsTreeview();
		multiLevelTreeView.setPreferredSize(new Dimension(300, 200));
		
		for (DiagnosticElement element : diagnostics)
		{
			multiLevelTreeView.addDiagnosticElement(element);
		}		
		return multiLevelTreeView;
	}	
	
	public void refreshUI(Type diagType)
	{
		if (retrievedData == null)
		{
			return; //nothing to do
		}
		
		// Each branch empties its box, adds a new tree and revalidates so the layout picks up the
		// new child; a type that matches no branch changes nothing.
		if (diagType.equals(Type.Temperatures))
		{
			getTemperaturePanel().removeAll();
			getTemperaturePanel().add(createMultiLevelDiagnosticsTreeView(retrievedData.getTemperatures()));
			getTemperaturePanel().revalidate();
		}
		else if (diagType.equals(Type.Fanspeeds))
		{
			getFansSpeedsPanel().removeAll();
			getFansSpeedsPanel().add(createMultiLevelDiagnosticsTreeView(retrievedData.getFanspeeds()));
			getFansSpeedsPanel().revalidate();
		}
		else if (diagType.equals(Type.Voltages))
		{
			getVoltagesPanel().removeAll();
			getVoltagesPanel().add(createMultiLevelDiagnosticsTreeView(retrievedData.getVoltages()));
			getVoltagesPanel().revalidate();
		}	
		else if (diagType.equals(Type.Errors))
		{
			// The errors list below is sorted in place by message, so the list held by
			// retrievedData is reordered too.
			getErrorsPanel().removeAll();
			
			JPanel subErrors = new JPanel(new GridBagLayout());
									
			//sort the errors
			Collections.sort(retrievedData.getErrors(), new DiagnosticElementComparator(DiagnosticElementComparator.SORT_MESSAGE));
			
			// row is incremented before each use, so three errors occupy grid rows 1, 2 and 3 and
			// the filler label goes on row 4.
			int row = 0;
			JLabel name, message;
			for (DiagnosticElement element : retrievedData.getErrors())
			{
				name = new JLabel(element.getName());
				message = new JLabel(element.getMessage());
				
				// Names are matched exactly and case-sensitively; any name other than "Error" or
				// "Warning" is shown in black.
				if (element.getName().equals("Error"))
				{
					name.setForeground(Color.RED);
					message.setForeground(Color.RED);
				}
				else if (element.getName().equals("Warning"))
				{
					name.setForeground(Color.ORANGE);
					message.setForeground(Color.ORANGE);
				}
				else
				{
					name.setForeground(Color.BLACK);
					message.setForeground(Color.BLACK);
				}
				
				row++;
				// The name column has no weight or fill while the message column has weightx 1.0
				// and fills horizontally, so extra width goes to the messages.
				subErrors.add(name, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
				subErrors.add(message, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));				
			}
			
			JLabel label = new JLabel();
			
			row++;
			// The empty label takes weighty 1.0, soaking up spare height so the error rows stay
			// packed at the top.
			subErrors.add(label, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
			
			subErrors.setBackground(Color.WHITE);
						
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setPreferredSize(new Dimension(200, 300));
			scrollPane.getViewport().add(subErrors);
			getErrorsPanel().add(scrollPane);

			// Unlike the other branches, this one calls updateUI on the whole view instead of
			// revalidating only its box.
			updateUI();
		}		
	}
	
	public void refreshUI()
	{
		// The runtime and lamp panels are refreshed even when no diagnostics are held.
		projectorRuntimePanel.refreshUI();
		
		// The getter creates the lamp panel when absent, so this check fails only if
		// createLampsPanel returned null.
		if (getLampsPanel() != null)
		{
			getLampsPanel().refreshUI();
		}
		
		if (retrievedData != null)
		{
			// Errors come last; that branch is the only one that also calls updateUI on the whole
			// view.
			refreshUI(Type.Temperatures);
			refreshUI(Type.Fanspeeds);
			refreshUI(Type.Voltages);
			refreshUI(Type.Errors);
		}
		else
		{
			getLogger().debug("retrievedDiagnosticsPlaceHolder is null in refreshUI()");
		}			
	}

	public void refreshFromHardware()
	{
		try
		{
			// Each listed exception is logged and swallowed, so the runtime panel refresh below
			// still runs after a failed retrieve.
			ApplyFactory.getInstance().retrieve(diagnosticsDAO);
		}		
		catch (ApplyException e)
		{
			getLogger().error("Could not retrieve diagnostics.", e);
		}
		catch (ReadTimeoutException e)
		{
			getLogger().error("Could not retrieve diagnostics.", e);
		}
		catch (CommandNACKException e)
		{
			getLogger().error("Could not retrieve diagnostics.", e);
		}
		catch (ApplyStatusException e)
		{
			getLogger().error("Could not retrieve diagnostics.", e);
		}
		catch (ConnectionException e)
		{
			getLogger().error("Could not retrieve diagnostics.", e);
		}
		
		projectorRuntimePanel.refreshFromHardware();		
	}		
}
