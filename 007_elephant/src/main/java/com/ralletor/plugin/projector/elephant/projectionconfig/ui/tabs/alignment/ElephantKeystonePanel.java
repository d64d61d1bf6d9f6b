/*
 * Shows a horizontal and a vertical keystone slider, each beside a small visualizer, and writes
 * slider moves to the shared data object while keeping the sum of the absolute horizontal and
 * vertical values at or below 350. A slider move calls the matching do...Changed method. That
 * method reads the other axis from the device through ApplyFactory, clamps the new value and
 * applies it through the data object. It then notifies the warping listener and calls refreshUI,
 * which copies the data object's values back into the sliders and visualizers while refreshingUI
 * is set. refreshFromHardware only reads both axes into the data object; refreshUI is needed
 * afterwards to show them.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.dao.ElephantAlignmentDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.warping.WarpingChangeListener;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.KeystoneSlider;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel used to let the user modify keystone correction. The combined absolute value
 * of the horizontal and vertical keystone correction is limited to {@link #MAX_COMBINED_VALUE}.
 */
public class ElephantKeystonePanel extends AbstractToolsetPanel
{
    /**
     * Maximum combined absolute value of HOR and VER keystone values.
     */
    private static final int         MAX_COMBINED_VALUE = 350;

    /**
     * Created lazily by getHorizontalKeystoneSlider, which attaches its listener; other code
     * reaches it through that getter except cleanUp.
     */
    private KeystoneSlider           horizontalKeystoneSlider;

    private KeystoneSlider           verticalKeystoneSlider;

    private KeystoneVizualizerPanel  keystoneVertVisualizer;

    private KeystoneVizualizerPanel  keystoneHoriVisualizer;

    private JPanel                   keystonePanelHorizontal;

    private JPanel                   keystonePanelVertical;

    /**
     * Shared model: both sliders are built on it, the change handlers retrieve into it and apply
     * through it, and refreshUI reads from it.
     */
    private ElephantAlignmentDataObject     dao;

    /**
     * Stays null until setWarpingChangeListener is called; notifyWarpingChangeListener skips the
     * call in that case.
     */
    private WarpingChangeListener    warpingChangeListener;

    /**
     * True only for the span of refreshUI; both change handlers return at once while it is set, so
     * refreshUI's own setValue calls are not applied again as user changes if the sliders report
     * them to their listeners.
     */
    private boolean                  refreshingUI;

    /**
     * Panel used to let the user modify keystone correction.
     *
     * @param dao - data object for keystone correction.
     */
    public ElephantKeystonePanel( ElephantAlignmentDataObject dao )
    {
        // dao must be assigned before initUI because the slider getters pass it to each
        // KeystoneSlider; refreshUI then loads the starting values.
        this.dao = dao;
        initUI();
        refreshUI();
    }

    /**
     * Sets the warping change listener.
     *
     * @param warpingChangeListener
     */
    public void setWarpingChangeListener( WarpingChangeListener warpingChangeListener )
    {
        this.warpingChangeListener = warpingChangeListener;
    }

    /**
     * Passes 0 on every keystone change, whether the apply succeeded or was only logged as an
     * error.
     */
    private void notifyWarpingChangeListener()
    {
        if ( warpingChangeListener != null )
        {
            warpingChangeListener.changedWarping( 0 );
        }
    }

    /**
     * Stacks the horizontal section above the vertical one.
     */
    protected void initUI()
    {
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

        add( createHorizontalKeystonePanel() );
        add( createVerticalKeystonePanel() );
    }

    /**
     * Gets the keystone visualizer panel
     *
     * @return KeystoneVizualizerPanel
     */
    private KeystoneVizualizerPanel getKeystoneVertVisualizerPanel()
    {
        if ( keystoneVertVisualizer == null )
        {
            keystoneVertVisualizer = new KeystoneVizualizerPanel( KeystoneVizualizerPanel.KeystoneVizualizerType.Horizontal );
        }
        return keystoneVertVisualizer;
    }

    /**
     * Gets the keystone visualizer panel
     *
     * @return KeystoneVisualizerPanel
     */
    private KeystoneVizualizerPanel getKeystoneHoriVisualizerPanel()
    {
        if ( keystoneHoriVisualizer == null )
        {
            keystoneHoriVisualizer = new KeystoneVizualizerPanel( KeystoneVizualizerPanel.KeystoneVizualizerType.Vertical );
        }
        return keystoneHoriVisualizer;
    }

