package com.ralletor.ptoolset.core.util.gzip;

public class GZipUtil {
}
