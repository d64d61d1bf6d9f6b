package com.ralletor.ptoolset.core.configgraph;

public class ProjectorGraphComponent {
}
