/*
 * Provides the HDX communication test tab, which wraps a shared test-case service panel bound to
 * the projector. The panel is built only on the first selection, through a lazy-loading job queued
 * on the Swing event thread. Most other callbacks are empty, so this tab neither refreshes data
 * nor reacts to shutter, device or selection changes.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.commtest;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.advanced.common.TestCase030ServicePanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

public class CommTestCategoryChooser extends AbstractDeviceCategoryChooserComponent{
		
		private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
		private AbstractProjectorDataObject projectorDAO;
		
		public CommTestCategoryChooser(AbstractProjectorDataObject projectorDAO) {
			super(translator.translate("test.communication.tab"));
			this.projectorDAO = projectorDAO;
			
		}

		@Override
		protected boolean isLazyLoaded() {
			return true;
		}

		@Override
		public void setLazyDimension() {
			setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
			
		}

		@Override
		public void doLazyInitUI() {
			// Sets the retrieved type on the projector data before the service panel is given that
			// projector.
			projectorDAO.setRetrievedType("HDX");
			TestCase030ServicePanel sp030 = new TestCase030ServicePanel();
			sp030.setProjector(projectorDAO);
			sp030.lazyInitUI();
			setLayout(new GridBagLayout());
			int i=0;
			// Pre-increment puts the only child at gridy 1; weights of 1.0 give it all spare
			// space, while the HORIZONTAL fill stretches it only in width.
			add(sp030, new GridBagConstraints(0, ++i, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			
			//Initially, disable the panel
			setUIPowered(false);
		}

		@Override
		public void adaptUIEnabled(boolean isShutterOpen, boolean isMultiSelectionMode) {
			
		}

		@Override
		public boolean isMultiSelectModePossible() {
			// Returning false keeps this tab out of multi-selection mode.
			return false;
		}

		@Override
		public void setDevice(AbstractDeviceDataObject deviceDAO) {
			
		}

		@Override
		public void setUIEnabled(boolean isShutterOpen) {
			
		}

		@Override
		public void onSelected() {
			setLazyDimension();
			// The preferred size is set before the job is queued, so the tab already has its final
			// dimensions when the content is built.
			RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(
					this, projectorDAO, false);
			SwingUtilities.invokeLater(lazyLoad);
		}

		@Override
		public void onUnselected() {
			
		}

		@Override
		public void cleanUp() {
			
		}

		@Override
		public void refreshFromHardware() {
			
		}

		@Override
		public void refreshUI() {
			
		}

}
