/*
 * Transparent, centered loading dialog with an animated image and a status text. The one-argument
 * constructor inflates the layout and removes the dim and the window background, so only the
 * indicator shows. showWithStatus starts the image's frame animation, sets the text and shows the
 * dialog. dismiss(Context) stops that animation before closing.
 */
package cn.evlenix.yuntumizhi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;

/*
* 等待对话框
* 主要使用：1.对象.showWithStatus()
* 2.对象.dismiss()
* */
public class SVProgressHUD extends Dialog {
    private Context mContext;
    AnimationDrawable d;
    private ImageView sv_progress_iv;
    private WindowManager.LayoutParams lp;
    private TextView sv_progress_tv;
    private LayoutInflater inflater;

    public SVProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    public SVProgressHUD(Context context) {
        super(context, R.style.NoTitle_Style);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.sv_progress, null);
        sv_progress_tv = (TextView) layout.findViewById(R.id.sv_progress_tv);
        sv_progress_iv = (ImageView) layout.findViewById(R.id.sv_progress_iv);
        setContentView(layout);
        lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // A zero dim amount keeps the screen behind the dialog undarkened.
        lp.dimAmount = 0.0f;//去背景黑灰，让背景透明化
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    public void showWithStatus(Context context, String text) {
        // The image's drawable must be an AnimationDrawable or this cast throws; the reference is
        // kept so dismiss(Context) can stop it.
        d = (AnimationDrawable) sv_progress_iv.getDrawable();
        d.start();
        sv_progress_tv.setText(text);
        // Any exception from show() is swallowed, so the caller carries on.
        try {
            show();
        } catch (Exception e) {
        }
    }

    public void dismiss(Context context) {
        // Skipped if showWithStatus never ran; clearing d makes a second call only dismiss.
        if (d != null) {
            d.stop();
            d = null;
        }
        this.dismiss();
    }
}
