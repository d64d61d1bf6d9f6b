package com.ralletor.plugin.projector.flm.settings;

/**
 * Holds the settings for the FLM projector.
 * 
 */
public interface FLMSettings {

}
