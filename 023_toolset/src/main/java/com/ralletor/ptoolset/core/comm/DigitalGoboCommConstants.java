package com.ralletor.ptoolset.core.comm;


public class DigitalGoboCommConstants {
}
