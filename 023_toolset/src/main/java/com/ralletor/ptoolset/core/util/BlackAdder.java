package com.ralletor.ptoolset.core.util;

public class BlackAdder {
}
