/*
 * Shows text lines as fixed-height rows in a vertical container inside a ScrollView and marks one
 * line as current. setData rebuilds the rows; setPosition clamps an index and calls scrollToLine,
 * which recolors every row and animates the container's translationY from the last offset to the
 * new one. The container stays invisible until the first scroll, and all touches are consumed, so
 * the lines move only through setPosition.
 */
package com.ixvonia.cloudsim.quickswitchoperator;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：For display of LRC lyrics
 */
public class LrcView extends ScrollView {

    /**
     * Pixel height of each row, read from a dimension in init; the offset math in scrollToLine
     * assumes every row has exactly this height.
     */
    int lineHeight = 0; // Row height

    private LinearLayout lyricContainer; // Contains lyrics LinearLayout
    private Context context;
    private int currentPosition = 0; // Current line location
    // Front line color , playback color , not play color
    private int previousLineColor, playingColor, unselectedColor;
    /**
     * Last translationY the container was animated to. Integer.MIN_VALUE means no scroll has
     * happened yet.
     */
    private int endY;

    List<String> lines;

    public LrcView(Context context) {
        super(context);
        init(context);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The list must be non-null because its items are copied with addAll. The rows are rebuilt
     * from scratch, but currentPosition and the last offset in endY are kept, and new rows have
     * the default text color until the next scroll.
     */
    public void setData(List<String> list){
        if(lines == null){
            lines = new ArrayList<>();
        }
        lines.clear();
        lines.addAll(list);
        lyricContainer.removeAllViews();
        for(int i = 0;i<lines.size();i++) {
            TextView line = createLineView(lines.get(i));
            lyricContainer.addView(line);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch, so the user cannot drag or fling the lines.
        return true;
    }

    private void init(Context context) {
        this.context = context;
        playingColor = ContextCompat.getColor(context, R.color.text_color_black_70);
        previousLineColor =
                ContextCompat.getColor(context, R.color.text_color_black_40);
        unselectedColor = ContextCompat.getColor(context, R.color.lrc_unselect_color2);
        lineHeight = getResources().getDimensionPixelSize(R.dimen.lrcitem_height);
        setVerticalScrollBarEnabled(false);
        lyricContainer = new LinearLayout(context);
        lyricContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lyricContainer.setLayoutParams(lp);
        addView(lyricContainer);
        endY = Integer.MIN_VALUE;
        lyricContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Colors the current row, the row just before it, and all other rows differently. It then
     * animates the container so that the bottom edge of the current row meets the bottom edge of
     * the view.
     */
    private void scrollToLine(int lineIndex) {
        currentPosition = lineIndex;
        if (lyricContainer.getVisibility() != View.VISIBLE) {
            lyricContainer.setVisibility(View.VISIBLE);
        }
        int childCount = lyricContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView previousTV = ((TextView) lyricContainer.getChildAt(i));
            if (previousTV == null) {
                return;
            }
            if (lineIndex == i) {
                previousTV.setTextColor(playingColor);
            } else if (lineIndex - 1 == i) {
                previousTV.setTextColor(previousLineColor);
            } else {
                previousTV.setTextColor(unselectedColor);
            }
        }

        // Example: with lineHeight 60, a 600 px tall view and lineIndex 2, playPos is 180 and
        // startY is 420, so row 2 spans 540 to 600 inside the view.
        int playPos = (lineIndex + 1) * lineHeight;
        int startY = getHeight() - playPos;
        // On the first scroll the animation starts from the view's full height, so the lines slide
        // up from below the bottom edge.
        if(endY == Integer.MIN_VALUE){
            endY = getHeight();
        }

        ObjectAnimator animator = new ObjectAnimator();
        ObjectAnimator.ofFloat(lyricContainer, "translationY", endY, startY)
                .setDuration(500).start();
        // Remembering the target lets the next animation start from where this one ends.
        endY = startY;
    }


    /**
     * Creates the view for one line of text
     */
    private TextView createLineView(String text) {
        TextView textView = new TextView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
        textView.setLayoutParams(lp);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.lrc_textsize));
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Get the current text line
     */
    public int getPostion() {
        return currentPosition;
    }

    /**
     * Set the current text position
     */
    public void setPosition(int line) {
        int num = lyricContainer.getChildCount();
        // A negative index or an empty container does nothing. An index past the end is clamped to
        // the last row, so 7 with 5 rows scrolls to row 4.
        if (line < 0 || num < 1) {
            return;
        }

        if (line < num) {
            scrollToLine(line);
        } else {
            scrollToLine(num - 1);
        }
    }
}
