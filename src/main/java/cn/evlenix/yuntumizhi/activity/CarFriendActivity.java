/*
 * Supplies TabStripActivity with a two-tab pager of car-friend fragments and a custom title bar.
 * getPagerAdapter fills the inherited titles and fragments lists in matching order, and getView
 * builds the header whose back button closes the screen.
 */
package cn.evlenix.yuntumizhi.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.MyPagerAdapter;
import cn.evlenix.yuntumizhi.fragment.CarFriendFragment;
import cn.evlenix.yuntumizhi.fragment.FragmentFactory;

public class CarFriendActivity extends TabStripActivity {

    @Override
    public PagerAdapter getPagerAdapter() {
        String text1 = getString(R.string.car_friend_tab1);
        String text2 = getString(R.string.car_friend_tab2);

        titles.add(text1);
        titles.add(text2);

        // Both tabs are the same fragment type and differ only in the 0 or 1 passed to addBundle,
        // matching the first and second title.
        fragments.add(addBundle(FragmentFactory.getFragmentByTag(CarFriendFragment.FRAGMENT_TAG), 0, ""));
        fragments.add(addBundle(FragmentFactory.getFragmentByTag(CarFriendFragment.FRAGMENT_TAG), 1, ""));
        return new MyPagerAdapter(getSupportFragmentManager(),
                fragments, titles);
    }

    @Override
    public View getView() {
        // Builds its own title bar view with the right button hidden and the back button finishing
        // this screen.
        View inflate = View.inflate(this, R.layout.act_simple_title, null);
        inflate.findViewById(R.id.act_simple_title_right).setVisibility(View.GONE);
        inflate.findViewById(R.id.act_simple_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarFriendActivity.this.finish();
            }
        });
        TextView titleTv = (TextView) inflate.findViewById(R.id.simple_title);
        titleTv.setText(getResources().getString(R.string.car_friend_title));
        return inflate;
    }
}
