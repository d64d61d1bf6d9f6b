/*
 * Holds the EMP's diagnostics under the diagnostics tag, with a single status setting that reads
 * OK in offline mode. It keeps no diagnostics records: the maximum count is 0 and no element is
 * returned for any offset. createUI picks a panel by view number, 1 for the actual view, which
 * returns no panel, and 2 for a history view built on first request for the owning device and
 * reused after that.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.plugin.projector.dml.diagnostics.ui.DMLDiagnosticsHistoryView;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

import org.w3c.dom.Element;

public class DML_EMPDiagnosticsDataObject extends AbstractDiagnosticsDataObject
{

  public static final String TAGNAME = "diagnostics";

  public static final String DML_EMP_DIAG_STATUS = "status";

  private static final long serialVersionUID = 1L;

  private DMLDiagnosticsHistoryView historyView;
	
	public DML_EMPDiagnosticsDataObject()
	{
		super(TAGNAME);
	}
	
	@Override
	public void doSetOfflineValues() throws Exception
	{
		super.doSetOfflineValues();
		// Offline status is the text OK.
		setSetting( DML_EMP_DIAG_STATUS, "OK" );
	}
	
	public int getMaxDiagnosticsData()
	{
		return 0;
	}

	protected DiagnosticsElement getDiagnosticsElementForOffset(int offset)
	{
		return null;
	}

  public AbstractConfigComponentPanel getActualViewPanel ()
  {
    return null;
  }
	

  public AbstractConfigComponentPanel getHistoryViewPanel ()
  {
    if (historyView == null) {
      // Built once and cached in historyView; the owning device must be a DMLDataObject or the
      // cast throws.
      historyView = new DMLDiagnosticsHistoryView((DMLDataObject) this.getDevice());
    }
    return historyView;
  }
	
  @Override
  public DataObjectPanel createUI(int view)
  {
    switch (view)
    {
    case 1:
      return getActualViewPanel();
    case 2:
      return getHistoryViewPanel();
    // Views other than 1 and 2 give no panel.
    default:
      return null;
    }
  }
	
	public boolean isSettingAllowed(String name) {
		return true;
	}
	
	protected void parseSetting(String name, Element el) {
		
	}

	
	protected String setSettingParameters(String name, Element el) {
		return null;
	}
	
}
