/*
 * Downloads one remote FTP file into a caller-supplied local stream and reports progress and
 * outcome through a listener. The download method connects and logs in through the proxy, reads
 * the file's size from a directory listing, copies the remote stream in buffer-sized chunks while
 * checking a volatile stop flag, then closes the streams and reports done, cancel or error. A
 * listener must be set before download, because every path through it calls the listener. The stop
 * flag can be set from another thread and is not cleared by download.
 */
package com.ixvonia.cloudsim.utils.ftp;

import com.ixvonia.cloudsim.utils.JLog;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPFile;

public class FTPManager
{
    private FTPClientProxy ftpProxy;
    /**
     * Volatile so that a stop request made on another thread is seen by the copy loop in download.
     */
    private volatile boolean stopDownload = false;
    private IRetrieveListener listener;

    public interface IRetrieveListener
    {
        public void onTrack(long total, long current);

        public void onDone();

        public void onStart();

        public void onCancel();

        public void onError();
    }

    public FTPManager(FTPCfg cfg)
    {
        ftpProxy = new FTPClientProxy(cfg);
    }

    public void setListener(IRetrieveListener listener)
    {
        this.listener = listener;
    }

    public void setStopDownload(boolean stopDownload)
    {
        this.stopDownload = stopDownload;
    }

    /**
     * Login is tried only if connect succeeds, so either failure returns false.
     */
    private boolean connectLogin()
    {
        boolean retVal = false;
        if (ftpProxy.connect())
        {
            retVal = ftpProxy.login();
        }
        return retVal;
    }

    public FTPFile[] showListFile(String remoteDir)
    {
        return ftpProxy.getFTPFiles(remoteDir);
    }

    public void download(String remoteDir, String remoteFileName, FileOutputStream localFileOutputStream)
    {
        listener.onStart();
        if (!connectLogin())
        {
            listener.onError();
        }
        else
        {
            InputStream remoteIpnputStream = null;

            byte[] bytes = new byte[ftpProxy.getConfig().bufferSize];
            long total = 0;
            long allTotal = 0;
            // If the listing is null or no name matches, allTotal stays 0; if several names match
            // ignoring case, the last match sets the size.
            FTPFile[] file = showListFile(remoteDir);
            if (file != null)
            {
                for (FTPFile f : file)
                {
                    if (remoteFileName.equalsIgnoreCase(f.getName()))
                    {
                        allTotal = (int) f.getSize();
                        JLog.d("apk update FTP file size" + allTotal);
                    }
                }
            }

            long time = System.currentTimeMillis();
            try
            {
                ftpProxy.changeWorkingDirectory(remoteDir);
                remoteIpnputStream = ftpProxy.getRemoteFileStream(remoteFileName);
                // The stop flag is checked after each read, so on cancel the chunk just read is
                // not written.
                for (int bytesRead; (bytesRead = remoteIpnputStream.read(bytes)) != -1; )
                {
                    if (stopDownload)
                        break;

                    localFileOutputStream.write(bytes, 0, bytesRead);
                    total += bytesRead;
                    // Progress is reported at most about once per second, and only while total has
                    // not passed the listed size, so with allTotal 0 no progress is reported after
                    // any bytes arrive.
                    if (System.currentTimeMillis() - time > 1000)
                    {

                        if (total <= allTotal)
                        {
                            listener.onTrack(allTotal, total);
                        }
                        time = System.currentTimeMillis();
                    }
                }

                // The caller's local stream is closed here, so it can't be written again after
                // download returns.
                try
                {
                    if (localFileOutputStream != null)
                    {
                        localFileOutputStream.flush();
                        localFileOutputStream.close();
                    }
                    if (remoteIpnputStream != null)
                    {
                        remoteIpnputStream.close();
                    }
                }
                catch (Exception e)
                {
                    listener.onError();
                }


                JLog.d("total download size" + total);
                // Success needs the proxy to report completion and the byte count to equal the
                // listed size, for example 5000 of 5000; a short count after a stop request is
                // reported as a cancel.
                if (ftpProxy.isDone() && total == allTotal)
                {
                    listener.onDone();
                }
                else if (stopDownload)
                {
                    listener.onCancel();
                }
                else
                {
                    listener.onError();
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                try
                {
                    if (localFileOutputStream != null)
                    {
                        localFileOutputStream.close();
                    }
                    if (remoteIpnputStream != null)
                    {
                        remoteIpnputStream.close();
                    }
                }
                catch (Exception ignored)
                {
                }
                listener.onError();
            }
            finally
            {
                // Closes the proxy connection whether the copy finished or threw.
                close();
            }
        }
    }

    public void close()
    {
        ftpProxy.close();
    }

}
