// Small working replacement for the Android-PickerView library (com.bigkoo.pickerview), which no
// registry serves. Written from the callers in this app: only the members they use.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/** Builds an {@link OptionsPickerView} that reports the choice to the given listener. */
public class OptionsPickerBuilder {
	private final Context context;
	private final OnOptionsSelectListener listener;

	public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public OptionsPickerView build() {
		return new OptionsPickerView(context, listener);
	}
}
