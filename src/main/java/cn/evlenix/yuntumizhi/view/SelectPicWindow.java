/*
 * Bottom sheet dialog with three buttons, top, middle and dismiss, whose labels can be changed
 * after construction, along with the top button's size and color. The constructor inflates the
 * layout, binds the buttons, and places the window at the bottom at full display width. A touch
 * released above the top button closes the dialog. Every button click is handed to the registered
 * PopWindowListener.
 */
package cn.evlenix.yuntumizhi.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.utills.Utils;

public class SelectPicWindow extends Dialog implements View.OnClickListener {
    public Button middle;
    private WindowManager.LayoutParams layoutParams;
    View view;
    public Button top;
    public Button dismiss;
    PopWindowListener popWindowListener;

    public void setPopWindowListener(PopWindowListener popWindowListener) {
        this.popWindowListener = popWindowListener;
    }

    public SelectPicWindow(Activity context) {
        super(context, R.style.AnimBottom);
        view = LayoutInflater.from(context).inflate(R.layout.select_pic_window_layout, null, false);
        setContentView(view);
        initView();
        layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;//窗口向底弹出
        layoutParams.width = Utils.getDisplaySize(context).widthPixels;
        getWindow().setAttributes(layoutParams);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = (int) event.getY();
                // The top button's upper edge is the cutoff, so a release anywhere above the first
                // button closes the sheet; e.g. y=40 against a button top of 180 dismisses.
                int top1 = top.getTop();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (height < top1) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Sets all three labels in one call; the parameters shadow the fields, so the buttons are
     * reached through this.
     */
    public void setText(String top,String middle,String dismiss) {
        this.top.setText(top);
        this.middle.setText(middle);
        this.dismiss.setText(dismiss);
    }
    /**
     * The size goes to TextView.setTextSize, which reads it in scaled pixels (sp).
     */
    public void setTopSize(float size){
        this.top.setTextSize(size);
    }
    /**
     * The argument goes straight to setTextColor, which treats it as an ARGB color value, so a
     * color resource must be resolved to its value first.
     */
    public void setTopColor(int clrId){
        this.top.setTextColor(clrId);
    }

    private void initView() {
        middle = (Button) view.findViewById(R.id.select_pic_window_middle);
        top = (Button) view.findViewById(R.id.select_pic_window_top);
        dismiss = (Button) view.findViewById(R.id.select_pic_window_dismiss);

        top.setOnClickListener(this);
        middle.setOnClickListener(this);
        dismiss.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All three buttons share this handler; the listener tells them apart by the view it
        // receives.
        popWindowListener.buttonClick(view);
    }

    public interface PopWindowListener {
        public void buttonClick(View view);
    }
}
