package com.ralletor.ptoolset.core.readwriter;

public class InputIdentifierMap {
}
