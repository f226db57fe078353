// Small working replacement for the Android-PickerView library (com.bigkoo.pickerview), which no
// registry serves. Written from the callers in this app: only the members they use.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Reports the chosen option; this single-list picker always passes 0 for options2 and options3. */
public interface OnOptionsSelectListener {
	void onOptionsSelect(int options1, int options2, int options3, View v);
}
