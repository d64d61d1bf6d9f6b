package com.ralletor.afw.action;

import com.ralletor.afw.multilingual.translator.Translator;

/**
 * An action whose name and tooltip are translation keys, shown translated by the translator of
 * the action's package.
 */
public abstract class MultiLingualAction extends AbstractAFWAction {

    private static final long serialVersionUID = 1L;

    protected MultiLingualAction(String nameKey) {
        super(nameKey);
        // The super constructor stores the key as NAME first. The key is then replaced by its
        // translation from the translator of the subclass's package.
        putValue(NAME, Translator.getInstanceFor(getClass()).translate(nameKey));
    }

    public void setTooltipString(String tooltipKey) {
        // Uses the same package translator as the name.
        setTooltip(Translator.getInstanceFor(getClass()).translate(tooltipKey));
    }
}
