/*
 * Shows a fixed page from act_break_regula with a localized title and the right title button
 * hidden.
 */
package cn.evlenix.yuntumizhi.activity;

import android.os.Bundle;
import android.view.View;

import cn.evlenix.yuntumizhi.R;

public class BreakRegulaActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();
        setContentView(R.layout.act_break_regula);
        // initTitle must run before initView, which uses the title views it prepares.
        initTitle();
        initView();
    }

    private void initView() {
        simple_title.setText(getResources().getString(R.string.break_reg_title));
        simple_title_right.setVisibility(View.GONE);
    }
}
