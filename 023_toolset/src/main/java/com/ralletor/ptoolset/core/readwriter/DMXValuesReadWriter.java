package com.ralletor.ptoolset.core.readwriter;

public class DMXValuesReadWriter extends AbstractProjectorBasedReadWriter {
}
