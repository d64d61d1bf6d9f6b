/*
 * Draws a CIE 1931 scatter graph of color targets with a side panel of target values under it, and
 * links the two. Graph coordinates use a 10000 scale: the graph data comes from a fixed XML string
 * plus red, green and blue "edit" points added when the graph is created. Dragging a point calls
 * onPositionChanged, which scales the position down and pushes it to the side panel. Spinner edits
 * in the side panel come back through spinnerChanged and move the matching edit point. The side
 * panel, graph and data object are all created lazily by their getters, so call order only matters
 * in the constructor.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantAlignmentDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.toolset.core.ui.colordiagram.DataPoint;
import com.ralletor.toolset.core.ui.colordiagram.GraphDataChangeListener;
import com.ralletor.toolset.core.ui.colordiagram.GraphDataObject;
import com.ralletor.toolset.core.ui.colordiagram.ScatterGraph;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ElephantColorGraphPanel extends JPanel implements RefreshablePanel, CleanablePanel, GraphDataChangeListener, ElephantSidePanelListener {
	private static String RED_DESCRIPTION = "red";
	private static String GREEN_DESCRIPTION = "green";
	private static String BLUE_DESCRIPTION = "blue";
	private static String CYAN_DESCRIPTION = "cyan";
	private static String MAGENTA_DESCRIPTION = "magenta";
	private static String YELLOW_DESCRIPTION = "yellow";
	private static String WHITE_DESCRIPTION = "white";

	/**
	 * I18N
	 */
	private Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);
	// Logging
	private Logger logger = Logger.getInstanceFor(this);

	/* Attributes */
	private ElephantAlignmentDataObject elephantAlignmentDataObject;
	/**
	 * Built from buildTestXML on first access. This panel is its change listener.
	 */
	private GraphDataObject graphDAO;

	// Skalierung der Graph-Koordinaten
	private float weight = 10000;

	/**
	 * mein Graph
	 */
	private ScatterGraph scatterGraph;

	/**
	 * Holds the alignment data object it was built with. setProjectorAlignmentDataObject swaps it
	 * out when that object changes.
	 */
	private ElephantSidePanel elephantSidePanel;

	/**
	 * CIE-1931-Hintergrundbild des Graphen
	 */
	private Image IMG_CIE = null;

	/**************************************
	 * Functions
	 **************************************/
	public ElephantColorGraphPanel(ElephantAlignmentDataObject elephantAlignmentDataObject) {
		// This runs first so that initUI builds the side panel with the data object. No side panel
		// exists yet at this point, so nothing is replaced.
		setProjectorAlignmentDataObject(elephantAlignmentDataObject);

		// load Images
		loadImages();

		// initialize UI
		initUI();

		// set the backgrounds
		setBackgroundGraph();

		// The graph starts disabled and is enabled later through setEnabled or enableGammut.
		getScatterGraph().setEnabled(false);
		getScatterGraph().keepWhiteOnTrack(false);
	}

	private void initUI() {
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);
		int row = 0;
		this.add(getScatterGraph(), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		ElephantSidePanel elephantSidePanel = getElephantSidePanel();
		// The side panel sits below the graph with a 10 px gap and takes the spare space.
		this.add(elephantSidePanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
	}

	private ElephantSidePanel getElephantSidePanel() {
		if (elephantSidePanel == null) {
			elephantSidePanel = new ElephantSidePanel(elephantAlignmentDataObject);
			elephantSidePanel.setBorder(BorderFactory.createTitledBorder(translator.translate("targets")));
			// Registering this panel routes the side panel's spinner changes into spinnerChanged.
			elephantSidePanel.setSidePanelListener(this);
			elephantSidePanel.setScatterGraph(getScatterGraph());
		}
		return elephantSidePanel;
	}

	public void spinnerChanged(Color colorToChange, double xValue, double yValue) {
		// Looks up the "edit" point of the given color and scales the spinner values by 10 before
		// repainting.
		DataPoint dataPoint = getGraphDataObject().getDataPoint("edit", colorToChange);
		dataPoint.setX(xValue * 10);
		dataPoint.setY(yValue * 10);
		getScatterGraph().repaint();
	}

	public void enableGammut(boolean isEnabled) {
		getScatterGraph().setEnabled(isEnabled);
	}

	protected void loadImages() {
		ImageIcon pic = null;

		pic = ImageLoader.getImageIcon("/images/alignment/colordiagram/CIE1931.jpg");
		if (pic != null) {
			IMG_CIE = pic.getImage();
		}
	}

	protected void setBackgroundGraph() {
		if (IMG_CIE != null) {
			getScatterGraph().setBackgroundImage(IMG_CIE);
		}
		getScatterGraph().showGlobalRegion(true);
		getScatterGraph().showTargetRegion(true);
	}

	public ScatterGraph getScatterGraph() {
		if (scatterGraph == null) {
			// The data object exists before the graph, because getGraphDataObject is called for
			// the constructor argument. If adding an edit point fails, the error is logged and the
			// graph is still returned, possibly missing those points.
			scatterGraph = new ScatterGraph(getGraphDataObject(), weight);
			scatterGraph.showGlobalRegion(true);
			try {
				// The red, green and blue edit points are added here, while the white edit point
				// comes from the XML.
				getGraphDataObject().addDataPoint(new DataPoint("edit", 6300, 3000, RED_DESCRIPTION, Color.RED));
				getGraphDataObject().addDataPoint(new DataPoint("edit", 1200, 6500, GREEN_DESCRIPTION, Color.GREEN));
				getGraphDataObject().addDataPoint(new DataPoint("edit", 1800, 600, BLUE_DESCRIPTION, Color.BLUE));
			}
			catch (Exception e) {
				logger.error("Could not create data points.", e);
			}
		}
		return scatterGraph;
	}

	public GraphDataObject getGraphDataObject() {
		if (graphDAO == null) {
			graphDAO = new GraphDataObject(buildTestXML());
			graphDAO.addChangeListener(this);
		}
		return graphDAO;
	}

	private String buildTestXML() {
		String xmlString = "";
		// Definition der einzelnen Punkte. sind auch ohne Region zu beachten.
		xmlString += "<graph name='measurement values'>";
		// Measure Value defintion - nicht veraenderlich
		xmlString += "<point x='6000' y='3000' color='red' type='measure'/>";
		// The measure points are fixed, one per color. Each region below is a polygon of three or
		// four vertices around the matching measure point, on the same 10000 scale.
		xmlString += "<point x='1400' y='6200' color='green' type='measure'/>";
		xmlString += "<point x='2000' y='1000' color='blue' type='measure'/>";
		xmlString += "<point x='3500' y='3500' color='white' type='measure'/>";

		// edit Value defintion - veraenderlich
		int xWhite = 3350;
		// Like the other points, this white edit point is given on the 10000 scale.
		int yWhite = 3450;

		// This is the only edit point in the XML, so white is the only editable target with no
		// addDataPoint call.
		xmlString += "<point x='" + xWhite + "' y='" + yWhite + "' color='white' type='edit'/>";

		// Definition der Regions um Messpunkte.
		xmlString += "<region color='red'>";
		xmlString += "\t<point x='4500' y='1400'/>";
		xmlString += "\t<point x='7001' y='2600'/>";
		xmlString += "\t<point x='7001' y='3000'/>";
		xmlString += "\t<point x='5200' y='4800'/>";
		xmlString += "</region>";
		xmlString += "<region color='green'>";
		xmlString += "\t<point x='100' y='4500'/>";
		xmlString += "\t<point x='4500' y='5500'/>";
		xmlString += "\t<point x='2900' y='7001'/>";
		xmlString += "\t<point x='1050' y='7001'/>";
		xmlString += "</region>";
		xmlString += "<region color='blue'>";
		xmlString += "\t<point x='1500' y='0'/>";
		xmlString += "\t<point x='3500' y='900'/>";
		xmlString += "\t<point x='500' y='2500'/>";
		xmlString += "</region>";
		xmlString += "<region color='white'>";
		xmlString += "\t<point x='2500' y='2400'/>";
		xmlString += "\t<point x='4800' y='3900'/>";
		xmlString += "\t<point x='2800' y='4400'/>";
		xmlString += "</region>";
		xmlString += "</graph>";
		return xmlString;
	}

	public void setProjectorAlignmentDataObject(ElephantAlignmentDataObject elephantAlignmentDataObject) {
		// A side panel built for another data object is replaced in its place, because it keeps the
		// data object it was built with.
		ElephantSidePanel oldSidePanel = elephantAlignmentDataObject != this.elephantAlignmentDataObject ? elephantSidePanel : null;
		this.elephantAlignmentDataObject = elephantAlignmentDataObject;
		if (oldSidePanel != null) {
			// Clearing the field makes the getter build a new side panel with the new data object,
			// which then takes the old one's place in the layout.
			elephantSidePanel = null;
			UIUtils.replace(oldSidePanel, getElephantSidePanel());
		}
	}

	public void graphDataChanged(GraphDataObject data) {

	}

	public void onPositionChanged(DataPoint dataPoint) {
		// Divides by the same 10000 used as the graph weight, so the side panel gets values on a 0
		// to 1 scale.
		double xPoint = dataPoint.getX() / 10000;
		double yPoint = dataPoint.getY() / 10000;

		// Points are matched by description, and any point whose description is not red, green,
		// blue or white is ignored.
		if (dataPoint.getDescription().equals(RED_DESCRIPTION)) {
			getElephantSidePanel().setRedValues(xPoint, yPoint);
		}
		else if (dataPoint.getDescription().equals(GREEN_DESCRIPTION)) {
			getElephantSidePanel().setGreenValues(xPoint, yPoint);
		}
		else if (dataPoint.getDescription().equals(BLUE_DESCRIPTION)) {
			getElephantSidePanel().setBlueValues(xPoint, yPoint);
		}
		else if (dataPoint.getDescription().equals(WHITE_DESCRIPTION)) {
			getElephantSidePanel().setWhiteValues(xPoint, yPoint);
		}
	}

	/**
	 * Hardware reads and UI refreshes are forwarded only to the side panel. The graph's points are
	 * not reloaded here.
	 */
	public void refreshFromHardware() {
		getElephantSidePanel().refreshFromHardware();
	}

	public void refreshUI() {
		getElephantSidePanel().refreshUI();
	}

	public void cleanUp() {
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		// Passes the flag on to the graph and the side panel without calling super.setEnabled.
		getScatterGraph().setEnabled(isEnabled);
		getElephantSidePanel().setEnabled(isEnabled);
	}

}
