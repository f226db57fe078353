package cn.evlenix.yuntumizhi.m.activity;

import android.os.Bundle;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.fragment.FragmentFactory;
import cn.evlenix.yuntumizhi.m.fragment.MFragment;

/**
 * Main screen of the M section, the first child of MTabGroupActivity: the feed with its banner
 * (MFragment), whose header opens the hot-topic list and the activity list as further children of
 * the group. The layout holds the FloatView "floatView" the fragment looks up.
 */
public class MActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m);
		// Skipped on recreation because the restored MFragment is already in act_m_content. A
		// second add would overlap two feeds.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.act_m_content, FragmentFactory.getFragmentByTag(MFragment.FRAGMENT_TAG))
					.commit();
		}
	}
}
