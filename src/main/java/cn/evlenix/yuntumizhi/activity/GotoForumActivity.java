/*
 * On creation, opens ForumActivity as a child of this tab group under the id ForumActivity.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;

public class GotoForumActivity  extends TabGroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startChildActivity("ForumActivity", new Intent(this,
                ForumActivity.class));
    }
}
