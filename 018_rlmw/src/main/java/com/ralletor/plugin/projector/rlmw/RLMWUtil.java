package com.ralletor.plugin.projector.rlmw;

import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * This class provide utility method for rlmw
 */
public class RLMWUtil {
	
	 /**
     * verify if the projector is RLMW W8 or not
     * depending on device data object and model name ends with 8 or not
     * 
     * @param rlmwDAO device data obejct of current projector
     * @return return true if the Projector is RLMW w8 else false
     **/
	public static boolean isOfTypeRLMW8(RLMWProjectorDataObject rlmwDAO) {
		// Suffix check only, so any model name ending in 8, such as one ending in 18, also counts.
		boolean isOfTypeRLMW8 = false;
		if(rlmwDAO==null) {
			throw new IllegalArgumentException("The RLMWProjectorDataObject should not be null.");
		}
		String modelName = rlmwDAO.getModelNameSetting();
		// The model name is fetched from the device only when no name is cached yet; a cached name
		// is never refreshed here.
		if (modelName == null) {
			try {
				ApplyFactory.getInstance().retrieve(rlmwDAO,"model.name");
				// The name is read again from the data object because retrieve fills in the object
				// rather than returning the name.
				modelName = rlmwDAO.getModelNameSetting();
			} catch (Exception e) {
				//we can not be sure which type
				System.out.println("Error: "+e.getMessage());
			}
		}
		// If the name is still null after a failed retrieve, the answer is false, not an error.
		if ( (modelName!=null) && (modelName.endsWith(RLMWConstants.APPENDIX_TYPE_RLMW_8)) ) {
			isOfTypeRLMW8 = true;
		}
		return isOfTypeRLMW8;
	}
	
	 /**
     * verify if the projector is RLMW W12 or not
     * depending on device data object and model name ends with 12 or not
     * 
     * @param rlmwDAO device data obejct of current projector
     * @return return true if the Projector is RLMW w12 else false
     **/	
	public static boolean isOfTypeRLMW12(RLMWProjectorDataObject rlmwDAO) {
		boolean isOfTypeRLMW12 = false;
		if(rlmwDAO==null) {
			throw new IllegalArgumentException("The RLMWProjectorDataObject should not be null.");
		}
		
		String modelName = rlmwDAO.getModelNameSetting();
		if (modelName == null) {
			try {
				ApplyFactory.getInstance().retrieve(rlmwDAO,"model.name");
				modelName = rlmwDAO.getModelNameSetting();
			} catch (Exception e) {
				//we can not be sure which type
				System.out.println("Error: "+e.getMessage());
			}
		}
		// A name ending in 12 does not end in 14 or 8, so the three type checks cannot both hold
		// for one name.
		if ((modelName!=null) && (modelName.endsWith(RLMWConstants.APPENDIX_TYPE_RLMW_12))) {
			isOfTypeRLMW12 = true;
		}
		return isOfTypeRLMW12;
	}
	
	 /**
     * verify if the projector is RLMW W14 or not
     * depending on device data object and model name ends with 14 or not
     * 
     * @param rlmwDAO device data obejct of current projector
     * @return return true if the Projector is RLMW w14 else false
     **/	
	public static boolean isOfTypeRLMW14(RLMWProjectorDataObject rlmwDAO) {
		boolean isOfTypeRLMW14 = false;
		if(rlmwDAO==null) {
			throw new IllegalArgumentException("The RLMWProjectorDataObject should not be null.");
		}
		
		String modelName = rlmwDAO.getModelNameSetting();
		if (modelName == null) {
			try {
				ApplyFactory.getInstance().retrieve(rlmwDAO,"model.name");
				modelName = rlmwDAO.getModelNameSetting();
			} catch (Exception e) {
				//we can not be sure which type
				System.out.println("Error: "+e.getMessage());
			}
		}
		// Same fallback as the other checks: a missing or failed model name gives false.
		if ((modelName!=null) && (modelName.endsWith(RLMWConstants.APPENDIX_TYPE_RLMW_14))) {
			isOfTypeRLMW14 = true;
		}
		return isOfTypeRLMW14;
	}
}
