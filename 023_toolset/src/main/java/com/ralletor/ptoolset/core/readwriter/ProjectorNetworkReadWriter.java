package com.ralletor.ptoolset.core.readwriter;

public class ProjectorNetworkReadWriter extends AbstractProjectorBasedReadWriter {
}
