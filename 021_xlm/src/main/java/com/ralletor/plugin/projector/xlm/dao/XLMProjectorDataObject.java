/*
 * Describes a projector of type "XLM" on top of the LCD projector base class. Loading the class
 * registers XLMDataObjectApplicator with ApplyFactory. The constructor sets the type, name and
 * connection error handling. doSetOfflineValues builds the diagnostics, lens, network and
 * alignment children, and createDAOForChild maps XML child tags to the matching child classes. The
 * UI comes from the diagnostics child, and the default layout splits a fixed 2048x1080 resolution
 * into four input windows. The snapshot methods provide no data.
 */
package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.plugin.projector.xlm.dao.applicator.XLMDataObjectApplicator;
import com.ralletor.ptoolset.core.comm.DefaultCommDAOErrorHandler;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

import java.awt.Dimension;

import org.w3c.dom.Element;

/**
 * 
 * The data access object for the XLM-projector.
 */
public class XLMProjectorDataObject extends AbstractLCDProjectorDataObject
{
	private static final long serialVersionUID = 1L;

	public final static int XLM_LAMP_COUNT = 1;

	/**
	 * The component DAO structure IDs
	 */
	public final static int ID_VIEW_DIAGNOSTICS_ACTUAL  = 1;   // Diagnostics actual DAO view
	public final static int ID_VIEW_DIAGNOSTICS_HISTORY = 2;   // Diagnostics history DAO view
	public final static int ID_VIEW_BASIC_CONTROL       = 3;   // Basic control view
	public final static int ID_VIEW_EXTENDED_CONTROL    = 4;   // Extended control view

	public static final String DIAG_TAG = "diagnostics";

	/**
	 * Projector type
	 */
	public static final String	TYPE = "XLM";

	/**
	 * Projector name
	 */
	public static final String	NAME = "Barco XLM H25";

	/**
	 * Returned by both getMaxSlotCount and getUsedSlotCount, and matches the four windows that
	 * doCreateDefaultLayout builds for slots 1 to 4.
	 */
	public static final int XLM_MAX_TOTAL_INPUTS = 4; // Maximum of 4 inputs are supported

	static 
	{
		// Runs once when the class is initialized, before any instance exists, so the factory
		// already knows this class's applicator when the first object is applied.
		ApplyFactory.getInstance().registerApplicator(XLMProjectorDataObject.class, XLMDataObjectApplicator.class);
		
	}
	/**
	 * Default constructor for XLM projector.
	 */
	public XLMProjectorDataObject()
	{
		// setType throws ValidationException for a type it rejects; TYPE is a constant here, so
		// the catch only prints the stack trace and construction goes on.
		try
		{
			setType(TYPE);
		}
		catch (ValidationException e)
		{
			// should never happen, since we know the valid types in this class 
			e.printStackTrace();
		}
		
		setName(NAME);
		// Turns on connection error counting and installs a handler bound to this object as the
		// action taken when the count is exceeded.
		setUsesConnectionErrorCount(true);
		this.setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
	}
	
	@Override
	public void doSetOfflineValues() throws Exception
	{
		// The base class fills its offline values first, so the XLM-specific children are added
		// after whatever the superclass creates.
		super.doSetOfflineValues();
				
		// add the diagnostics data object
		XLMDiagnosticsDataObject dao = new XLMDiagnosticsDataObject();
		// Each child gets its offline values before it is attached to this object.
		dao.doSetOfflineValues();
		add(dao);
				
		// add the lens data object
		XLMLensDataObject lens = new XLMLensDataObject();
		lens.setOfflineValues();
		add(lens);
		
		// add the XLM network settings
		final XLMNetworkSettingsDataObject network = new  XLMNetworkSettingsDataObject();
		network.doSetOffLineValues();
		add(network);
		
		// add the XLM alignment dataobject
		this.createAndAddAlignmentDataObject();
	}
	
	
	
