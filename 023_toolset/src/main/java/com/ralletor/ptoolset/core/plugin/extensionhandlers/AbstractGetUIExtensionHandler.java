package com.ralletor.ptoolset.core.plugin.extensionhandlers;

public abstract class AbstractGetUIExtensionHandler implements com.ralletor.toolset.plugin.ExtensionHandler {
}
