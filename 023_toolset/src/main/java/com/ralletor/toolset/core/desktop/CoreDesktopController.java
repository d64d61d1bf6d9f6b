package com.ralletor.toolset.core.desktop;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * What a module does on the core desktop while it is the active one: the desktop hands the events
 * of its config graph to the controller that is set on it.
 */
public interface CoreDesktopController {

    /** The controller has been set on the desktop. */
    void onControlStarted();

    /** Another controller takes over the desktop. */
    void onControlDone();

    /** @return the panels to show at the bottom of the desktop, or null for none */
    JPanel[] getCoreDesktopBottomPanels();

    /** @return the buttons to show in the tool bar of the desktop, or null for none */
    AbstractButton[] getCoreDesktopToolbarButtons();

    /** The selection of the config graph changed to the given components. */
    void onGraphComponentSelected(AbstractGraphComponent[] comp) throws UnsupportedDeviceException;

    /** The given component has been activated (made the primary selection). */
    void onGraphComponentActivated(AbstractGraphComponent comp) throws UnsupportedDeviceException;

    /** @return the popup menu for the given component, or null for none */
    JPopupMenu onGraphComponentPopupRequested(AbstractGraphComponent comp) throws UnsupportedDeviceException;

    /** A component has been added to (or removed from) the secondary selection. */
    void onSecondaryGraphComponentActivated(AbstractGraphComponent secondaryComponent,
            AbstractGraphComponent primaryComponent) throws UnsupportedDeviceException;
}
