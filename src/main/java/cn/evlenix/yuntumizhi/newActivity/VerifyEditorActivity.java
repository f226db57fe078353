/*
 * Edits one text value for the verification screen, with the mode chosen by the "type" extra:
 * name, remarks or carNum. onCreate reads the type and the prefilled text, and initView sets the
 * hint, the rule text and the length counter for that mode. The confirm icon returns the text
 * under an extra named after the type, with a result code equal to the caller's request code.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;

/**
 * 编辑名字、备注或车架号的页面
 */
public class VerifyEditorActivity extends BaseActivity implements TextWatcher {

    private EditText edit;
    private TextView num;
    private TextView rule;

    private String type ;//name, remarks or carNum
    private String text ;
    private ImageView sure;
    private ImageView back_iv;
    private TextView  title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_editor);
        type = getIntent().getStringExtra("type");
        text = getIntent().getStringExtra("text");
        initOtherTitle();
        initView();
    }
    private void initOtherTitle(){
        sure =(ImageView)findViewById(R.id.other_title_right);
        title = (TextView) findViewById(R.id.tv_other_title);
        back_iv = (ImageView) findViewById(R.id.other_title_back_iv);
        back_iv.setVisibility(View.VISIBLE);
        sure.setVisibility(View.VISIBLE);
        title.setText("实名认证");
        sure.setBackgroundResource(R.mipmap.verify_sure);
        sure.setOnClickListener(this);
        back_iv.setOnClickListener(this);
    }
    private void initView(){
        edit = (EditText) findViewById(R.id.act_verify_editor_edit);
        num = (TextView) findViewById(R.id.act_verify_editor_num);
        rule = (TextView) findViewById(R.id.act_verify_editor_rule);
        // Name mode hides the counter and adds no watcher, so only the rule text guides the
        // length.
        if(type.equals("name")){
            num.setVisibility(View.GONE);
            rule.setText("至少2个汉字");
            edit.setHint("请输入您的姓名");
        }else if(type.equals("remarks")){
            num.setVisibility(View.VISIBLE);
            edit.setHint("请输入您的备注");
            rule.setText("0-60个字符，仅支持汉字、字母及数字");
            // Remarks mode uses this activity's own TextWatcher methods, whose counter shows the
            // length over 60.
            edit.addTextChangedListener(this);
        }else if("carNum".equals(type)){
            num.setVisibility(View.VISIBLE);
            num.setText("0/17");
            edit.setHint("请输入您的车架号");
            // VIN input is capped at 17 characters by the filter, and the anonymous watcher keeps
            // the counter at length/17, e.g. 9/17 after nine characters.
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int len = s.toString().length();
                    num.setText(len+"/17");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            rule.setVisibility(View.GONE);
        }

        // The watchers are attached before this setText, so the counter already reflects the
        // prefilled text; the cursor is then moved to its end.
        edit.setText(text);
        edit.setSelection(text.length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int len = s.toString().length();
        // Only remarks mode registers this watcher, so this label is written only in that mode.
        num.setText(len+"/60");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.other_title_back_iv:
                // Back closes without a result, so the caller keeps its current value.
                finish();
                break;
            case R.id.other_title_right:

                Intent intent = new Intent();
                // Result codes 1004, 1005 and 1008 equal the caller's request codes;
                // VerifyActivity routes on the request code and checks only that data is non-null.
                if("name".equals(type)){
                    intent.putExtra("name",edit.getText().toString());
                    setResult(1004,intent);
                }else if("remarks".equals(type)){
                    intent.putExtra("remarks",edit.getText().toString());
                    setResult(1005,intent);
                }else if("carNum".equals(type)){
                    intent.putExtra("carNum",edit.getText().toString());
                    setResult(1008,intent);
                }
                // An unknown type sets no result, so finishing returns null data, which the caller
                // ignores.
                finish();
                break;
        }
    }


}
