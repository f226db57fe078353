package cn.evlenix.yuntumizhi.m.activity;

import android.os.Bundle;
import android.view.View;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.fragment.FragmentFactory;
import cn.evlenix.yuntumizhi.m.fragment.MActiveFragment;

/**
 * The M section's activity list, opened by MFragment's "精彩" tab as a child of
 * MTabGroupActivity (no extras): a title bar over MActiveFragment, which loads and pages the
 * list itself.
 */
public class MActiveListAcitivty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_active_list);
		initTitle();
		simple_title.setText(getString(R.string.m_active_list_title));
		simple_title_right.setVisibility(View.GONE);
		// Only on a fresh start. After recreation the fragment manager restores MActiveFragment
		// itself, and adding it again would stack a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.act_m_active_list_content, FragmentFactory.getFragmentByTag(MActiveFragment.FRAGMENT_TAG))
					.commit();
		}
	}
}
