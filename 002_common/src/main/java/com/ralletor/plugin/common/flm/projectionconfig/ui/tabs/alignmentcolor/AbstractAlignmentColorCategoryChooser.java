package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public abstract class AbstractAlignmentColorCategoryChooser extends AbstractDeviceCategoryChooserComponent
 {
	/** core translator */
	private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

	/**
	 * Reference to the projector this graph is currently synchronized with.
	 */
	private AbstractProjectorDataObject projectorDAO;

	/**
	 * The color graph panel
	 */
	protected AbstractColorGraphPanel colorPanel;

	/**
	 * @return the specific color graph panel
	 */
	protected abstract AbstractColorGraphPanel getColorGraphPanel();


	/**
	 * Creates a new color alignment category chooser and builds up its user interface.
	 *
	 * @param projectorDAO the projector dao
	 */
	public AbstractAlignmentColorCategoryChooser(AbstractProjectorDataObject projectorDAO)
	{
		this(projectorDAO, true);
	}


	/**
	 * Creates a new color alignment category chooser.
	 *
	 * @param projectorDAO the projector dao
	 * @param buildUp whether the user interface is built up immediately
	 */
	public AbstractAlignmentColorCategoryChooser(AbstractProjectorDataObject projectorDAO, boolean buildUp)
	{
		// The constructor calls the overridable initUI, which calls the abstract
		// getColorGraphPanel before subclass fields are initialized; subclasses needing their own
		// fields should pass buildUp false and call initUI themselves.
		super(translationCore.translate("Color alignment"));
		this.projectorDAO = projectorDAO;
		if(buildUp)
		{
			initUI();
		}
	}


	/**
	 * Returns a reference to the projector this graph is synchronized with.
	 *
	 * @return Returns AbstractProjectorDataObject.
	 */
	protected AbstractProjectorDataObject getProjectorDAO()
	{
		return projectorDAO;
	}


	/**
	 * Builds up the user interface.
	 */
	protected void initUI()
	{
		this.setLayout(new GridBagLayout());
		// add colorGraph
		add(getColorGraphPanel(),
			new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
								   new Insets(0, 0, 0, 0), 0, 0));
	}


	/** {@inheritDoc} */
	public void onSelected()
	{
		new RefreshablePanel_RefreshThread(this, projectorDAO, false).start();
		// Runs right after the refresh thread is started, so it uses the connection state as it is
		// now, not after the refresh.
		this.setUIEnabled(projectorDAO.isDeviceConnectionOK());
	}


	/** {@inheritDoc} */
	public void onUnselected()
	{
		// Only the graph panel is told it is hidden; no refresh is stopped here.
		getColorGraphPanel().onHide();
	}


	/** {@inheritDoc} */
	public boolean isMultiSelectModePossible()
	{
		return false;
	}


	/** {@inheritDoc} */
	public void adaptUIEnabled(boolean powerUpEnabled, boolean multiselectMode)
	{
		this.setUIEnabled(powerUpEnabled);
	}

	/** {@inheritDoc} */
	public void refreshUI()
	{
		this.getColorGraphPanel().refreshUI();

	}

	/** {@inheritDoc} */
	public void refreshFromHardware()
	{
		this.getColorGraphPanel().refreshFromHardware();

	}


	/** {@inheritDoc} */
	public void setDevice(AbstractDeviceDataObject device)
	{
		if(device instanceof AbstractProjectorDataObject)
		{
			projectorDAO = (AbstractProjectorDataObject)device;
			// Non-projector devices are ignored and keep the previous projector; the graph panel
			// is given the new projector's alignment data.
			getColorGraphPanel().setProjectorAlignmentDataObject(projectorDAO.getAlignmentDAO());
		}
	}


	/** {@inheritDoc} */
	public void setUIEnabled(boolean enabled)
	{
		getColorGraphPanel().setEnabled(enabled);
	}

	/** {@inheritDoc} */
	public void cleanUp()
	{
		// Skipping clean-up before the UI is built avoids creating the graph panel only to dispose
		// of it.
		if(isUIInitialized())
		{
			getColorGraphPanel().cleanUp();
		}
	}
}
