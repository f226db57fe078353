/*
 * Shows an order confirmation built from two intent extras: a "msg" string that is split into a
 * heading and body, and a serialized PaySuccessBean under "paySuccess" that fills in the
 * recipient, phone, paid amount and address. The back arrow, the hardware back key and the
 * return-home button all open MainActivity with FLAG_ACTIVITY_CLEAR_TOP and type "shopping". The
 * review button opens MyIntegralActivity instead.
 */
package cn.evlenix.yuntumizhi.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.activity.MainActivity;
import cn.evlenix.yuntumizhi.bean.PaySuccessBean;

public class PaySuccessActivity extends BaseActivity {
    private TextView mJOY;
    private TextView mName;
    private TextView mPhone;
    private TextView mReceiveAddress;
    private ImageView backImage;
    private TextView title;
    private PaySuccessBean paySuccessBean;
    private String msgStr;
    private TextView mReturnHome;
    private TextView msg;
    private TextView titles;
    private TextView mReview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paysuccess);

        // Both extras are read before initView, because initData, which initView calls, uses them.
        msgStr = getIntent().getStringExtra("msg");

        paySuccessBean = (PaySuccessBean) getIntent().getSerializableExtra("paySuccess");
        initTitleView();
        initView();
    }

    private void initView() {
        mJOY = (TextView) findViewById(R.id.tv_paysuccess_JOY);
        mName = (TextView) findViewById(R.id.tv_paysuccess_name);
        mPhone = (TextView) findViewById(R.id.tv_paysuccess_phone);
        mReceiveAddress = (TextView) findViewById(R.id.tv_paysuccess_receiveaddress);
        mReturnHome = (TextView) findViewById(R.id.act_paysuccess_return_home);
        mReview = (TextView) findViewById(R.id.act_paysuccess_review);
        msg = (TextView) findViewById(R.id.act_paySuccess_msg);
        titles = (TextView) findViewById(R.id.act_paySuccess_title);
        mReview.setOnClickListener(this);
        mReturnHome.setOnClickListener(this);

        initData();

    }

    private void initData() {
        // The regex matches a newline followed by a carriage return: "Done\n\rThanks" gives "Done"
        // as the heading and "Thanks" as the body. The msg extra must contain that pair, since
        // msgs[1] is read.
        String msgs[] = msgStr.split("\\n\\r");
        titles.setText(msgs[0]);
        msg.setText(msgs[1]);
        mName.setText("收货人:    " + paySuccessBean.getConsignee());
        mPhone.setText(paySuccessBean.getMobile());
        mJOY.setText(paySuccessBean.getPay_price() + "枚");
        // Province, city and address are concatenated with no separator between them.
        mReceiveAddress.setText("收货地址:  " + paySuccessBean.getProvince() + paySuccessBean.getCity()
                + paySuccessBean.getAddress());
    }

    private void initTitleView() {
        title = (TextView) findViewById(R.id.tv_other_title);
        title.setText("支付成功");
        backImage = (ImageView) findViewById(R.id.other_title_back_iv);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.other_title_back_iv:
                i.setClass(PaySuccessActivity.this, MainActivity.class);
                // CLEAR_TOP finishes every activity above an existing MainActivity in the task,
                // and the "type" extra tells it which section to show.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("type", "shopping");
                startActivity(i);
                finish();
                break;
            case R.id.act_paysuccess_return_home:
                i.setClass(PaySuccessActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("type", "shopping");
                startActivity(i);
                break;
            case R.id.act_paysuccess_review:
                i.setClass(PaySuccessActivity.this, MyIntegralActivity.class);
                // With CLEAR_TOP, an earlier MyIntegralActivity in the task and everything above
                // it are closed before the list is shown.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();
            i.setClass(PaySuccessActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("type", "shopping");
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
