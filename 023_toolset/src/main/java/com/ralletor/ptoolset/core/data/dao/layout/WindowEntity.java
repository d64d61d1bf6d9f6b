package com.ralletor.ptoolset.core.data.dao.layout;


public class WindowEntity {
}
