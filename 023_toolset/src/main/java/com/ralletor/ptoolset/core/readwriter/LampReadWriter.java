package com.ralletor.ptoolset.core.readwriter;

public class LampReadWriter extends AbstractProjectorBasedReadWriter {
}
