package com.ralletor.ptoolset.core;

public class ProjectionCoreModule {
}
