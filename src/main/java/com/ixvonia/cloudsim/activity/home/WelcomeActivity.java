/*
 * Shows the first-run agreement screen. The agreement check box starts checked, and its state
 * enables or disables the confirm button. Confirming stores true under
 * "homeactivity_agreement_status" through PreferenceHelper and closes the screen without starting
 * anything else. setupAgreementText turns the check box label, from its fourth character on, into
 * a link that opens the help center.
 */
package com.ixvonia.cloudsim.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.ui.helpcenter.HelpCenterActivity;
import com.ixvonia.cloudsim.utils.ActivityLauncher;
import com.ixvonia.cloudsim.utils.PreferenceHelper;

public class WelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FirstActivity", "WelcomeActivity onCreate s");
        setContentView(R.layout.activity_welcome);
        ActivityLauncher.configureWindow(this);
        ActivityLauncher.configureStatusBar(this);

        // These fields must be set here, before the listeners below are attached, since both
        // listeners read them.
        agreeCheckBox = findViewById(R.id.welcome_cb_agree);
        agreeCheckBox.setChecked(true);
        yesButton = findViewById(R.id.welcome_btn_yes);
        yesButton.setEnabled(true);

        // Unchecking disables the button, so the agreement can only be saved while the box is
        // checked.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                yesButton.setEnabled(isChecked);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("FirstActivity", "WelcomeActivity btnYes onClick");
                // The same string is passed as both the preference name and the key, and only true
                // is ever written here.
                PreferenceHelper.saveBooleanToPref(getApplicationContext(),
                        "homeactivity_agreement_status",
                        "homeactivity_agreement_status", true);
                WelcomeActivity.this.finish();
            }
        });
        setupAgreementText();

        Log.d("FirstActivity", "WelcomeActivity onCreate e");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("FirstActivity", "WelcomeActivity onDestroy");
    }

    CheckBox agreeCheckBox;
    TextView yesButton;

    /**
     * Builds the label from R.string.welcome_cb_text. Characters 0 to 2 keep the default style,
     * and the rest, from index 3 to the end, becomes one clickable, coloured span; for a
     * 10-character text the span covers indexes 3 to 9. A text shorter than 3 characters makes
     * setSpan throw.
     */
    private void setupAgreementText() {
        final int pressedColor = getResources().getColor(R.color.press_green);
        String str = getString(R.string.welcome_cb_text);
        SpannableString spannableStringBuilder = new SpannableString(str);
        int allLen = str.length();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WelcomeActivity.this, HelpCenterActivity.class);
                intent.putExtra("helpcenter_type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn without an underline in the pressed colour, and the check
                // box's tap highlight is made transparent so tapping the link shows no highlight
                // box.
                ds.setUnderlineText(false);
                ds.setColor(pressedColor);
                agreeCheckBox.setHighlightColor(getResources().getColor(R.color.transparent));
            }
        }, 3, allLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan normalSpan = new ForegroundColorSpan(pressedColor);
        spannableStringBuilder.setSpan(normalSpan, 3, allLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeCheckBox.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
