package com.ralletor.ptoolset.core.readwriter;

public class RemoteReadWriter extends AbstractProjectorBasedReadWriter {
}
