/*
 * Draws one device as a fixed-size tile in the configuration graph and builds its HTML tooltip.
 * The tooltip casts the data object to AbstractDigitalGoboDataObject and paint casts it to
 * AbstractProjectorDataObject, so the device must be of both kinds or a ClassCastException
 * follows. paint stacks layers in order: a device icon tinted by the parent group's colour, a
 * status contour, a selection contour, a status icon, a disabled mask, the DMX address and then
 * update progress bars. Icon layers may be rotated 180 degrees for ceiling mounting, while the
 * status icons, text and bars are drawn unrotated. Any attribute change triggers a repaint.
 */
package com.ralletor.plugin.projector.dml.core;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.ptoolset.core.configgraph.ProjectorGraphComponent;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.updater.DeviceUpdateManager;
import com.ralletor.ptoolset.updater.DeviceUpdateProgress;
import com.ralletor.toolset.core.data.AttributeChangeListener;
import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.ToolTipManager;

// SUPPRESS CHECKSTYLE:IDE:OFF
public class RigViewGraphComponent extends ProjectorGraphComponent implements AttributeChangeListener {

	private static final long serialVersionUID = -1997065093546900746L;
	/**
	 * Fixed tile size, used for the component size, the suggested layout size and the region every
	 * icon is scaled into.
	 */
	public static final Dimension DIMENSION = new Dimension(54, 89);
	/**
	 * Translates the labels on the update progress bars.
	 */
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	private static final String ICON_PATH = "/icons/graphcomponent/";
	/**
	 * A device icon path is this prefix, six hex colour digits and the suffix, for example
	 * DML-000000.png for the default.
	 */
	private static final String DEVICE_ICON_PREFIX = ICON_PATH + "device/DML-";
	private static final String DEVICE_ICON_SUFFIX = ".png";

	/**
	 * Black; used when the device has no group colour and as the fallback icon when no icon exists
	 * for a group colour.
	 */
	private static final String DEFAULT_GROUP_COLOR_STRING = "000000";

	private static final String ERROR_CONTOUR_ICON_PATH = ICON_PATH + "error_contour.png";
	private static final String DISCONNECTED_CONTOUR_ICON_PATH = ICON_PATH + "disconnected_contour.png";
	private static final String SELECTION_CONTOUR_ICON_PATH = ICON_PATH + "selection_contour.png";
	private static final String WARNING_ICON_PATH = ICON_PATH + "warning_icon.png";
	private static final String ERROR_ICON_PATH = ICON_PATH + "error_icon.png";
	private static final String DISCONNECTED_ICON_PATH = ICON_PATH + "disconnected_icon.png";
	private static final String DISABLED_MASK_ICON_PATH = ICON_PATH + "disabled_mask.png";

	/**
	 * Font for the DMX address drawn in the tile's top left corner.
	 */
	private static final Font DMX_ADDRESS_FONT = new Font("Monospaced", Font.BOLD, 14);

