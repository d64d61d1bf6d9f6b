/*
 * Serves as the plugin entry point for XLM projectors. A static block registers four translation
 * keys when the class loads, and each constructor builds a ProjectorGraphComponentDecorator bound
 * to XLMProjectorDataObject. doStartup hands that decorator to AbstractGraphComponent, while
 * doShutdown only logs, and isEnabled returns true unconditionally.
 */
package com.ralletor.plugin.projector.xlm;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginException;

public class XLMProjectorPlugin extends AbstractPlugin {

    static {
        // Registers labels that are only looked up dynamically
        Translator.tr_nc("barco.plugin.projector.xlm.lbl", new String[0]);
        Translator.tr_nc("barco.plugin.projector.xlm.add.tt", new String[0]);
        Translator.tr_nc("barco.plugin.projector.xlm.remove.tt", new String[0]);
        Translator.tr_nc("projconfig.configcomp.cat.largevenue", new String[0]);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralletor.toolset.plugin.AbstractPlugin#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return true ;
    }

    /**
     * Both constructors create this decorator, so it is non-null by the time doStartup runs,
     * whichever constructor built the plugin.
     */
    private GraphComponentDecorator decorator;

    
    /**
     * Default constructor
     */
    public XLMProjectorPlugin() {
        super();
        this.decorator = new ProjectorGraphComponentDecorator(XLMProjectorDataObject.class);
    }

    /**
     * Creates a XLMProjectorPlugin with a given PluginDescription
     * 
     * @param desc the plugin description
     */
    public XLMProjectorPlugin(PluginDescription desc) {
        super(desc);
        this.decorator = new ProjectorGraphComponentDecorator(XLMProjectorDataObject.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralletor.toolset.plugin.AbstractPlugin#doShutdown()
     */
    @Override
    protected void doShutdown() throws PluginException {
        getLogger().info("Stopping XLM plugin");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralletor.toolset.plugin.AbstractPlugin#doStartup()
     */
    @Override
    protected void doStartup() throws PluginException {
        getLogger().info("Starting XLM plugin");
        
        // addDecorator is called statically on AbstractGraphComponent, so the registration is not
        // tied to any one component instance, and doShutdown does not undo it.
        AbstractGraphComponent.addDecorator(this.decorator);
    }

}
