/*
 * Inflates the forgot-password layout and makes this fragment the click listener for the back area
 * in the title bar; its clicks arrive in onClick.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.evlenix.yuntumizhi.R;

/**
 * 忘记密码
 */
public class ForgetFragment extends BaseFragment {

	public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.ForgetFragment";
	private RelativeLayout back;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_forget, null);
        initView(view);
        return view;
	}

    private void initView(View view) {
        back = (RelativeLayout) view.findViewById(R.id.act_simple_title_back);
        // Passing this depends on BaseFragment being a View.OnClickListener, as the onClick
        // override shows.
        back.setOnClickListener(this);
    }

    @Override
	public void onClick(View v) {

    }


}
