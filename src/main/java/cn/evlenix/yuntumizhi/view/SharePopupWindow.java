/*
 * Bottom share sheet with six share targets and a cancel button, all routed to one
 * ShareOnClickListener. The constructor inflates the layout into mMenuView and binds the views
 * through initView. It then sets the window to the bottom at full display width. Every touch on
 * the sheet's root is consumed, and a release above the title closes the sheet. The target layouts
 * and the cancel button are public fields that a caller can compare against the clicked view.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.interfaces.ShareOnClickListener;
import cn.evlenix.yuntumizhi.utills.Utils;

public class SharePopupWindow extends Dialog implements View.OnClickListener {
    public View mMenuView;
    private WindowManager.LayoutParams lp;
    private TextView title;
    private ShareOnClickListener shareOnClickListener;
    // LinearLayout
    public LinearLayout wx_share;
    public LinearLayout wx_friend_share;
    public LinearLayout sina_share;
    public LinearLayout act_share_copy;
    public LinearLayout act_share_qq;
    public LinearLayout act_share_qzone;
    // button
    public Button share_cancel;

    public SharePopupWindow(Activity context) {
        super(context, R.style.AnimBottom);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.act_share,null,false);
        setContentView(mMenuView);
        initView();
        lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;//窗口向底弹出
        lp.width = Utils.getDisplaySize(context).widthPixels;
        getWindow().setAttributes(lp);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = (int) event.getY();
                // The title's top is the cutoff; e.g. a release at y=80 when the title starts at
                // 150 closes the sheet.
                int top = title.getTop();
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
        // LinearLayout
        wx_share = (LinearLayout) mMenuView.findViewById(R.id.act_share_wx);
        wx_friend_share = (LinearLayout) mMenuView.findViewById(R.id.act_share_wx_friend);
        sina_share = (LinearLayout) mMenuView.findViewById(R.id.act_share_sina);
        act_share_copy = (LinearLayout) mMenuView.findViewById(R.id.act_share_copy);
        act_share_qq = (LinearLayout) mMenuView.findViewById(R.id.act_share_qq);
        act_share_qzone = (LinearLayout) mMenuView.findViewById(R.id.act_share_qzone);

        //button
        share_cancel = (Button) mMenuView.findViewById(R.id.act_share_cancel);
        // The title is looked up only to give the touch handler its cutoff.
        title = (TextView) mMenuView.findViewById(R.id.act_share_title);

        //监听
        share_cancel.setOnClickListener(this);
        wx_share.setOnClickListener(this);
        act_share_copy.setOnClickListener(this);
        wx_friend_share.setOnClickListener(this);
        act_share_qq.setOnClickListener(this);
        act_share_qzone.setOnClickListener(this);
        sina_share.setOnClickListener(this);
    }

    public void setShareOnClickListener(ShareOnClickListener shareOnClickListener) {
        this.shareOnClickListener = shareOnClickListener;
    }

    /**
     * Clicks, cancel included, do nothing until a listener is set, and nothing here dismisses the
     * sheet.
     */
    public void onClick(View v) {
        if (shareOnClickListener != null) {
            shareOnClickListener.onShareOnClick(v);
        }
    }
}
