/*
 * Screen for choosing the app language among English, Simplified Chinese and Traditional Chinese.
 * initData turns the current locale tag into a type number and remembers it as the original
 * choice. The three option buttons only move the pending selection and its check icons through
 * selectLanguage. Confirm closes the screen when nothing changed; otherwise applyLanguage tracks
 * the choice, applies and saves it through LocaleUtils, then relaunches FirstActivity in a fresh
 * task.
 */
package com.ixvonia.cloudsim.ui.personal.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.FirstActivity;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.MtaTracker;

/**
 * 功能描述：语言切换页面
 */
public class LanguageActivity extends BaseActivity{

    private int selectedLanguage;

    private View simpleChineseBtn;
    private View englishBtn;
    private View traditionalChineseBtn;

    private View confirmBtn;
    private ImageView simpleChineseIv;
    private ImageView traditionalChineseIv;
    private ImageView englishIv;

    /**
     * Type found at startup; confirm compares the pending choice against it to choose between
     * applying and simply finishing.
     */
    private int originalLanguage;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.setting_language);
    }

    @Override
    public void initView() {
        simpleChineseBtn = findViewById(R.id.btn_simple_chinese);
        englishBtn = findViewById(R.id.btn_english);
        traditionalChineseBtn = findViewById(R.id.btn_traditional_chinese);
        confirmBtn = findViewById(R.id.btn_confirm);

        simpleChineseIv = findViewById(R.id.simple_chinese_iv);
        traditionalChineseIv = findViewById(R.id.traditional_chinese_iv);
        englishIv = findViewById(R.id.english_iv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // selectLanguage below touches the image views, so this relies on initView having run
        // before initData.
        String languageStr = LocaleUtils.getLocaleTag();
        // 1: English, 2: 简体中文, 3: 繁体中文
        if(languageStr.equalsIgnoreCase("zh-CN")){
            selectedLanguage = 2;
        }else if(languageStr.equalsIgnoreCase("zh-TW")){
            selectedLanguage = 3;
        }else{
            selectedLanguage = 1;
        }

        originalLanguage = selectedLanguage;

        selectLanguage(selectedLanguage);
    }

    @Override
    protected void initEvent() {
        // Each option button only changes the pending selection and icons; nothing is applied
        // until confirm is pressed.
        simpleChineseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(2);
            }
        });

        englishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(1);
            }
        });

        traditionalChineseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(3);
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(originalLanguage!=selectedLanguage) {
                    applyLanguage();
                }else{
                    finish();
                }
            }
        });
    }

    /**
     * Resets all three icons to the unselected image, then marks and records the one for
     * languageType. An unknown type leaves selectedLanguage unchanged and shows the radio_selected
     * image on the Simplified Chinese icon.
     */
    private void selectLanguage(int languageType){
        //清除原来选择的语言
        simpleChineseIv.setBackgroundResource(R.mipmap.radio_payment_unselected);
        traditionalChineseIv.setBackgroundResource(R.mipmap.radio_payment_unselected);
        englishIv.setBackgroundResource(R.mipmap.radio_payment_unselected);

        switch (languageType){
            case 2:
                selectedLanguage = 2;
                simpleChineseIv.setBackgroundResource(R.mipmap.ic_activation_success);

                break;
            case 1:
                selectedLanguage = 1;
                englishIv.setBackgroundResource(R.mipmap.ic_activation_success);
                break;
            case 3:
                selectedLanguage = 3;
                traditionalChineseIv.setBackgroundResource(R.mipmap.ic_activation_success);

                break;
            default:
                simpleChineseIv.setBackgroundResource(R.mipmap.radio_selected);
                break;
        }
    }

    /**
     * lang and country only feed the tracking event and the log, e.g. type 3 sends "zh_TW". The
     * locale itself is applied and persisted from the numeric type. A type outside 1 to 3 leaves
     * both empty and sends "_".
     */
    private void applyLanguage(){
        String lang = "";
        String country = "";
        switch (selectedLanguage){
            case 1:
                lang = "en";
                country = "US";

                break;
            case 2:
                lang = "zh";
                country = "CN";
                break;
            case 3:
                lang = "zh";
                country = "TW";
                break;
        }
        MtaTracker.trackEvent(this,"event041",lang + "_" + country);
        AppLogger.traceMsg("setAppLanguage country :" + country + "  lang:" +lang);
        LocaleUtils.applyLocale(selectedLanguage);
        LocaleUtils.saveLocale(selectedLanguage);
        restart();
    }

    /**
     * finish closes this screen first. CLEAR_TASK together with NEW_TASK starts FirstActivity as
     * the root of a new task with earlier activities removed, and the restart extra set to true
     * travels with that launch.
     */
    private void restart() {
        finish();

        Intent intent = new Intent(this, FirstActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("restart", true);
        startActivity(intent);
    }

}
