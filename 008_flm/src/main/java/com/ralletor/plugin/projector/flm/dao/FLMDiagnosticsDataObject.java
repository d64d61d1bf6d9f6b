/*
 * Holds diagnostics data for an FLM projector under the "diagnostics" tag. Offline defaults fill
 * the status keys and create sub-objects for temperatures, voltages and fan speeds, plus an error
 * message object. Two views, each built on first use, show current and history data and are picked
 * by UI level. Raw diagnostic offsets are turned into elements through FLMDiagnosticsDataMap. The
 * maximum number of entries depends on whether the owning FLM projector is HD.
 */
package com.ralletor.plugin.projector.flm.dao;

import com.ralletor.plugin.projector.flm.dao.applicator.FLMDataObjectApplicator;
import com.ralletor.plugin.projector.flm.diagnostics.FLMDiagnosticsDataMap;
import com.ralletor.plugin.projector.flm.diagnostics.ui.FLMDiagnosticsActualView;
import com.ralletor.plugin.projector.flm.diagnostics.ui.FLMDiagnosticsHistoryView;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

import org.w3c.dom.Element;

public class FLMDiagnosticsDataObject extends AbstractDiagnosticsDataObject {

  private static final long serialVersionUID = 1L;

  public static final String TAGNAME = "diagnostics";

  /**
   * These status keys get their offline defaults in doSetOfflineValues. Every value is stored as a
   * string, including the numeric ones.
   */
  public static final String FLM_DIAG_STATUS = "status";
  public static final String FLM_DIAG_STATUS_WATERFLOW = "waterFlow";
  public static final String FLM_DIAG_STATUS_LRT_ACTUAL = "lrt.actual";
  public static final String FLM_DIAG_STATUS_LRT_REMAINING = "lrt.remaining";
  public static final String FLM_DIAG_STATUS_STRIKES = "strikes";
  public static final String FLM_DIAG_STATUS_COOLING_RED = "cooling.red";
  public static final String FLM_DIAG_STATUS_COOLING_GREEN = "cooling.green";
  public static final String FLM_DIAG_STATUS_COOLING_BLUE = "cooling.blue";
  public static final String FLM_DIAG_STATUS_MESSAGES = "messages";

  public static final String TEMP_TAG = "temperatures";
  public static final String VOLT_TAG = "voltages";
  public static final String FAN_TAG = "fanspeeds";
  public static final String ERROR_MESSAGES_TAG = "errormessages";

  /**
   * The views are cached per instance, so repeated createUI calls reuse one panel.
   */
  private FLMDiagnosticsActualView m_actualView;
  private FLMDiagnosticsHistoryView m_historyView;

  static {
    ApplyFactory.getInstance().registerApplicator( FLMDiagnosticsDataObject.class, FLMDataObjectApplicator.class );
  }

  public FLMDiagnosticsDataObject() {
    super( TAGNAME );
  }

  @Override
  public void doSetOfflineValues() throws Exception {
    super.doSetOfflineValues();
    // The offline defaults are: every status "OK", each cooling channel "IDLE", zero actual and
    // strikes, "1000" remaining, and an empty message string.
    setSetting( FLM_DIAG_STATUS, "OK" );
    setSetting( FLM_DIAG_STATUS_WATERFLOW, "OK" );
    setSetting( FLM_DIAG_STATUS_LRT_ACTUAL, "0" );
    setSetting( FLM_DIAG_STATUS_LRT_REMAINING, "1000" );
    setSetting( FLM_DIAG_STATUS_STRIKES, "0" );
    setSetting( FLM_DIAG_STATUS_COOLING_RED, "IDLE" );
    setSetting( FLM_DIAG_STATUS_COOLING_GREEN, "IDLE" );
    setSetting( FLM_DIAG_STATUS_COOLING_BLUE, "IDLE" );
    setSetting( FLM_DIAG_STATUS_MESSAGES, "" );

    // Each call passes true and discards the result, so only its effect on the sub-objects counts
    // here. The error message object is added last.
    getSubDiagnosticsDAO( DiagType.Temperatures, true );
    getSubDiagnosticsDAO( DiagType.Voltages, true );
    getSubDiagnosticsDAO( DiagType.Fanspeeds, true );
    createAndAddErrorMessageDataObject();
  }

  public AbstractConfigComponentPanel getActualViewPanel() {
    // The actual view is built once. Later calls rebind it to this object with setDataObject, so
    // it shows this instance's values.
    if( m_actualView == null ) {
      m_actualView = new FLMDiagnosticsActualView( this );
    } else {
      m_actualView.setDataObject( this );
    }
    return m_actualView;
  }

  public AbstractConfigComponentPanel getHistoryViewPanel() {
    // The history view is built once and, unlike the actual view, is not rebound on later calls.
    if( m_historyView == null ) {
      m_historyView = new FLMDiagnosticsHistoryView( this );
    }
    return m_historyView;
  }

  @Override
  public DataObjectPanel createUI( int uiLevel ) {
    // Level 1 gives the actual view, level 2 the history view, and any other level gives null, so
    // callers must handle a missing panel.
    switch( uiLevel ) {
    case 1:
      return getActualViewPanel();
    case 2:
      return getHistoryViewPanel();
    default:
      return null;
    }
  }

  @Override
  public boolean isSettingAllowed( final String SETTING_NAME ) {
    return true;
  }

  /**
   * Settings are not read from XML elements here: the empty body ignores them, and
   * setSettingParameters returns null for any name.
   */
  @Override
  protected void parseSetting( final String NAME, Element element ) {
  }

  @Override
  protected String setSettingParameters( final String NAME, final Element ELEMENT ) {
    return null;
  }

  @Override
  protected DiagnosticsElement getDiagnosticsElementForOffset( final int OFFSET ) {
    // The offset is passed unchanged to FLMDiagnosticsDataMap, which decides which element it maps
    // to.
    return FLMDiagnosticsDataMap.get( OFFSET );
  }
  
  @Override
  public int getMaxDiagnosticsData() {
    // The cast requires the owner to be an FLMProjectorDataObject; any other projector type throws
    // ClassCastException. An HD projector gives 73 entries and any other gives 58.
    FLMProjectorDataObject flm = (FLMProjectorDataObject) getProjector();
    if ( flm.isHD() ) {
      return 73;
    }
    return 58;
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
