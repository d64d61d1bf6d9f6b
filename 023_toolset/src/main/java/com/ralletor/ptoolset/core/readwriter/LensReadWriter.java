package com.ralletor.ptoolset.core.readwriter;

public class LensReadWriter extends AbstractProjectorBasedReadWriter {
}
