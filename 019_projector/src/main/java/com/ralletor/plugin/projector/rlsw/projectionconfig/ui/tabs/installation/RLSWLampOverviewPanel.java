package com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.rlsw.RLSWProjectorPlugin;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.plugin.projector.rlsw.readwriter.RLSWLampReadWriter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.ui.lamps.AbstractLampOverviewPanel;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.data.ValidationException;

import javax.swing.SwingUtilities;

class RLSWLampOverviewPanel extends AbstractLampOverviewPanel implements AfterCoolDialogListener {

    private static final long serialVersionUID = -2133844850171654286L;

    private static Translator translator = Translator.getInstanceFor( RLSWProjectorPlugin.class );

    private static final float MAX_PCT = 100.0F;
    private static final float MIN_PCT = 83.0F;

    public RLSWLampOverviewPanel(LampConfigurationDataObject lampConfig) {
        super( lampConfig, true );
        // The 83..100 percent slider span is stretched over 0..255, so factor is 255 / 17 = 15.0;
        // slider step 1 percent is 15 dimming units.
        factor = 255f / (MAX_PCT - MIN_PCT);

        setDimmmingMin( (int) MIN_PCT );
        setDimmmingMax( (int) MAX_PCT );
        setDimmingSliderAdjustmentPolicy( 1 );
    }

    //
    // we only need to override this one: converting the slider value
    // to the dimming value
    //
    @Override
    protected int getDimmingValue() {
        float sliderValue = getDimmingSliderValue();
        // we convert the percent value to the range [0-255] for
        // internal processing
        sliderValue -= MIN_PCT;
        // Truncation toward zero: slider 90 gives (90 - 83) * 15.0 = 105; 100 gives 255, 83 gives
        // 0.
        int value = (int) (sliderValue * factor);

        // check range
        LampConfigurationDataObject.LampPowerMode mode = getSelectedPowerMode();
        // With no power mode selected the value is returned unclamped, anywhere in 0..255.
        if (mode != null) {
            if (value < lampConfigurationDAO.getDimmingValueMin( mode )) {
                value = lampConfigurationDAO.getDimmingValueMin( mode );
            }
            if (value > lampConfigurationDAO.getDimmingValueMax( mode )) {
                value = lampConfigurationDAO.getDimmingValueMax( mode );
            }
        }
        return value;
    }

    //
    // we only need to override this one: converting the dimming value
    // to the slider value
    //
    @Override
    protected void setDimmingValueAsPct(int dimmingValue) {
        // we have to convert the [0-255] value to a percentage
        // starting at the minimum percentage value, i.e. starting
        // at 83%
        float pct = dimmingValue / factor;
        // Both parts truncate separately, so the round trip is exact only on multiples of factor:
        // 112 gives 112 / 15.0 = 7.47, slider 90, which maps back to 105.
        int value = (int) MIN_PCT + (int) pct;
        setDimmingSliderValue( value );
    }

    // ------------------------------------------------------------------------+
    // E V E N T  H A N D L I N G
    // ------------------------------------------------------------------------+

    @Override
    @SuppressWarnings("synthetic-access")
    protected void actionOperationModeChanged() {
        // Set while the base class repopulates the widgets, so programmatic selection changes do
        // not trigger a lamp switch or a projector read.
        if (refreshingUI) {
            // the UI is refreshing now, just return ...
            return;
        }

        try {
            final RLSWProjectorDataObject projector = (RLSWProjectorDataObject) lampConfigurationDAO.getProjector();

            RLSWLampReadWriter readWriter = new RLSWLampReadWriter();
            // Reads the remaining aftercool time from the projector; a positive value blocks the
            // switch until the dialog reports it is over.
            final int remAftercool = readWriter.readAfterCoolStatus( projector );
            if (remAftercool > 0) {
                getLogger().warning(
                    "Cannot change lamp configuration of projector '" + projector.getName() +
                            "': aftercool is busy. Remaining time=" + remAftercool + " seconds." );

                // show a dialog to inform the user that the aftercool is busy
                SwingUtilities.invokeLater( new Runnable()
                {

                    public void run() {
                        AfterCoolDialog dlg = new AfterCoolDialog( remAftercool, projector );
                        dlg.setListener( RLSWLampOverviewPanel.this );
                        dlg.setAfterCoolDoneMsg( translator.translate( "aftercool is done. ok to switch lamp configuration." ) );
                        dlg.setVisible( true );
                    }
                } );

            } else {
                // do an immediate config change
                launchLampConfigSwitch();
            }
        } catch (ReadTimeoutException e) {
            getLogger().error( "Could not read 'aftercool status': timneout while waiting for an answer" );
        } catch (CommandNACKException e) {
            getLogger().error( "Could not read 'aftercool status': projector does not support this." );
        } catch (ConnectionException e) {
            getLogger().error( "Could not read 'aftercool status': " + e.getMessage() );
        } catch (Exception e) {
            getLogger().error( "Could not read 'aftercool status': " + e.getMessage(), e );
        }
    }

    /**
     * The operation mode entries are lamp counts as text; a non-numeric entry is logged and the
     * DAO is left as it was.
     */
    private void launchLampConfigSwitch() {
        String operationMode = (String) operationModesInput.getSelectedItem();
        try {
            // parse it
            Integer lampCnt = Integer.parseInt( operationMode );

            // update DAO
            lampConfigurationDAO.applyOperationMode( lampCnt );

            // refresh powers
            refreshPowersThatBe();
        } catch (ApplyException e) {
            getLogger().error( "Failed to apply operation mode to '" + operationMode + "': " + e.getMessage() );
            MessageDialog.showErrorDialog( translator.translate( "apply of lamp configuration switch failed" ), e );
        } catch (ValidationException e) {
            getLogger().error( "Failed to set operation mode to '" + operationMode + "': " + e.getMessage() );
        } catch (NumberFormatException e) {
            getLogger().error( "Invalid operation mode value (not numeric): " + operationMode );
        } finally {
            // update UI
            refreshUI();
        }
    }

    //
    // ------------------------------- Callback from AfterCoolDialog ------------------------------
    // we only switch lamps when user accepts the alert
    //
    public void onDialogClosed(final boolean isOK) {
        if (isOK) {
            getLogger().info( "Switching lamp configuration after waiting for cooldown of lamps ..." );

            // do the config change
            launchLampConfigSwitch();
        }
    }
}
