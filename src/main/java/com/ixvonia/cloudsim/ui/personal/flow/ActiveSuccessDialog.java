/*
 * A bottom dialog that the parent class builds from the dialog_active_success layout and that
 * shows a package activation message.
 */
package com.ixvonia.cloudsim.ui.personal.flow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.ui.personal.balance.CustormerBottomDialog;

public class ActiveSuccessDialog extends CustormerBottomDialog {
    public ActiveSuccessDialog(@NonNull Context context) {
        super(context, R.layout.dialog_active_success);
    }

    /**
     * Writes the text into the layout's message view; each call replaces the text set before.
     */
    public void setMessage(String text){
        TextView textView = findViewById(R.id.message);
        textView.setText(text);
    }
}
