/*
 * Diagnostics history view for the XLM projector whose refresh reads history through an
 * XLMDataObjectApplicator, using the diagnostics data object passed to the superclass.
 */
package com.ralletor.plugin.projector.xlm.diagnostics.ui;

import com.ralletor.plugin.projector.xlm.dao.XLMDiagnosticsDataObject;
import com.ralletor.plugin.projector.xlm.dao.applicator.XLMDataObjectApplicator;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;

/**
 * 
 * <p>
 * Description:
 * </p>
 * This class shows the XLM diagnostics history
 * 
 * 
 */
public class XLMDiagnosticsHistoryView extends AbstractDiagnosticsHistoryView
{
   private static final long serialVersionUID = 3340925621629550156L;
   

   public XLMDiagnosticsHistoryView(final XLMDiagnosticsDataObject dao)
   {
      super(dao);
   }

   @Override
   public void refreshFromHardware()
   {
      // Nothing is read when no diagnostics object is set, and any exception from the read is
      // logged with its message and stack trace and not rethrown.
      if (getDiagnostics() != null)
      {
         try
         {
            final XLMDataObjectApplicator app = new XLMDataObjectApplicator();
            app.readHistory(getDiagnostics());
         }
         catch (final Exception e)
         {
            getLogger().error("Failed to load history information from XLM projector: " + e.getMessage(), e);
         }
      }
   }
}