	@Override
	public AbstractDataObject createDAOForChild( String tag) 
	{
		// The first three tags match case-sensitively and the rest ignore case; any other tag goes
		// to the superclass. A null tag throws NullPointerException at the first equals call.
		if ( tag.equals("xlmDiagnostics")) return new XLMDiagnosticsDataObject();
		if ( tag.equals("inputsettings")) return new XLMInputDataObject();
		if ( tag.equals("lenssettings")) return new XLMLensDataObject();
		if ( "network.settings".equalsIgnoreCase(tag)) return new XLMNetworkSettingsDataObject();
		if ( "lampsettings".equalsIgnoreCase(tag)) return new XLMLampConfigurationDataObject();
		
		if ( "alignment".equalsIgnoreCase(tag)) return new XLMAlignmentDataObject();
			
		return super.createDAOForChild(tag);

	}
	/**
	 * Creates and add child {@link XLMAlignmentDataObject}
	 */
	private ProjectorAlignmentDataObject createAndAddAlignmentDataObject()
	{
		final XLMAlignmentDataObject align = new XLMAlignmentDataObject();
		align.setOfflineValues();
		add(align);
		return align;
	}
	
	@Override 
	public DataObjectPanel createUI(int view)
	{ 
		// the UI is provided by the diagnostics child
		AbstractDataObject dao = getFirstChildWithLabel( "xlmDiagnostics");
		
		
		// No child labelled "xlmDiagnostics" exists until offline values are set or such a child
		// is loaded, so callers must handle a null panel.
		if ( dao == null)
		{
			getLogger().error( "dao is null !");
			return null;
		}

		// The view id, such as ID_VIEW_BASIC_CONTROL, is passed to the diagnostics child
		// unchanged.
		return dao.createUI( view);
	}	
	
	public int getMaxSlotCount()
	{
		return XLM_MAX_TOTAL_INPUTS;
	}

	public int getUsedSlotCount()
	{
		return XLM_MAX_TOTAL_INPUTS;
	}
	
	
	@Override
	public void applySetting(String label, String value, boolean bOnline) throws ApplyException
	{	
		super.applySetting(label, value, bOnline);
	}
	
	@Override
	public void applySetting(String label, String value) throws ApplyException
	{
		super.applySetting(label, value);
	}
	
	
	@Override
	public void setSetting(String label, String value, boolean bSetAll)
	{	
		super.setSetting(label, value, bSetAll);
	}
	@Override
	public void setSetting(String label, String value)
	{
		super.setSetting(label, value);
	}
	
	
	public ProjectorInputDataObject doCreateInput()
	{
		return  new XLMInputDataObject();
	}
	
	public boolean isTypeSupported(String type)
	{
		// Case-sensitive match against "XLM"; a null type gives false.
		return TYPE.equals(type);
	}
	
	/**
	 * Gets the diagnostics data object
	 * 
	 * @return XLMDiagnosticsDataObject
	 */
	public XLMDiagnosticsDataObject getDiagnosticsDAO()
	{
		// Linear search that returns the first child labelled "xlmDiagnostics", cast to the
		// diagnostics type, or null if none exists.
		for ( AbstractDataObject c : getChilds())
		{
			if (c.getLabel().equals("xlmDiagnostics"))
				return (XLMDiagnosticsDataObject) c ;
		}
		
		return null;
	}
	/*
	 * Returns the lens DAO
	 */
	@Override
	public XLMLensDataObject getLensDAO()
	{
		// Same search as getDiagnosticsDAO, but for the "lenssettings" label.
		for ( AbstractDataObject c : getChilds())
		{
			if (c.getLabel().equals("lenssettings"))
				return (XLMLensDataObject) c ;
		}
		return null;
	}
	
	@Override
	public synchronized void add(AbstractDataObject dataObject)
	{	
		// Each add runs while holding this object's monitor, so adds that go through this override
		// are serialized.
		super.add(dataObject);
	}
	
