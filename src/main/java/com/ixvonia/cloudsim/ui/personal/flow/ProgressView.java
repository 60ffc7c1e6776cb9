/*
 * A progress bar built from an inflated layout: a view whose width is set in proportion to a
 * content text view. setTotal stores the denominator and setProgress resizes the bar as progress /
 * total of the content view's current width, so setTotal must come first.
 */
package com.ixvonia.cloudsim.ui.personal.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;

public class ProgressView extends RelativeLayout {

    private TextView progressBar;
    private TextView contentView;
    private double progress;
    private double total;

    public ProgressView(Context context) {
        super(context);
        initViews(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.view_flow_progress, null);
        this.addView(view);

        progressBar = findViewById(R.id.progress);
        contentView = findViewById(R.id.content);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // getWidth is 0 until the content view has been laid out, so calling this earlier sets the
        // bar width to 0.
        float contentWidth = contentView.getWidth();
        RelativeLayout.LayoutParams progressBarParams = (LayoutParams) progressBar.getLayoutParams();
        // For example, a content width of 300 px with progress 25 and total 100 gives (int) (300 *
        // 25 / 100) = 75 px.
        progressBarParams.width = (int) (contentWidth * this.progress / total);
        progressBar.setLayoutParams(progressBarParams);
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
