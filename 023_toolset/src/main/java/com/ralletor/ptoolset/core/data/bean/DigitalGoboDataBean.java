package com.ralletor.ptoolset.core.data.bean;


public class DigitalGoboDataBean {
}
