package com.ralletor.ptoolset.core.readwriter;

public class ProjectorReadWriter extends AbstractProjectorBasedReadWriter {
}
