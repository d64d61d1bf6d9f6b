/*
 * Subclass of ProjectorGraphComponentDecorator that passes the given class to its parent
 * constructor.
 */
package com.ralletor.plugin.projector.flm.decorator;

import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;

public class FLM_Decorator extends ProjectorGraphComponentDecorator {

	public FLM_Decorator(Class clazz) {
		super(clazz);
	}

}
