package com.ralletor.ptoolset.core.readwriter;

public class InputReadWriter extends AbstractProjectorBasedReadWriter {
}
