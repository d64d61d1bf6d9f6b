package com.ralletor.ptoolset.core.data.dao.diag;


public class DiagnosticsElement {
}
