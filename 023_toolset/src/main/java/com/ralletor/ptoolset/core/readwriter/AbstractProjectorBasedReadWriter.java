package com.ralletor.ptoolset.core.readwriter;

public abstract class AbstractProjectorBasedReadWriter {
}
