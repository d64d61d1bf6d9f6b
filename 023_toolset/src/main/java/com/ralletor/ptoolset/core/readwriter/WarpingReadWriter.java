package com.ralletor.ptoolset.core.readwriter;

public class WarpingReadWriter extends AbstractProjectorBasedReadWriter {
}