    /**
     * Creates the horizontal keystone panel
     *
     * @return JPanel
     */
    private JPanel createHorizontalKeystonePanel()
    {
        keystonePanelHorizontal = new JPanel();
        keystonePanelHorizontal.setOpaque( false );

        // creating layout
        keystonePanelHorizontal.setLayout( new GridBagLayout() );
        // creating borders
        keystonePanelHorizontal.setBorder( new TitledBorder( Translator.tr_nc( "Horizontal keystone correction" ) ) );

        // row is incremented before use, so the slider and its visualizer share grid row 1, in
        // columns 0 and 1.
        int row = 0;
        keystonePanelHorizontal.add( getHorizontalKeystoneSlider(), new GridBagConstraints( 0, ++row, 1, 1, 0.0d, 0.0d,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        // The 20-pixel left inset separates the visualizer from the slider.
        keystonePanelHorizontal.add( getKeystoneHoriVisualizerPanel(), new GridBagConstraints( 1, row, 1, 1, 0.0d, 0.0d,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 20, 0, 0 ), 0, 0 ) );

        return keystonePanelHorizontal;
    }

    /**
     * Creates the vertical keystone panel
     *
     * @return JPanel
     */
    private JPanel createVerticalKeystonePanel()
    {
        keystonePanelVertical = new JPanel();
        keystonePanelVertical.setOpaque( false );

        // creating layout
        keystonePanelVertical.setLayout( new GridBagLayout() );
        // creating borders
        keystonePanelVertical.setBorder( new TitledBorder( Translator.tr_nc( "Vertical keystone correction" ) ) );

        int row = 0;
        keystonePanelVertical.add( getVerticalKeystoneSlider(), new GridBagConstraints( 0, ++row, 1, 1, 0.0d, 0.0d,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        keystonePanelVertical.add( getKeystoneVertVisualizerPanel(), new GridBagConstraints( 1, row, 1, 1, 0.0d, 0.0d,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 20, 0, 0 ), 0, 0 ) );

        return keystonePanelVertical;
    }

    /**
     * Gets the horizontal keystone slider
     *
     * @return KeystoneSlider
     */
    private KeystoneSlider getHorizontalKeystoneSlider()
    {
        if( horizontalKeystoneSlider == null )
        {
            horizontalKeystoneSlider = new KeystoneSlider( dao, ProjectorAlignmentDataObject.KeystoneCorrection.Vertical );
            horizontalKeystoneSlider.setSliderLabelsVisible( true );
            horizontalKeystoneSlider.setLabelVisible( false );
            // Double-click resets this slider to 0; the vertical slider does not enable this.
            horizontalKeystoneSlider.setResetOnDoubleClickEnabled( true, 0 );
            horizontalKeystoneSlider.setAdjustPolicy( 1 );
            // Ticks are drawn every 50 units (major) and every 25 units (minor).
            horizontalKeystoneSlider.getSlider().setMajorTickSpacing( 50 );
            horizontalKeystoneSlider.getSlider().setMinorTickSpacing( 25 );

            // Every adjustment is routed through doKeystoneHorizontalChanged, which clamps and
            // applies it.
            horizontalKeystoneSlider.addAdjustmentListener( new SliderAdjustmentListener()
            {
                @Override
                public void sliderAdjusted( BaseValueSlider slider, int val )
                {
                    doKeystoneHorizontalChanged( val );
                }
            } );
        }

        return horizontalKeystoneSlider;
    }

    /**
     * Gets the vertical keystone slider
     *
     * @return KeystoneSlider
     */
    private KeystoneSlider getVerticalKeystoneSlider()
    {
        if( verticalKeystoneSlider == null )
        {
            verticalKeystoneSlider = new KeystoneSlider( dao, ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal );
            verticalKeystoneSlider.setSliderLabelsVisible( true );
            verticalKeystoneSlider.setLabelVisible( false );
            verticalKeystoneSlider.setAdjustPolicy( 1 );
            verticalKeystoneSlider.getSlider().setMajorTickSpacing( 50 );
            verticalKeystoneSlider.getSlider().setMinorTickSpacing( 25 );

            verticalKeystoneSlider.addAdjustmentListener( new SliderAdjustmentListener()
            {
                @Override
                public void sliderAdjusted( BaseValueSlider slider, int val )
                {
                    doKeystoneVerticalChanged( val );
                }
            } );
        }

        return verticalKeystoneSlider;
    }

    /**
     * Do the actual horizontal keystone correction
     *
     * @param newHorizontalValue - The value of the actual horizontal keystone correction
     */
    private void doKeystoneHorizontalChanged( int newHorizontalValue )
    {
        // Ignores adjustments raised while refreshUI is setting slider values.
        if( !refreshingUI )
        {
            // retrieving the current vertical value before limiting the combined value
            try
            {
                // Refreshes dao's vertical value from the device; on failure the error is logged
                // and the clamp uses whatever dao already holds.
                ApplyFactory.getInstance().retrieve( dao, "keystone.ver" );
            }
            catch( Exception e )
            {
                getLogger().error( "Error getting VER keystone value.", e );
            }

            int verticalValueRefreshed = dao.getKeystone( ProjectorAlignmentDataObject.KeystoneCorrection.Vertical );
            int horAbs = Math.abs( newHorizontalValue );
            int verAbs = Math.abs( verticalValueRefreshed );

            // Max total keystone check
            if( horAbs + verAbs > MAX_COMBINED_VALUE )
            {
                int tmp = MAX_COMBINED_VALUE - verAbs;
                if( newHorizontalValue < 0 ) tmp *= -1;
                newHorizontalValue = tmp;
                getLogger().debug( "The absolute value of HOR and VER keystone combined is more than '" + MAX_COMBINED_VALUE + "', " +
                        "limiting horizontal value to '" + newHorizontalValue + "'" );
            }

            try
            {
                // An ApplyException is logged and the method still notifies and refreshes.
                dao.applyKeyStone( ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal, newHorizontalValue );
            }
            catch( ApplyException e )
            {
                getLogger().error( "Error while setting HOR keystone." );
            }

            notifyWarpingChangeListener();

            // Sets the slider from dao, so a clamped request jumps to the limited value that was
            // applied.
            refreshUI();
        }
    }

    /**
     * Do the actual vertical keystone correction
     *
     * @param newVerticalValue - The value of the actual vertical keystone correction
     */
    private void doKeystoneVerticalChanged( int newVerticalValue )
    {
        // Ignores adjustments raised while refreshUI is setting slider values.
        if( !refreshingUI )
        {
            // retrieving the current horizontal value before limiting the combined value
            try
            {
                // Refreshes dao's horizontal value from the device; on failure the clamp uses the
                // value dao already holds.
                ApplyFactory.getInstance().retrieve( dao, "keystone.hor" );
            }
            catch( Exception e )
            {
                getLogger().error( "Error getting HOR keystone value.", e );
            }

            int horizontalValueRefreshed = dao.getKeystone( ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal );
            int horAbs = Math.abs( horizontalValueRefreshed );
            int verAbs = Math.abs( newVerticalValue );

            // Max total keystone check
            if( horAbs + verAbs > MAX_COMBINED_VALUE )
            {
                int tmp = MAX_COMBINED_VALUE - horAbs;
                if( newVerticalValue < 0 ) tmp *= -1;
                newVerticalValue = tmp;
                getLogger().debug( "The absolute value of HOR and VER keystone combined is more than '" + MAX_COMBINED_VALUE + "', " +
                        "limiting vertical value to '" + newVerticalValue + "'" );
            }

            try
            {
                dao.applyKeyStone( ProjectorAlignmentDataObject.KeystoneCorrection.Vertical, newVerticalValue );
            }
            catch( ApplyException e )
            {
                getLogger().error( "Error while setting VER keystone." );
            }

            // Notifies the listener and resyncs the sliders even after a failed apply.
            notifyWarpingChangeListener();

            refreshUI();
        }
    }

    @Override
    public void setEnabled( boolean enable )
    {
        // Swing does not pass enabled state down to child components, so both sliders are switched
        // explicitly.
        super.setEnabled( enable );

        getVerticalKeystoneSlider().setEnabled( enable );
        getHorizontalKeystoneSlider().setEnabled( enable );
    }

    public void refreshUI()
    {
        // Set before any setValue and cleared only after both axes are updated, so neither handler
        // applies the values pushed here.
        refreshingUI = true;

        // refreshing horizontal keystone
        int val = dao.getKeystone( ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal );
        getHorizontalKeystoneSlider().setValue( val );
        // The visualizer receives the raw keystone value and does its own scaling to pixels.
        getKeystoneHoriVisualizerPanel().setKeystone( val );

        // refreshing vertical keystone
        val = dao.getKeystone( ProjectorAlignmentDataObject.KeystoneCorrection.Vertical );
        getVerticalKeystoneSlider().setValue( val );
        getKeystoneVertVisualizerPanel().setKeystone( val );

        refreshingUI = false;
    }

    /**
     * Each axis is read in its own try block so a failure on one still retrieves the other;
     * nothing on screen changes until refreshUI runs.
     */
    public void refreshFromHardware()
    {
        try
        {
            ApplyFactory.getInstance().retrieve( dao, "keystone.hor" );
        }
        catch( Exception e )
        {
            getLogger().error( "Error getting HOR keystone value.", e );
        }
        try
        {
            ApplyFactory.getInstance().retrieve( dao, "keystone.ver" );
        }
        catch( Exception e )
        {
            getLogger().error( "Error getting VER keystone value.", e );
        }
    }

    /**
     * Reads the fields directly; they are non-null once the constructor's initUI call has built
     * both sliders.
     */
    public void cleanUp()
    {
        horizontalKeystoneSlider.cleanUp();
        verticalKeystoneSlider.cleanUp();
    }

}
