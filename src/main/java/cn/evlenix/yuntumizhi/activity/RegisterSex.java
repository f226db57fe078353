package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import cn.evlenix.yuntumizhi.R;

/**
 * Carmaker-account registration step after the phone and password (NewRegisterActivity): choose
 * a gender, then go on to the nickname step (BindGCDMActivity type=register). Every extra it was
 * given (phone, pwd, usertype; type, personInfo, bindtype, bindid) is passed on, plus "gender"
 * (1 male, 2 female).
 */
public class RegisterSex extends BaseActivity {

	private RadioGroup sexGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatus();
		setContentView(R.layout.activity_register_sex);
		initTitle();
		simple_title.setText(getResources().getString(R.string.register_sex_title));
		simple_title_right.setVisibility(View.GONE);
		sexGroup = (RadioGroup) findViewById(R.id.act_register_sex_group);
		findViewById(R.id.act_register_sex_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.act_register_sex_next) {
			return;
		}
		int checked = sexGroup.getCheckedRadioButtonId();
		if (checked == -1) {
			toast(getResources().getString(R.string.register_sex_choose));
			return;
		}
		Intent intent = new Intent(this, BindGCDMActivity.class);
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		intent.putExtra("type", "register");
		intent.putExtra("gender", checked == R.id.act_register_sex_male ? 1 : 2);
		startActivity(intent);
	}
}
