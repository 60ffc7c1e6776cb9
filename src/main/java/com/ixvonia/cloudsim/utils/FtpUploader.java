/*
 * Uploads a local file to an FTP server through one lazily created, process-wide FTPClient.
 * connect saves host, port and credentials before trying, so uploadFile can reconnect with them
 * whenever the client is not connected. Each upload creates and enters the target directory,
 * switches to passive binary mode, stores the file, then logs out and disconnects, so the next
 * upload reconnects. Failures come back as false, not as exceptions.
 */
package com.ixvonia.cloudsim.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUploader {

    private static FtpUploader instance = null;
    private FTPClient client = null;

    private String host;
    private int port;
    private String user;
    private String password;

    private FtpUploader() {
        client = new FTPClient();
    }

    public static FtpUploader getInstance() {
        if (instance == null) {
            instance = new FtpUploader();
        }
        return instance;
    }

    /**
     * Keeps the parameters even when the connection fails, so a later uploadFile retries with
     * them.
     */
    public boolean connect(String host, int port, String username, String password) {
        boolean connected = false;
        this.host = host;
        this.port = port;
        this.user = username;
        this.password = password;

        try {
            client.connect(host, port);
            client.login(username, password);

            // The reply code of the last command, here the login, decides success.
            int reply = client.getReplyCode();
            if(!FTPReply.isPositiveCompletion(reply)) {
                // 连接失败，断开连接
                client.disconnect();
            } else {
                connected = true;
            }

        } catch (SocketException e) {
            disconnectQuietly();
        } catch (IOException e) {
            disconnectQuietly();
        }
        return connected;
    }

    /**
     * Swallows disconnect errors so cleanup cannot replace the original failure.
     */
    private void disconnectQuietly() {
        if (client.isConnected()) {
            try {
                client.disconnect();
            } catch (IOException ignored) {
            }
        }
    }

    public boolean uploadFile(String fileName, String uploadName, String dir) {
        boolean res = false;
        // Because every upload ends by disconnecting, each call after the first reconnects here
        // with the stored fields.
        if (!client.isConnected()) {
            res = connect(host, port, user, password);
        } else {
            res = true;
        }
        if (res) {
            FileInputStream fs = null;

            try {
                // makeDirectory's result is ignored, so a directory that already exists does not
                // stop the upload.
                client.makeDirectory(dir);
                client.changeWorkingDirectory(dir);
                client.enterLocalPassiveMode();
                client.setFileType(FTP.BINARY_FILE_TYPE);
                fs = new FileInputStream(fileName);
                boolean stored = client.storeFile(uploadName, fs);
                fs.close();
                client.logout();
                client.disconnect();
                // The result comes from storeFile alone; an exception from logout or disconnect
                // turns it false through the catch.
                res = stored;

            } catch (IOException e) {
                res = false;
                disconnectQuietly();
            } finally {
                // Runs even after the close above; closing a FileInputStream twice has no further
                // effect.
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        return res;
    }
}
