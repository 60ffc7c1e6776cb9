/*
 * Holds three integer language codes, 1 to 3, with no behaviour.
 */
package com.ixvonia.cloudsim.ui.language;

public class LanguageActivity {
    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_CN = 2;
    public static final int LANGUAGE_TW = 3;
}