	/**
	 * Creates and returns the default layout returned by {@link #getLayout()}, if the layout was not be loaded previously.
	 */
	protected LayoutDataObject doCreateDefaultLayout()
	{
		LayoutDataObject layout = new LayoutDataObject();
		// The layout is linked back to this projector before its items are built.
		layout.setParent( this);

		LayoutItem item;

		int		x = 0, y = 0, w = 100, h = 100;
		int 	z = 0;

		// use a four split-screen layout
		
		final int DMDWidth = getProjectorResolution().width; 
		final int DMDHeight = getProjectorResolution().height;
		
		// With the fixed 2048x1080 resolution, each quadrant is 1024x540, placed at (0,0),
		// (1024,0), (0,540) and (1024,540).
		w = DMDWidth  / 2; 
		h = DMDHeight / 2; 
		
		// top left window
		item = new LayoutItem(0);
		item.setName("Window Input 1");
		
		WindowEntity winObj = item.getWindow();
		winObj.setX( x);
		winObj.setY( y);
		winObj.setWidth( w);
		winObj.setHeight( h);
		winObj.setZOrder( z);
		
		// The viewport gets the same rectangle as the window, so each input is shown unscaled in
		// its quadrant.
		WindowEntity viewObj = item.getViewport();
		viewObj.setX( x);
		viewObj.setY( y);
		viewObj.setWidth( w);
		viewObj.setHeight( h);
		// A ValidationException from setSlotNumber is swallowed, and the item is added to the
		// layout anyway.
		try
		{
			item.setSlotNumber(1);
		}
		catch ( ValidationException e)
		{}
		
		layout.add( item);

		// top right window
		item = new LayoutItem(1);
		item.setName("Window Input 2");
		
		// Only the first window uses z-order 0; the other three all use 1.
		z = 1;
		x = DMDWidth  / 2; 
		y = 0; 
		
		winObj = item.getWindow();
		winObj.setX( x);
		winObj.setY( y);
		winObj.setWidth( w);
		winObj.setHeight( h);
		winObj.setZOrder( z);
		
		viewObj = item.getViewport();
		viewObj.setX( x);
		viewObj.setY( y);
		viewObj.setWidth( w);
		viewObj.setHeight( h);
		try
		{
			item.setSlotNumber(2);
		}
		catch ( ValidationException e)
		{}
		
		layout.add( item);
		
		// bottom left window
		item = new LayoutItem(2);
		item.setName("Window Input 3");
		
		z = 1;
		x = 0; 
		y = (int) DMDHeight  / 2;  
		
		winObj = item.getWindow();
		winObj.setX( x);
		winObj.setY( y);
		winObj.setWidth( w);
		winObj.setHeight( h);
		winObj.setZOrder( z);
		
		viewObj = item.getViewport();
		viewObj.setX( x);
		viewObj.setY( y);
		viewObj.setWidth( w);
		viewObj.setHeight( h);
		try
		{
			item.setSlotNumber(3);
		}
		catch ( ValidationException e)
		{}
		
		layout.add( item);
		
		// bottom right window
		item = new LayoutItem(3);
		item.setName("Window Input 4");
		
		z = 1;
		x = DMDWidth  / 2; 
		y = DMDHeight  / 2;  
		
		winObj = item.getWindow();
		winObj.setX( x);
		winObj.setY( y);
		winObj.setWidth( w);
		winObj.setHeight( h);
		winObj.setZOrder( z);
		
		viewObj = item.getViewport();
		viewObj.setX( x);
		viewObj.setY( y);
		viewObj.setWidth( w);
		viewObj.setHeight( h);
		try
		{
			item.setSlotNumber(4);
		}
		catch ( ValidationException e)
		{}
		
		layout.add( item);
	
		return layout;
	}
	
	/*
	 * Returns the native resolution of the projector.
	 * @return The default resolution of the projector.
	 */
	public Dimension getProjectorResolution()
	{
		// A fixed size that doCreateDefaultLayout relies on; it is not read from the device.
		int maxWidth= 2048;
		int maxHeight= 1080;
		
		return new Dimension( maxWidth, maxHeight);
	}
	
  	/**
	 * Creates and adds the XLM lamp configuration.
	 */
	protected void createLampConfiguration() 
	{
		XLMLampConfigurationDataObject config = new XLMLampConfigurationDataObject();
		// The configuration is attached before its offline values are set.
		add(config);
		config.setOfflineValues();
	}
	
	/**
	 * These snapshot methods return null or do nothing, so this object adds nothing to a snapshot.
	 */
	public String getDataObjectSnapshotID() { return null; }
	
	public String toSnapshot( SnapshotLevel level) { return null; }
	
	public void applySnapshot( Element element, SnapshotLevel level) { }
	
	public AbstractDataObject getSnapShooterDataObject() 
	{
		return null;
	}

	public boolean supportsInputWindow()
	{
		// XLM is only supporting a full screen input.
		return false;
	}


}
