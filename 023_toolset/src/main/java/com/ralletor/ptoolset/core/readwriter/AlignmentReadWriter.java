package com.ralletor.ptoolset.core.readwriter;

public class AlignmentReadWriter extends AbstractProjectorBasedReadWriter {
}
