/*
 * Shows a message screen whose title, texts and button label depend on the "type" extra. "safety"
 * makes the button open SafetyPwdActivity with Constants.SET_ACT_PHONE, and "userVerify" makes it
 * close this screen. Any other type keeps the layout's default texts, and the button then does
 * nothing beyond BaseActivity's own handling.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.constants.Constants;

public class MessageActivity extends BaseActivity {

    private String type;
    private TextView sure,success,message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        type = getIntent().getStringExtra("type");
        initTitle();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flags are compared with ==, not tested bit by bit. Only an intent whose flags are
        // exactly FLAG_ACTIVITY_CLEAR_TOP closes this screen; the same flag combined with any
        // other flag leaves it open.
        if(intent.getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP){
            finish();
        }
    }

    private void initView() {
        simple_title_right.setVisibility(View.GONE);
        sure = (TextView)findViewById(R.id.act_message_finish);
        success = (TextView)findViewById(R.id.act_message_success);
        message = (TextView)findViewById(R.id.act_message_message);

        // type is null when the extra is missing, and it then falls through both checks like any
        // unknown value.
        if("safety".equals(type)){
            simple_title.setText("\u8d26\u53f7\u4e0e\u5b89\u5168");
            sure.setText("\u7acb\u5373\u7ed1\u5b9a");
            success.setText("\u63d0\u793a");
            message.setText("\u68c0\u6d4b\u5230\u60a8\u5c1a\u672a\u7ed1\u5b9a\u624b\u673a\uff0c\u8be5\u64cd\u4f5c\u9700\u8981\u5148\u7ed1\u5b9a\u624b\u673a");
        }else if("userVerify".equals(type)){
            simple_title.setText("\u5b9e\u540d\u8ba4\u8bc1");
            success.setText("\u63d0\u4ea4\u6210\u529f");
            message.setText("\u5de5\u4f5c\u4eba\u5458\u4f1a\u57281~2\u4e2a\u5de5\u4f5c\u65e5\u5185\u5b8c\u6210\u5ba1\u6838");
            sure.setText("\u786e\u8ba4");
        }
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.act_message_finish:
                if("safety".equals(type)){
                    // SafetyPwdActivity is started without finishing this screen, so this screen
                    // stays in the back stack beneath it.
                    intent.setClass(MessageActivity.this,SafetyPwdActivity.class);
                    intent.putExtra("type", Constants.SET_ACT_PHONE);
                    startActivity(intent);
                }else if("userVerify".equals(type)){
                    finish();
                }
                break;
        }
    }
}
