package com.ralletor.plugin.projector.rhino;

import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * Helper methods for telling RHINO model variants apart.
 */
public class RHINOUtil {
	/**
	 * Checks whether the projector model name ends with one of the 61E/81E suffixes,
	 * retrieving the model name from the device if it is not known yet.
	 */
	public static boolean isOfTypeRLMW7(RHINOProjectorDataObject rlmwDAO) {

		boolean isOfTypeW7 = false;

		if (null == rlmwDAO) {
			throw new IllegalArgumentException(
			"The RHINOProjectorDataObject should not be null.");
		}

		String modelName = rlmwDAO.getModelNameSetting();

		// The model name is retrieved from the device only when no value is stored yet; an empty
		// string counts as known and is not retrieved again.
		if (null == modelName) {
			try {
				// Performs a device round trip and stores the result in the data object; on
				// failure the error is printed and the method goes on with a null model name.
				ApplyFactory.getInstance().retrieve(rlmwDAO, "model.name");

				modelName = rlmwDAO.getModelNameSetting();
			} catch (Exception e) {
				System.out.println("Error: " + e.getMessage());
			}
		}

		// A model name that is still unknown gives false, so an unreachable device is treated as a
		// plain model, for example "MSWU-81E" gives true and "MSWU" gives false.
		if (null != modelName) {
			if (modelName.endsWith(RHINOConstants.APPENDIX_TYPE_RHINO_61E) || 
					modelName.endsWith(RHINOConstants.APPENDIX_TYPE_RHINO_81E)) {
				isOfTypeW7 = true;
			}
		}

		return isOfTypeW7;
	}
}
