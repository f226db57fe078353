package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.evlenix.yuntumizhi.R;

/**
 * Edits the personal signature for PersonInfoActivity. Extras: "signature" (current text) and
 * "name" (the row's label, shown as title). "保存" returns the text as extra "signature"; leaving
 * by back returns no data, so the caller keeps its text. Nothing is sent to the server here: the
 * profile screen sends it with its own save.
 */
public class SignatureActivity extends BaseActivity {

	private EditText edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		initTitle();
		String name = getIntent().getStringExtra("name");
		String signature = getIntent().getStringExtra("signature");
		// A missing "name" extra leaves the title blank.
		simple_title.setText(name == null ? "" : name);
		simple_title_right.setVisibility(View.VISIBLE);
		simple_title_right.setText(getResources().getString(R.string.signature_save));
		simple_title_right.setOnClickListener(this);
		edit = (EditText) findViewById(R.id.act_signature_edit);
		if (signature != null) {
			edit.setText(signature);
			// The cursor is put at the end of the prefilled text.
			edit.setSelection(edit.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.act_simple_title_right) {
			Intent intent = new Intent();
			// The text is trimmed. An emptied field still returns "" with RESULT_OK, unlike back,
			// which returns nothing.
			intent.putExtra("signature", edit.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
