/*
 * Activity that only runs the base class's onCreate; it sets no layout and adds no behaviour of
 * its own.
 */
package cn.evlenix.yuntumizhi.m.activity.menu;

import android.os.Bundle;

import cn.evlenix.yuntumizhi.activity.BaseActivity;

/**
 * 成为粉丝（需要验证）
 */

public class MFansVerifyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
