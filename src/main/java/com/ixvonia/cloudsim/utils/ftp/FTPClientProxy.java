/*
 * Wraps one commons-net FTPClient bound to one FTPCfg. The expected order is connect, then login,
 * then directory work or listing, then getRemoteFileStream, then isDone once the stream has been
 * read and closed, and finally close. connect, login and getFTPFiles catch IOException and return
 * false or null, while changeWorkingDirectory, getRemoteFileStream and isDone pass it to the
 * caller.
 */
package com.ixvonia.cloudsim.utils.ftp;

import com.ixvonia.cloudsim.utils.JLog;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;
import java.io.InputStream;

/**
 * commons-net FTPClient bound to one FTPCfg. Failures are logged and reported as false/null.
 */
public class FTPClientProxy {
    private final FTPCfg config;
    private final FTPClient client = new FTPClient();

    public FTPClientProxy(FTPCfg cfg) {
        this.config = cfg;
    }

    public FTPCfg getConfig() {
        return config;
    }

    public boolean connect() {
        try {
            client.connect(config.address, config.port);
            // The server's greeting must be a 2xx reply; otherwise the socket is dropped at once
            // so no half-open connection stays.
            if (FTPReply.isPositiveCompletion(client.getReplyCode())) {
                return true;
            }
            client.disconnect();
        } catch (IOException e) {
            JLog.e("FTP connect failed", e);
        }
        return false;
    }

    /**
     * Logs in and switches to passive binary transfers.
     */
    public boolean login() {
        try {
            if (client.login(config.user, config.pass)) {
                // Passive mode has the client open the data connection, which works behind NAT;
                // binary type keeps line endings from being converted, which would change
                // downloaded bytes.
                client.enterLocalPassiveMode();
                client.setFileType(FTP.BINARY_FILE_TYPE);
                return true;
            }
        } catch (IOException e) {
            JLog.e("FTP login failed", e);
        }
        return false;
    }

    public boolean changeWorkingDirectory(String dir) throws IOException {
        return client.changeWorkingDirectory(dir);
    }

    public FTPFile[] getFTPFiles(String remoteDir) {
        try {
            return client.listFiles(remoteDir);
        } catch (IOException e) {
            JLog.e("FTP list failed", e);
            return null;
        }
    }

    public InputStream getRemoteFileStream(String remoteFileName) throws IOException {
        // commons-net returns null when the data connection can't be opened; after a non-null
        // stream is read and closed, isDone must run before any other command.
        return client.retrieveFileStream(remoteFileName);
    }

    /**
     * Completes the transfer started by getRemoteFileStream; true when the server confirms it.
     */
    public boolean isDone() throws IOException {
        return client.completePendingCommand();
    }

    public void close() {
        try {
            // A client that never connected is left alone.
            if (client.isConnected()) {
                client.logout();
                client.disconnect();
            }
        } catch (IOException e) {
            JLog.e("FTP close failed", e);
        }
    }
}
