/*
 * Supplies a CommonFragment with the FAQ page address, chosen from the stored locale language.
 */
package com.ixvonia.cloudsim.ui.personal.faq;

import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.utils.Prefs;

public class SolutionFragment extends CommonFragment {

    /**
     * Sets no arguments; the factory only constructs the fragment.
     */
    public static SolutionFragment newInstance() {
        SolutionFragment fragment = new SolutionFragment();
        return fragment;
    }

    @Override
    protected String getUrl() {
        String language = Prefs.getLocaleLang();
        String url;
        // Matching ignores case, so zh-CN and zh-TW both give FAQ_CN_URL, and any other value,
        // such as en, falls back to FAQ_EN_URL.
        if (language.equalsIgnoreCase("zh-CN")) {
            url = NormalConst.FAQ_CN_URL;
        } else if (language.equalsIgnoreCase("zh-TW")) {
            url = NormalConst.FAQ_CN_URL;
        } else { // EN
            url = NormalConst.FAQ_EN_URL;
        }
        return url;
    }
}
