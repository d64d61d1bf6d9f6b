/*
 * Shows the "demo.mode" setting as a two-state switch, with "ACTIVE" as the first value and
 * "DISABLED" as the second. While the value is ACTIVE, a Swing timer makes the panel blink yellow.
 * DISABLED stops the blinking and restores the saved background. An unknown value stops it too and
 * paints the panel black on white.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DemoModeComponent extends BinarySettingComponent
{
	private static final long	serialVersionUID	= -402221794335723399L;
	private static Translator	translator = Translator.getInstanceFor(DMLPlugin.class);

	/**
	 * Fires every 300 ms and alternates between yellow and the saved default background, so one
	 * on-off cycle lasts 600 ms.
	 */
	private Timer	demoModeLedLabelBlinkingTimer = new Timer(300, new ActionListener()
	{
		boolean blinkOn = false;
		public void actionPerformed(ActionEvent e)
		{
			if( blinkOn )
			{
				setBackGround(defaultBackgroundColor);
				setForeGround(Color.BLACK);
				
				blinkOn = false;
			} else
			{
				setBackGround(Color.YELLOW);
				setForeGround(Color.BLACK);

				blinkOn = true;
			}
		}
	});
	/**
	 * Read after the superclass constructor has finished, so it holds the background the panel had
	 * once fully built.
	 */
	private Color	defaultBackgroundColor = getBackground();
	
	public DemoModeComponent()
	{
		// Starts without a data object, so the superclass shows the unknown-setting text until
		// setSettingsDataObject is called.
		super( null,
			   "demo.mode",
			   "ACTIVE",
			   "DISABLED",
			   translator.translate("Demo mode"),
			   translator.translate("Demo mode active"),
			   translator.translate("Demo mode disabled"),
			   translator.translate("Stop demo mode"),
			   translator.translate("Start demo mode"));
	}

	@Override
	protected void showFirstValueUI()
	{
		super.showFirstValueUI();

		// A zero initial delay makes the first tick paint yellow at once.
		demoModeLedLabelBlinkingTimer.setInitialDelay(0);
		demoModeLedLabelBlinkingTimer.start();
	}

	@Override
	protected void showSecondValueUI()
	{
		super.showSecondValueUI();

		if( demoModeLedLabelBlinkingTimer != null && demoModeLedLabelBlinkingTimer.isRunning() )
		{
			demoModeLedLabelBlinkingTimer.stop();
		}

		setBackGround(defaultBackgroundColor);
		setForeGround(Color.BLACK);
	}
	
	@Override
	protected void showUnknownValueUI()
	{
		super.showUnknownValueUI();
		
		// The unknown-value state stops the timer, so blinking does not overwrite these colours.
		if( demoModeLedLabelBlinkingTimer != null && demoModeLedLabelBlinkingTimer.isRunning() )
		{
			demoModeLedLabelBlinkingTimer.stop();
		}

		setBackGround(Color.BLACK);
		setForeGround(Color.WHITE);
	}
	
	@Override
	public void cleanUp()
	{
		// Deferred to the Swing event thread, so the timer is stopped and cleared on the same
		// thread that runs its ticks.
		SwingUtilities.invokeLater( new Runnable() 
		{			
			@Override
			public void run()
			{
				demoModeLedLabelBlinkingTimer.stop();
				demoModeLedLabelBlinkingTimer = null;
				
				DemoModeComponent.super.cleanUp();
			}
		});
	}
}
