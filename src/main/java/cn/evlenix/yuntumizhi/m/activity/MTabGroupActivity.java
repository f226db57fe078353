/*
 * Tab container that, once created, starts MActivity as its first child screen under the key
 * MActivity.
 */
package cn.evlenix.yuntumizhi.m.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.evlenix.yuntumizhi.activity.TabGroupActivity;

public class MTabGroupActivity extends TabGroupActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //主页
        startChildActivity("MActivity", new Intent(this, MActivity.class));
    }

}
