/*
 * Bottom sheet dialog with two buttons, cancel and save, spanning the display width. The
 * constructor inflates the layout into the view field, and initView then reads that field, so that
 * order matters. Window gravity and width are set after the views are bound. Releasing a touch
 * above the save button closes the dialog, and both button clicks go to the registered
 * PopWindowListener.
 */
package cn.evlenix.yuntumizhi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.utills.Utils;

public class PictureBottomWindow extends Dialog implements View.OnClickListener{
    private WindowManager.LayoutParams layoutParams;
    private View view;
    private Button cancel;
    private Context context;
    private Button save;
    private PopWindowListener popWindowListener;

    public void setPopWindowListener(PopWindowListener popWindowListener) {
        this.popWindowListener = popWindowListener;
    }

    public PictureBottomWindow(Activity context) {
        super(context, R.style.AnimBottom);
        view = LayoutInflater.from(context).inflate(R.layout.picpopwindow, null, false);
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
                // The save button's top edge is the cutoff: a release at y=50 with the button top
                // at 200 closes the dialog, and a release at 200 or below does not.
                int top = save.getTop();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (height < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void initView() {
        cancel = (Button) view.findViewById(R.id.picpopwindow_dismiss);
        save = (Button) view.findViewById(R.id.picpopwindow_save);
        cancel.setOnClickListener(this);
        save.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Cancel and save both land here; the listener gets the clicked button and decides what
        // each one does, including whether to dismiss.
        popWindowListener.buttonClick(v);
    }

    public interface PopWindowListener {
        public void buttonClick(View view);
    }
}
