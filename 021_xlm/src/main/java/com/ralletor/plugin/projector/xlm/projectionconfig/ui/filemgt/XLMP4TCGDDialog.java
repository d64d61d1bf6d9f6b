/*
 * Shows a fixed list of color standards in a single-column table instead of reading files from the
 * projector. retrieveProfile builds the four names and passes them to setFiles. Around that work
 * it sets a wait cursor and makes the refresh start and stop calls. The select button only
 * notifies action listeners, which are left to read the choice.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.filemgt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Dialog to select the color standard.
 * The entries are a fixed list and are not read from the projector.
 */
public class XLMP4TCGDDialog extends AbstractProjectorProfileFileDialog {

	private static final long serialVersionUID = 4102838710339695070L;
	private static Translator translator = Translator.getInstanceFor(XLMProjectorPlugin.class);

	
	public XLMP4TCGDDialog(AbstractProjectorDataObject projector) {
		super(projector);
		
		List<String> list = new ArrayList<String>();
		list.add(translator.translate("column color standard"));

		// One column, titled with the translated column name; the second argument to setColumns is
		// null.
		getTableModel().setColumns(list, null);
        setTitle(translator.translate("color standard dlg tl"));
        
        setActionButtonLabel(translator.translate("button select"));
	}

	@Override
    protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
        //	not implemented
        return null;
    }
	
	public void performAction() {
		notifyActionPerformedListeners();
	}
	
	@Override
	protected void retrieveProfile(final ProjectorDirectoryProfileDataObject profile) throws Exception {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				// Cursor changes and setFiles are posted to the event dispatch thread, because
				// this runnable may be running on a worker thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
					}
				});

				// startRefresh and stopRefresh run on the current thread, while setFiles is only
				// queued, so it can run after stopRefresh.
				startRefresh();

				List<String> test = new ArrayList<String>();

				test.add("custom");
				test.add("ebu");
				test.add("projector");
				test.add("smpte");

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setFiles(test);
					}
				});

				stopRefresh();

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				});

			}};

		// never block the event dispatch thread
		if (SwingUtilities.isEventDispatchThread()) {
			// When called on the event dispatch thread, the work moves to a new thread; otherwise
			// it runs on the current thread.
			new Thread(runnable).start();
		} else {
			runnable.run();
		}
	}
	
}
