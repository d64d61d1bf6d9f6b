package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.dao.XLMAlignmentDataObject;
import com.ralletor.plugin.projector.xlm.readwriter.XLMAlignmentReadWriter;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.SidePanel;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.colordiagram.ScatterGraph;

/**
 * The Class XLMSidePanel. Complements the regular side panel implementation
 * with XLM specific color temperatures.
 */
public class XLMSidePanel extends SidePanel {

	/** The custom color temperature option. */
	private final String COLOR_TEMPERATURE_CUSTOM = "custom";

	/** The projector color temperature option. */
	private final String COLOR_TEMPERATURE_PROJECTOR = "projector";

	/** The translator. */
	private static Translator translator = Translator
	.getInstanceFor(XLMProjectorPlugin.class);

	/**
	 * Constructor.
	 * 
	 * @param dlg
	 *            the dlg
	 * @param graph
	 *            the graph
	 * @param dao
	 *            the dao
	 * @param weight
	 *            the weight
	 */
	public XLMSidePanel(AbstractColorGraphPanel dlg, ScatterGraph graph,
			ProjectorAlignmentDataObject dao, float weight) {
		super(dlg, graph, dao, weight);
	}

	/**
	 * The numeric entries are Kelvin values that doChangedColorTemp parses as integers. The two
	 * keywords are not parsed.
	 */
	protected String[] getColorTemperaturesPossibleValues() {
		return new String[] { "3200", "5400", "6500", "9300",
				COLOR_TEMPERATURE_PROJECTOR, COLOR_TEMPERATURE_CUSTOM };
	}

	/**
	 * Sets the color temperature border.
	 * 
	 * @param borderText
	 *            the new color temperature border
	 */
	private void setColorTemperatureBorder(String borderText) {
		// A null selection leaves the title unchanged, but the panel is still repainted.
		if (borderText != null) {
			if (borderText.equalsIgnoreCase(COLOR_TEMPERATURE_CUSTOM)
					|| borderText
					.equalsIgnoreCase(COLOR_TEMPERATURE_PROJECTOR)) {
				// The keywords are shown without a unit. Numbers get "K" appended, so "6500"
				// becomes "Temperature = 6500K".
				getColorTemperatureBorder().setTitle(
						translator.translate("Temperature = ") + borderText);
			} else {
				getColorTemperatureBorder().setTitle(
						translator.translate("Temperature = ") + borderText
						+ "K");
			}
		}
		getColorTemperaturePanel().updateUI();
	}

	protected void doChangedColorTemp() {
		// Change border text depending on selection
		if (!refreshing) {
			String selectedValue = (String) getColorTemperaturesInput()
			.getSelectedItem();

			setColorTemperatureBorder(selectedValue);

			try {
				((XLMAlignmentDataObject) alignmentDAO)
				.applyP7ColorTemperature(selectedValue);

				// Read back the whitepoint x and whitepoint y
				XLMAlignmentReadWriter rw = new XLMAlignmentReadWriter();
				int retrievedWhiteX = rw.getWhiteInputX(alignmentDAO);
				int retrievedWhiteY = rw.getWhiteInputY(alignmentDAO);

				// Raw white point values are scaled down by the weight. For example, with a weight
				// of 10000 a raw 3127 becomes 0.3127.
				Double dX = (double) retrievedWhiteX / getWeight();
				Double dY = (double) retrievedWhiteY / getWeight();

				// Set before the white point inputs change so their listeners do not apply those
				// values again.
				refreshing = true;

				xWhiteInput.setValue(dX);
				yWhiteInput.setValue(dY);

				if (!(selectedValue.equalsIgnoreCase(COLOR_TEMPERATURE_CUSTOM) || selectedValue
						.equalsIgnoreCase(COLOR_TEMPERATURE_PROJECTOR))) {
					setColorTemperature(new Integer(selectedValue));
					setWhitePointValue();
				}

				refreshing = false;

			} catch (ApplyException e) {
				// If applying fails, the border title has already changed but the white point
				// inputs keep their old values.
				getLogger().error("Could not write Color temperature.", e);
			}
		}
	}

	/**
	 * Refresh the sidePanel from current data and hardware.
	 */
	public void refreshFromHardware() {
		try {
			// Reads the whole "p7.all" group from the projector. A failure is only logged.
			ApplyFactory.getInstance().retrieve(alignmentDAO, "p7.all");
		} catch (Exception e1) {
			getLogger().error(
					"Refreshing P7 data from HW failed: " + e1.getMessage(),
					e1);
		}
	}
}
