package cn.evlenix.yuntumizhi.spannable;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import cn.evlenix.yuntumizhi.newActivity.CarFriendInfoActivity;

/**
 * Click on a user name inside a text: opens that member's page when the user id is known.
 */
public class NameClickListener implements View.OnClickListener {
	private SpannableString userName;
	private String userId;

	/**
	 * @param userName the clickable name text
	 * @param userId   the member's uid; empty when it is not known, and the click then does nothing
	 */
	public NameClickListener(SpannableString userName, String userId) {
		this.userName = userName;
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		// Without a uid the click does nothing, instead of opening a member page with no id.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		Intent intent = new Intent(v.getContext(), CarFriendInfoActivity.class);
		intent.putExtra("type", "friend");
		intent.putExtra("uid", userId);
		v.getContext().startActivity(intent);
	}
}
