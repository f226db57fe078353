/*
 * Builds the forgot-password screen as a two-tab pager, with mail recovery first and phone-number
 * recovery second. getPagerAdapter fills the titles and fragments collections it inherits, in
 * matching order, and addBundle tags each fragment with its position, 0 and 1. getView supplies a
 * title bar with the right button hidden and a back button that closes the screen.
 */
package cn.evlenix.yuntumizhi.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.MyPagerAdapter;
import cn.evlenix.yuntumizhi.fragment.FragmentFactory;
import cn.evlenix.yuntumizhi.fragment.MailFindFragment;
import cn.evlenix.yuntumizhi.fragment.PhoneNumFragment;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends TabStripActivity {

	@Override
	public PagerAdapter getPagerAdapter() {

		String tad1 = getString(R.string.for_get_tab1);
		String tab2 = getString(R.string.for_get_tab2);

		// The titles are added in the same order as the fragments below, so each title stays
		// paired with its page.
		titles.add(tad1);
		titles.add(tab2);

		fragments.add(addBundle(
				FragmentFactory.getFragmentByTag(MailFindFragment.FRAGMENT_TAG),
				0, ""));

		fragments.add(addBundle(
				FragmentFactory.getFragmentByTag(PhoneNumFragment.FRAGMENT_TAG),
				1, ""));

		// The fragment manager, fragment list and title list are all passed to one adapter for the
		// tabs.
		return new MyPagerAdapter(this.getSupportFragmentManager(), fragments,
				titles);
	}

	@Override
	public View getView() {
		View simple_title_m = View.inflate(this, R.layout.act_simple_title,
				null);
		TextView title_tv = (TextView) simple_title_m
				.findViewById(R.id.simple_title);
		title_tv.setText(getResources().getString(R.string.login_for_get));
		View simple_title_right = simple_title_m
				.findViewById(R.id.act_simple_title_right);

		simple_title_right.setVisibility(View.GONE);

		// The back button only closes this activity.
		View back = simple_title_m.findViewById(R.id.act_simple_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		return simple_title_m;
	}

}
