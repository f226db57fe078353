// Small working replacement for the Android-PickerView library (com.bigkoo.pickerview), which no
// registry serves. Written from the callers in this app: only the members they use.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Options picker shown as a dialog with one list (items shown by toString()). Tapping an item
 * closes the dialog and reports onOptionsSelect(index, 0, 0, itemView).
 */
public class OptionsPickerView {
	private final Context context;
	private final OnOptionsSelectListener listener;
	private final List<String> labels = new ArrayList<>();

	public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setPicker(List<?> items) {
		labels.clear();
		if (items != null) {
			for (Object item : items) {
				labels.add(String.valueOf(item));
			}
		}
	}

	public void show() {
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setView(list)
				.setNegativeButton("取消", null)
				.create();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				if (listener != null) {
					listener.onOptionsSelect(position, 0, 0, view);
				}
			}
		});
		dialog.show();
	}
}
