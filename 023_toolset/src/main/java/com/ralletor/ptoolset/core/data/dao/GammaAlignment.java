package com.ralletor.ptoolset.core.data.dao;


public interface GammaAlignment {
}
