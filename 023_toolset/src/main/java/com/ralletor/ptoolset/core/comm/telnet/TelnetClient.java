package com.ralletor.ptoolset.core.comm.telnet;


public class TelnetClient {
}
