package com.ralletor.ptoolset.core.plugin.extensionhandlers;

public abstract class AbstractReadWriter_ExtensionHandler implements com.ralletor.toolset.plugin.ExtensionHandler {
}
