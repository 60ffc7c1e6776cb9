// Stand-in for an obfuscated copy of android-logging-log4j's LogConfigurator (de.a.a.a.a.b); short names map to the mindpipe class.
package de.a.a.a.a;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Level;

public class b extends LogConfigurator {

    /** setFileName */
    public void fe(String fileName) {
        setFileName(fileName);
    }

    /** setMaxBackupSize */
    public void bP(int maxBackupSize) {
        setMaxBackupSize(maxBackupSize);
    }

    /** setRootLevel */
    public void a(Level level) {
        setRootLevel(level);
    }

    /** setFilePattern */
    public void fd(String filePattern) {
        setFilePattern(filePattern);
    }

    /** setResetConfiguration */
    public void ao(boolean resetConfiguration) {
        setResetConfiguration(resetConfiguration);
    }
}
