/*
 * Specializes the spinner adapter base to String items, adding only a constructor.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<String> {

	public CustemSpinerAdapter(Context context) {
		super(context);
	}
}
