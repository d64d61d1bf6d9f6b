/*
 * Extends the directory profile data object. Its five public static directory path strings are
 * filled in a static initializer, and XLMDataObjectApplicator is registered for the class with
 * ApplyFactory. The only constructor passes the given data object to the superclass.
 */
package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.plugin.projector.xlm.dao.applicator.XLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The XLM version of the Profile Data Object.
 * 
 */
public class XLMProfileDataObject extends ProjectorDirectoryProfileDataObject {

  private static final long serialVersionUID = -3893017418214580288L;

  /**
   * These fields are not final, so their values stay as assigned in the static block below only
   * while no other code reassigns them.
   */
  public static String DIRECTORY_PATH_IMAGES;
  
  public static String DIRECTORY_PATH_LAYOUT;
  
  public static String DIRECTORY_PATH_PATTERN;
  
  public static String DIRECTORY_PATH_LAMPS;
  
  public static String PROFILE_DIRPATH_P4TCGD;

  static {
    ApplyFactory.getInstance().registerApplicator(XLMProfileDataObject.class,
        XLMDataObjectApplicator.class);
  }

  static {
    // Assigned when the class is initialized, so they are already set when the first instance is
    // constructed.
    DIRECTORY_PATH_IMAGES = "$BDCIMAGES";
    DIRECTORY_PATH_LAYOUT = "$BDCLAYOUTS";
    DIRECTORY_PATH_PATTERN = "$BDCPATTERNS";
    DIRECTORY_PATH_LAMPS = "$BDCLAMPS";
    PROFILE_DIRPATH_P4TCGD = "$BDCCOLORSTANDARDS";
  }
  
  /**
   * @param dao the dao
   */
  public XLMProfileDataObject(AbstractProjectorDataObject dao) {
    // The dao argument goes unchanged to the superclass constructor.
    super(dao);
  }

}
