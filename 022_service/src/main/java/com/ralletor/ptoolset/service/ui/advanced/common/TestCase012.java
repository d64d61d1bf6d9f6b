/*
 * Keeps a static, process-wide registry of editable settings grouped by category, which
 * TestCase012ServicePanel reads to build its form. The typed addSetting overloads create a setting
 * in the translated General category and pass it to the raw overload, which stores it.
 * getCategories and getSettingsInCategory derive their views from the registry on each call.
 */
package com.ralletor.ptoolset.service.ui.advanced.common;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.service.ServiceModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestCase012 {


  /**
   * Shared by all callers, kept in registration order, and never checked for duplicates.
   */
  private static List<TestCase012_Setting> settings = new ArrayList<TestCase012_Setting>();

  private static Translator translationCore = Translator.getInstanceFor(ServiceModule.class);
  /**
   * Translated once when the class loads; categories are matched against this exact string.
   */
  public static final String CAT_GENERAL = translationCore.translate("General");


  public static TestCase012_Setting<Boolean> addSetting(String label, String settingName, Boolean value){
    TestCase012_Setting<Boolean> setting = new TestCase012_Setting<Boolean>(label, settingName, value);
    setting.category = CAT_GENERAL;
    addSetting(setting);
    return setting;
  }
  public static TestCase012_Setting<Integer> addSetting(String label, String settingName, Integer value){
    TestCase012_Setting<Integer> setting = new TestCase012_Setting<Integer>(label, settingName, value);
    setting.category = CAT_GENERAL;
    addSetting(setting);
    return setting;
  }
  public static TestCase012_Setting<String> addSetting(String label, String settingName, String value){
    TestCase012_Setting<String> setting = new TestCase012_Setting<String>(label, settingName, value);
    setting.category = CAT_GENERAL;
    addSetting(setting);
    return setting;
  }
  @SuppressWarnings("unchecked")
  public static void addSetting(TestCase012_Setting s){
    settings.add(s);
    if(s.category == null){
       s.category = CAT_GENERAL;  
    }
  }



  /**
   * Collects each distinct category once using a linear contains check, then sorts them in natural
   * String order.
   */
  public static List<String> getCategories(){
    List<String> categories = new ArrayList<String>();
    for (TestCase012_Setting s : settings) {
      if(!categories.contains(s.category)){
        categories.add(s.category);
      }
    }

    Collections.sort(categories);

    return categories;
  }

  @SuppressWarnings("unchecked")
  public static List<TestCase012_Setting> getSettingsInCategory(String category){
    List<TestCase012_Setting> foundSettings = new ArrayList<TestCase012_Setting>();
    for(TestCase012_Setting s : settings){
      if( category == null && s.category == null){
        foundSettings.add(s);
      }else if( category != null && category.equals(s.category)){
        foundSettings.add(s);
      }
    }
    return foundSettings;
  }

}//class
