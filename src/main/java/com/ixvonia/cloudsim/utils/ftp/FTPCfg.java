package com.ixvonia.cloudsim.utils.ftp;

/**
 * Connection settings of an FTP download (FTPManager / FTPClientProxy).
 */
public class FTPCfg {
    public String address;
    public int port = 21;
    public String user;
    public String pass;
    /** Size of the read buffer used while downloading, in bytes. */
    public int bufferSize = 8 * 1024;
}
