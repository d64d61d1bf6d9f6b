package com.ralletor.ptoolset.core.readwriter;

public class CommandReadWriter extends AbstractProjectorBasedReadWriter {
}
