/*
 * Answers an extension hook with a list of two type names, DML-1200 and DV10, whatever extension,
 * hook or reason is passed in.
 */
package com.ralletor.plugin.projector.dml.scan;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.ArrayList;
import java.util.List;

public class SupportedRetrievedTypes_ExtensionHandler implements  ExtensionHandler
{
    public Object process(Extension ext, ExtensionHook hook, Object reason)
            throws ExtensionInvokeException, Exception {
        // A new list is built on each call, so a caller can change the returned list without
        // affecting later calls.
        List<String> supportedRetrievedTypes = new ArrayList<>();
        supportedRetrievedTypes.add("DML-1200");
        supportedRetrievedTypes.add("DV10");
        return supportedRetrievedTypes;
    }
}
