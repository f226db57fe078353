/*
 * PopupWindow whose content is built in code rather than inflated. The content is a blue
 * RelativeLayout holding a centered white status label. The popup spans the full width and is as
 * tall as its content.
 */
package cn.evlenix.yuntumizhi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;

public class UploadPopup extends PopupWindow{
    public UploadPopup(Context context) {
        // A null attribute set gives the default popup style.
        super(context, null);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_blue));
        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(R.color.white));
        tv.setGravity(Gravity.CENTER);
        tv.setText("上传中...");
        // The label spans the layout's width and centers its own text with gravity, while the two
        // rules center the label within the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(tv, params);

        // The width fills the screen and the height wraps the single label.
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setContentView(relativeLayout);
    }
}
