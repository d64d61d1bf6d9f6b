package com.ralletor.ptoolset.core.readwriter;

public class ProjectorProfileReadWriter extends AbstractProjectorBasedReadWriter {
}
