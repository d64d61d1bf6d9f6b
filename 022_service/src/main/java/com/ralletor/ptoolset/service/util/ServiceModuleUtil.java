/*
 * Resolves a help page as a classpath resource under /html/, in a folder named by the selected
 * language's code, with "en" as the default when no language code is set.
 */
package com.ralletor.ptoolset.service.util;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.Language;
import com.ralletor.afw.multilingual.MultiLingualManager;

import java.net.URL;

public class ServiceModuleUtil {
	private static Logger logger = Logger.getInstanceFor(ServiceModuleUtil.class);
	
	public static URL getURLForHelp(String helpFile) {
		URL url = null;
		Language language = MultiLingualManager.getInstance().getSelectedLanguage();
		String languageSelect = "en";
		if (language != null && language.getLocale() != null && language.getLocale().getLanguage() != null) {
			languageSelect = language.getLocale().getLanguage();
		}
		String prefix = "/html/";
		
		// No separator is inserted, so "de" plus "/index.html" gives "/html/de/index.html";
		// getResource returns null if no such resource exists.
		String fullFileName = prefix+languageSelect+helpFile;
		logger.debug("Constructing URL for '"+fullFileName+"'");
		url = ServiceModuleUtil.class.getResource(fullFileName); 
		
		return url;
	}

}
