/*
 * Declares a layout item type whose window entities are HDXSeriesWindowEntity instances. It
 * registers LayoutApplicator as the applicator for this class with ApplyFactory once, when the
 * class is initialized.
 */
package com.ralletor.plugin.common.hdx.dao.layout;

import com.ralletor.ptoolset.core.applicator.LayoutApplicator;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.toolset.core.apply.ApplyFactory;

import org.w3c.dom.Element;

public class HDXSeriesLayoutItem extends LayoutItem
{
  static {
    ApplyFactory.getInstance().registerApplicator(HDXSeriesLayoutItem.class, LayoutApplicator.class);
  }

  public HDXSeriesLayoutItem() {
  }
  public HDXSeriesLayoutItem(int id) {
    super(id);
  }
  public HDXSeriesLayoutItem(Element xml){
    super(xml);
  }
  /**
   * Returns a new HDXSeriesWindowEntity for the given window id, so callers of this hook get that
   * subclass rather than a plain WindowEntity.
   */
  protected WindowEntity createWindowEntityFor(int windowId) {
    return new HDXSeriesWindowEntity(windowId);
  }
}
