// Stand-in log server: an Apache FtpServer on this machine that takes the feedback log uploads.
package com.ixvonia.cloudsim.backend;

import com.ixvonia.cloudsim.ui.feedback.UpLogArgs;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Starts an FTP server on 127.0.0.1 with the account UpLogArgs logs in with, and points the app's
 * FTP settings (UpLogArgs.FTP_HOST_SETTING, FTP_PORT_SETTING) at it. Uploads land under home().
 */
public class LogFtpServer {
    private final FtpServer server;
    private final File home;
    private final int port;

    private LogFtpServer(FtpServer server, File home, int port) {
        this.server = server;
        this.home = home;
        this.port = port;
    }

    public static LogFtpServer start() throws IOException, FtpException {
        File home = Files.createTempDirectory("ftp-home").toFile();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        UpLogArgs args = new UpLogArgs();
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        serverFactory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(args.getFtpUserName());
        user.setPassword(args.getFtpUserPwd());
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        FtpServer server = serverFactory.createServer();
        server.start();
        System.setProperty(UpLogArgs.FTP_HOST_SETTING, "127.0.0.1");
        System.setProperty(UpLogArgs.FTP_PORT_SETTING, String.valueOf(port));
        return new LogFtpServer(server, home, port);
    }

    public File home() {
        return home;
    }

    public int port() {
        return port;
    }

    public void stop() {
        server.stop();
    }
}
