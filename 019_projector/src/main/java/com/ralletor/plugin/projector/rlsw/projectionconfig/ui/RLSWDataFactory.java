package com.ralletor.plugin.projector.rlsw.projectionconfig.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.RLMWDataFactory;
import com.ralletor.plugin.projector.rlsw.RLSWProjectorPlugin;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The choices the RLSW panels offer, as far as they differ from the RLMW ones. */
public class RLSWDataFactory extends RLMWDataFactory {

    private static Translator translator = Translator.getInstanceFor(RLSWProjectorPlugin.class);

    /** @return the aspect ratios, in the order of their index ("aspect"), as of an RLM W8 and later */
    public static synchronized List<String> getSupportedAspectRatios(RLSWProjectorDataObject rlswDAO) {
        // Null is refused, although the list does not depend on the projector.
        if (rlswDAO == null) {
            throw new IllegalArgumentException("The RLSWProjectorDataObject should not be null.");
        }
        // A new list on each call, so callers may change it. Index 0 is "5:4", 3 is "16:9" and 8
        // the unscaled label.
        return new ArrayList<String>(Arrays.asList("5:4", "4:3", "16:10", "16:9", "1.88", "2.35",
                translator.translate("aspect.letterbox"), translator.translate("aspect.native"),
                translator.translate("aspect.unscaled")));
    }
}
