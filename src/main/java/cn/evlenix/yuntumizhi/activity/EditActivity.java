package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.evlenix.yuntumizhi.R;

/**
 * One-field text editor for the owner verification form (activity.VerifyActivity). Extras:
 * "type" (the field's name, shown as title), "content" (current value) and "index" (0 name,
 * 1 phone, 2 frame number, 3 ID number, 4 explanation), which picks the keyboard and length.
 * "保存" returns the text as extra "content"; back returns no data.
 */
public class EditActivity extends BaseActivity {

	private EditText edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		initTitle();
		String type = getIntent().getStringExtra("type");
		String content = getIntent().getStringExtra("content");
		// A missing "index" reads as 0 (name), which keeps the layout's keyboard and sets no
		// length limit.
		int index = getIntent().getIntExtra("index", 0);
		simple_title.setText(type == null ? "" : type);
		simple_title_right.setVisibility(View.VISIBLE);
		simple_title_right.setText(getResources().getString(R.string.signature_save));
		simple_title_right.setOnClickListener(this);
		edit = (EditText) findViewById(R.id.act_edit_edit);
		// The length filters below cap both typed and pasted text.
		if (index == 1) {
			edit.setInputType(InputType.TYPE_CLASS_PHONE);
			edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		} else if (index == 2 || index == 3) {
			// Frame numbers have 17 characters, ID numbers 18.
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(index == 2 ? 17 : 18)});
		} else if (index == 4) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			// The multi-line input flag alone does not undo a single-line layout; this lets the
			// field wrap and take new lines.
			edit.setSingleLine(false);
			edit.setMinLines(4);
		}
		if (content != null) {
			edit.setText(content);
			// Puts the cursor after the current value.
			edit.setSelection(edit.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.act_simple_title_right) {
			Intent intent = new Intent();
			// Trimmed, so an entry of only spaces comes back as "".
			intent.putExtra("content", edit.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
