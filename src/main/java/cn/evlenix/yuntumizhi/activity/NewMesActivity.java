/*
 * A two-tab messages screen built on TabStripActivity. getPagerAdapter fills the inherited titles
 * and fragments lists with notice and reply MessageFragments and wraps them in a MyPagerAdapter.
 * getView supplies the header, with its right button hidden, a back button that finishes the
 * activity, and the messages title.
 */
package cn.evlenix.yuntumizhi.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.MyPagerAdapter;
import cn.evlenix.yuntumizhi.fragment.MessageFragment;

public class NewMesActivity extends TabStripActivity {
    @Override
    public PagerAdapter getPagerAdapter() {
        String[] mTitles = {getString(R.string.news_talk), getString(R.string.news_reply)};
        // Titles and fragments are added in the same order because the adapter pairs them by
        // index. They are appended to inherited lists, so a second call would add duplicates.
        titles.add(mTitles[0]);
        titles.add(mTitles[1]);
        viewPager.setScrollble(false);
        fragments.add(MessageFragment.newInstance("notice"));
        fragments.add(MessageFragment.newInstance("reply"));
        return
                new MyPagerAdapter(getSupportFragmentManager(), fragments, titles);
    }

    @Override
    public View getView() {
        View v =  View.inflate(this, R.layout.act_simple_title, null);
        // Only the back button and the title are used in this header.
        v.findViewById(R.id.act_simple_title_right).setVisibility(View.GONE);
        v.findViewById(R.id.act_simple_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv = (TextView) v.findViewById(R.id.simple_title);
        tv.setText(getResources().getString(R.string.news_title));
        return v;
    }
}
