/*
 * Update dialog for an HDQ projector that passes the projector data object and a fixed type key to
 * the FLM-based update dialog base class.
 */
package com.ralletor.plugin.projector.hdq.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;

public class HDQUpdateDialog extends FLMBasedUpdateDialog {

  private static final long serialVersionUID = -6098100230244329054L;

  public HDQUpdateDialog(HDQProjectorDataObject hdqDAO) {
    super(hdqDAO, "barco.hdq");
  }
}
