package com.ralletor.ptoolset.core.decorator;

public class ProjectorGraphComponentDecorator {
}
