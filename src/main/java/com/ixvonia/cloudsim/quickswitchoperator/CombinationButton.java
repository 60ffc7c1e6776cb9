/*
 * A compound control that inflates a fixed layout into this LinearLayout and fills its background
 * view and two text lines from XML attributes. Every constructor routes through initView, which
 * inflates the layout, looks up the child views, and then applies whichever attributes were given.
 * After construction, setCurrentBgType swaps the background between two drawable resources.
 */
package com.ixvonia.cloudsim.quickswitchoperator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;

public class CombinationButton extends LinearLayout{
    private Context mContext;
    private View bgView; //背景
    private TextView titleView; //标题
    private TextView secondTitleView;//二级标题
    //配置参数
    private Drawable backgroundDrawable;
    private String title;
    private String secondTitle;

    public CombinationButton(Context context) {
        super(context);
        // No attribute set is passed here, so the inflated layout's own background and texts stay
        // as they are.
        initView(context,null);
    }

    public CombinationButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public CombinationButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    public CombinationButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context,attrs);
    }

    private void initView(Context context,AttributeSet attrs) {
        mContext = context;
        // Inflating with this as the root attaches the layout's views as children, which is why
        // the findViewById calls below must come after it.
        LayoutInflater.from(mContext).inflate(R.layout.item_combination_btn,this);

        bgView = findViewById(R.id.ll_bg_view);
        titleView = findViewById(R.id.text_title);
        secondTitleView = findViewById(R.id.text_second_title);

        //获取自定义属性值
        if (null != attrs) {
            TypedArray attributes = getResources().obtainAttributes(attrs, R.styleable.CombinationButton);
            backgroundDrawable = attributes.getDrawable(R.styleable.CombinationButton_viewBackground);
            title = attributes.getString(R.styleable.CombinationButton_titleString);
            secondTitle = attributes.getString(R.styleable.CombinationButton_secondTitleString);
            // The TypedArray must be recycled once its values are read; later code uses only the
            // copied fields.
            attributes.recycle();
        }

        // Each value is applied only when it is present, so an absent or empty attribute leaves
        // the layout's default in place.
        if (null != backgroundDrawable) {
            bgView.setBackground(backgroundDrawable);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(secondTitle)) {
            secondTitleView.setText(secondTitle);
        }
    }

    /**
     * 设置当前按钮使用什么背景
     * @param type 1 背景高亮
     */
    public void setCurrentBgType(String type) {
        // Only the string "1" selects the highlighted drawable; any other value, including null,
        // selects the plain one, and calling equals on the literal never throws on null.
        if ("1".equals(type)) {
            bgView.setBackgroundResource(R.drawable.btn_sky_blue_normal_corner);
        } else {
            bgView.setBackgroundResource(R.drawable.btn_white_normal_corner_no_solid);
        }
    }
}
