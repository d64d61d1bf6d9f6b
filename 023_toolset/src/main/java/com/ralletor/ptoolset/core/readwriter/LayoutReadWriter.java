package com.ralletor.ptoolset.core.readwriter;

public class LayoutReadWriter extends AbstractProjectorBasedReadWriter {
}