	/**
	 * <code>Constructor</code>.
	 * 
	 * @param device
	 * @throws Exception
	 */
	public RigViewGraphComponent(AbstractDeviceDataObject device) throws Exception {
		super(device);
		// Registration with the shared ToolTipManager is what makes Swing call getToolTipText for
		// this component.
		ToolTipManager.sharedInstance().registerComponent(this);
		this.setSize(DIMENSION);
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		AbstractDigitalGoboDataObject digiGobo = (AbstractDigitalGoboDataObject) this.getDataObject();
		digiGobo.getEMP();
		// comm may be null, and the EC line below handles that case.
		CommunicationDataObject comm = this.getDataObject().getCommunicationDAO();

		StringBuffer toolTipStringBuffer = new StringBuffer();
		toolTipStringBuffer.append("<html>");

		// Display type
		toolTipStringBuffer.append(" <font size=+1>");
		toolTipStringBuffer.append(this.getDataObject().getType());
		toolTipStringBuffer.append("</font>");
		// When the device belongs to a group, the group's full name follows the type directly.
		GroupDataObject group = digiGobo.getGroup();
		if (group != null) {
			toolTipStringBuffer.append(group.getFullName());
		}

		toolTipStringBuffer.append(" <font size=+1>");

		toolTipStringBuffer.append(this.getDataObject().getName());
		toolTipStringBuffer.append("</font>");

		toolTipStringBuffer.append("<br><br>");
		toolTipStringBuffer.append("EC:  ");
		// The EC line shows a placeholder when there is no communication object, the Ethernet
		// address for Ethernet links, and the connection string otherwise.
		if (comm == null) {
			toolTipStringBuffer.append("no communication available");
		} else if (comm.isEthernetComm()) {
			toolTipStringBuffer.append(comm.getEthernetAddress());
		} else {
			toolTipStringBuffer.append(comm.getConnectionString());
		}

		toolTipStringBuffer.append("<br>EMP: ");
		// The EMP line reads "unavailable" when there is no EMP and the placeholder when the EMP
		// has no connection settings. Otherwise it shows the IP address.
		if (digiGobo.hasEMP()) {
			if (digiGobo.getEMP().hasConnectionSettings()) {
				NetworkSettingsDataObject networkSettings = digiGobo.getEMP().getNetworkDAO();
				toolTipStringBuffer.append(networkSettings.getIPAddress());
			} else {
				toolTipStringBuffer.append("no communication available");
			}
		} else {
			toolTipStringBuffer.append("unavailable");
		}

		int dmxAddress = digiGobo.getDMXAddress();
		// Zero or negative DMX addresses are treated as unset and left out of the tooltip.
		if (0 < dmxAddress) {
			toolTipStringBuffer.append("<br><br>DMX address: ");
			toolTipStringBuffer.append(dmxAddress);
		}

		toolTipStringBuffer.append("</html>");

		return toolTipStringBuffer.toString();
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		String groupColorString = DEFAULT_GROUP_COLOR_STRING;
		// A group colour applies only when the direct parent is a GroupDataObject whose colour is
		// non-null.
		if ((null != this.getDataObject()) && (null != this.getDataObject().getParent())
				&& (this.getDataObject().getParent() instanceof GroupDataObject)
				&& (null != ((GroupDataObject) this.getDataObject().getParent()).getColor())) {
			// getRGB packs alpha into the top byte, so an opaque colour gives eight hex digits.
			// For Color(255,0,0) the value 0xFFFF0000 becomes "ffff0000", and substring(2) leaves
			// "ff0000", giving DML-ff0000.png.
			groupColorString = Integer.toHexString(((GroupDataObject) this.getDataObject().getParent()).getColor()
					.getRGB());
			groupColorString = groupColorString.substring(2);
		}

		ImageIcon imgIconToShow = ImageLoader.getImageIcon(DEVICE_ICON_PREFIX + groupColorString
				+ DEVICE_ICON_SUFFIX);
		Image imgToShow = null;
		// When ImageLoader yields null for the group colour's icon, the default black icon is
		// loaded instead.
		if (null != imgIconToShow) {
			imgToShow = imgIconToShow.getImage();
		} else {
			imgToShow = ImageLoader.getImageIcon(DEVICE_ICON_PREFIX + DEFAULT_GROUP_COLOR_STRING + DEVICE_ICON_SUFFIX)
					.getImage();
		}

		// Possibly flip, if projector is mounted upside-down:
		Dimension imgDim = DIMENSION;
		// Both upside-down orientations count as ceiling mounting.
		boolean ceilingMounted = AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNFRONT.equals((((AbstractProjectorDataObject) this
				.getDataObject()).getImageOrientation()))
				|| AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNREAR.equals((((AbstractProjectorDataObject) this
						.getDataObject()).getImageOrientation()));

		// Create Graphics2D
		Graphics2D g2PossiblyFlipped = null;

		if (ceilingMounted) {
			// A separate copy is rotated so g2 stays unrotated for the layers that must remain
			// upright. The turn is 180 degrees about the tile centre, (27, 44.5) for 54x89.
			g2PossiblyFlipped = (Graphics2D) g2.create();
			g2PossiblyFlipped.rotate(Math.PI, ((double) (imgDim.getWidth()) / 2.0) + 0.0, ((double) (imgDim.getHeight()) / 2.0) + 0.0);
		} else {
			g2PossiblyFlipped = g2;
		}

		boolean showError = false;
		boolean showWarning = false;
		boolean showDisconnected = false;

		// Warning is tested before error, so it wins if both match. NOTCONNECTED and any status
		// not listed here both show as disconnected, and NORMAL adds no overlay.
		if (getDeviceStatus().equals(Status.WARNING) || getDeviceStatus().equals(Status.WARNING_BLINK)) {
			showWarning = true;
		} else if (getDeviceStatus().equals(Status.ERROR) || getDeviceStatus().equals(Status.ERROR_BLINK)) {
			showError = true;
		} else if (getDeviceStatus().equals(Status.NOTCONNECTED)) {
			showDisconnected = true;
		} else if (getDeviceStatus().equals(Status.NORMAL)) {
			// show nothing
		} else {
			showDisconnected = true;
		}

		// Draw IMAGE:
		Rectangle imageRegion = new Rectangle(0, 0, imgDim.width, imgDim.height);

		g2PossiblyFlipped.drawImage(imgToShow, imageRegion.x, imageRegion.y, imageRegion.width, imageRegion.height,
				null);

		// Warning and error both draw the error contour; they differ only in the corner icon drawn
		// further down.
		if (showWarning) {
			g2PossiblyFlipped.drawImage(ImageLoader.getImageIcon(ERROR_CONTOUR_ICON_PATH).getImage(),
					imageRegion.x, imageRegion.y, imageRegion.width, imageRegion.height, null);
		} else if (showError) {
			g2PossiblyFlipped.drawImage(ImageLoader.getImageIcon(ERROR_CONTOUR_ICON_PATH).getImage(),
					imageRegion.x, imageRegion.y, imageRegion.width, imageRegion.height, null);
		} else if (showDisconnected) {
			g2PossiblyFlipped.drawImage(ImageLoader.getImageIcon(DISCONNECTED_CONTOUR_ICON_PATH).getImage(),
					imageRegion.x, imageRegion.y, imageRegion.width, imageRegion.height, null);
		}

		// If the Component is selected show the selection contour
		if (this.selected || this.secundarySelected) {
			// The selection contour is drawn over any status contour.
			g2PossiblyFlipped.drawImage(ImageLoader.getImageIcon(SELECTION_CONTOUR_ICON_PATH).getImage(),
					imageRegion.x, imageRegion.y, imageRegion.width, imageRegion.height, null);
		}

		if (showWarning) {
			// Status icons use the unrotated g2, so they stay upright on ceiling-mounted devices.
			g2.drawImage(ImageLoader.getImageIcon(WARNING_ICON_PATH).getImage(),
					imageRegion.x, imageRegion.y, imageRegion.width, imageRegion.height, null);
		} else if (showError) {
			g2.drawImage(ImageLoader.getImageIcon(ERROR_ICON_PATH).getImage(),
					imageRegion.x, imageRegion.y, imageRegion.width, imageRegion.height, null);
		} else if (showDisconnected) {
			g2.drawImage(ImageLoader.getImageIcon(DISCONNECTED_ICON_PATH).getImage(),
					imageRegion.x, imageRegion.y, imageRegion.width, imageRegion.height, null);
		}

		if (!this.getDataObject().isEnabled()) {
			// The disabled mask is the last rotated layer, so it dims the icon and both contours.
			g2PossiblyFlipped.drawImage(ImageLoader.getImageIcon(DISABLED_MASK_ICON_PATH).getImage(), imageRegion.x,
					imageRegion.y, imageRegion.width, imageRegion.height, null);
		}

		// Display the DMX Address
		// Do not use Graphics2D g2PossiblyFlipped for the following
		// stuff, as it would be flipped...
		int dmxAddress = ((AbstractProjectorDataObject) this.getDataObject()).getDMXAddress();
		if (0 < dmxAddress) {
			g2.setColor(Color.WHITE);
			g2.setFont(DMX_ADDRESS_FONT);
			// The baseline is placed at the text's bound height below the top edge, so the digits
			// sit at the top of the tile.
			TextLayout textLayout = new TextLayout(dmxAddress + "", g2.getFont(), g2.getFontRenderContext());
			Rectangle2D textBounds = textLayout.getBounds();
			textLayout.draw(g2, imageRegion.x, (imageRegion.y + (int) textBounds.getHeight()));
		}

		// The graph layout is notified on every paint.
		CoreDesktop.getInstance().getConfigGraph().getGraphLayout().updateComponent(this);

		// The EC bar uses slot 0; the EMP bar uses slot 1, stacked above it, and is drawn only
		// when an EMP exists.
		this.drawUpdateProgress(g2, this.getDataObject(), imageRegion, 0, translator.translate("Updating") + " EC");
		if (this.getDataObject() instanceof AbstractDigitalGoboDataObject
				&& ((AbstractDigitalGoboDataObject) this.getDataObject()).getEMP() != null) {
			this.drawUpdateProgress(g2, ((AbstractDigitalGoboDataObject) this.getDataObject()).getEMP(), imageRegion, 1,
					translator.translate("Updating EMP"));
		}
	}

