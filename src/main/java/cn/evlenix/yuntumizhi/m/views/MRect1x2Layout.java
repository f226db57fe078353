/*
 * A RelativeLayout whose height is derived from its width, keeping a fixed width-to-height ratio.
 */
package cn.evlenix.yuntumizhi.m.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MRect1x2Layout extends RelativeLayout {
    public MRect1x2Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MRect1x2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRect1x2Layout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the parent's spec size, or zero under UNSPECIFIED, and is recorded
        // first so getMeasuredWidth can supply it.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();//拿到原来的跨度
        int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                childWidthSize, View.MeasureSpec.EXACTLY);
        // 高度固定为宽度的 0.557 倍
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(new Double(childWidthSize*0.557).intValue(), MeasureSpec.EXACTLY);
        // Children are measured against an EXACTLY width and height; 1000 px wide gives 557 px
        // tall, and intValue truncates, so 300 px gives 167 from 167.1.
        super.onMeasure(childWidthMeasureSpec, heightMeasureSpec);
    }

}
