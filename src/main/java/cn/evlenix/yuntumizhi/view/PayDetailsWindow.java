/*
 * Bottom-anchored dialog that shows four payment fields: an amount, an amount due, a number and a
 * payment method, each filled through its own setter after construction. The constructor inflates
 * the layout and binds the child views. It then pins the window to the bottom and stretches it to
 * the full display width. A touch released above the top section closes the dialog. Taps on the
 * close and confirm buttons are both forwarded to one PopWindowListener, which the caller must
 * register before either button is tapped.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.utills.Utils;

/**
 * 支付详情的窗口
 */
public class PayDetailsWindow extends Dialog implements View.OnClickListener {
    private ImageView close;
    private TextView money;
    private TextView needPay;
    private RelativeLayout top;
    private TextView number;
    private TextView payWay;
    private Button sure;
    private final WindowManager.LayoutParams layoutParams;
    private PopWindowListener popWindowListener;

    public PayDetailsWindow(Activity context) {
        super(context, R.style.AnimBottom);
        View view = LayoutInflater.from(context).inflate(R.layout.pay_details_window_layout, null, false);
        setContentView(view);
        // Views are looked up here, before the setters or the touch handler below can use them.
        initView(view);
        // These are the window's attributes object; the gravity and width changes are written back
        // with setAttributes so the window applies them.
        layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;//窗口向底弹出
        layoutParams.width = Utils.getDisplaySize(context).widthPixels;
        getWindow().setAttributes(layoutParams);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release, a y above the top section's upper edge counts as a tap outside the
                // sheet; e.g. a release at y=120 with the section top at 300 dismisses, while one
                // at 300 or lower does not. Returning true consumes every event on the root view.
                int height = (int) event.getY();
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

    public void setMoney(String money) {
        this.money.setText(money);
    }

    public void setNeedPay(String needPay) {
        this.needPay.setText(needPay);
    }

    public void setPayWay(String payWay) {
        this.payWay.setText(payWay);
    }

    public void setNumber(String number) {
        this.number.setText(number);
    }

    private void initView(View view) {
        close = (ImageView) view.findViewById(R.id.pay_details_window_close);
        money = (TextView) view.findViewById(R.id.pay_details_window_money);
        needPay = (TextView) view.findViewById(R.id.pay_details_window_needPay);
        top = (RelativeLayout) view.findViewById(R.id.pay_details_window_top);
        number = (TextView) view.findViewById(R.id.pay_details_window_number);
        payWay = (TextView) view.findViewById(R.id.pay_details_window_payWay);
        sure = (Button) view.findViewById(R.id.pay_details_window_sure);
        close.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    public void setPopWindowListener(PayDetailsWindow.PopWindowListener popWindowListener) {
        this.popWindowListener = popWindowListener;
    }

    @Override
    public void onClick(View v) {
        // Close and confirm share this handler, and the tapped view is passed on so the listener
        // can tell them apart.
        popWindowListener.buttonClick(v);
    }

    public interface PopWindowListener {
        public void buttonClick(View view);
    }
}