	private void drawUpdateProgress(Graphics2D g2, AbstractDeviceDataObject device, Rectangle imageRegion,
			int verticalPosition, String updateText) {
		// Nothing is drawn unless DeviceUpdateManager reports progress for this device.
		DeviceUpdateProgress progress = DeviceUpdateManager.getProgress(device);
		if (null != progress) {
			int startX = imageRegion.x + 8;
			// With the 54x89 tile the frame starts at x 8 and is 36 wide. startY is 61 for slot 0
			// and 45 for slot 1, since each slot moves 16 pixels up.
			int width = imageRegion.width - 18;
			int startY = imageRegion.height - 28 - verticalPosition * 16;
			int height = 16;

			g2.setColor(Color.GRAY);
			g2.fill3DRect(startX, startY, width, height, true);
			// The orange fill is inset 2 pixels on the left and top, and 4 pixels in height.
			startX += 2;
			// The width is scaled by current over max, multiplying first and then dividing. For
			// example, 36 * 50 = 1800 and 1800 / 100 gives 18 pixels at half progress.
			width *= progress.current;
			width = (int) ((float) width / progress.max);
			startY += 2;
			height -= 4;
			g2.setColor(Color.ORANGE);
			g2.fill3DRect(startX, startY, width, height, true);
			g2.setColor(Color.BLACK);
			g2.setFont(new Font("Verdana", Font.PLAIN, 10));
			g2.drawString(updateText, startX + 10, startY + 12);
		}
	}

	@Override
	/**
	 * Get the default subclass specific suggested size of this graphcomponent,
	 * this will be used while placing components or autolayouting
	 * 
	 * @return Dimension the suggested size of the graphcomponent
	 */
	public Dimension getSuggestedSize() {
		return DIMENSION;
	}

	/**
	 * Every attribute change repaints the tile, whatever the attribute or value.
	 */
	public void attributeChanged(AttributeParsingDataObject source, String attrib, String value) {
		this.repaint();
	}
}
// SUPPRESS CHECKSTYLE:ON
