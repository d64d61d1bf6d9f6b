package com.ralletor.ptoolset.core.scan;

public class ProjectorSerialScanListener {
}
