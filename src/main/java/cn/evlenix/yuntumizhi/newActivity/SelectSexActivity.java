package cn.evlenix.yuntumizhi.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;

/**
 * Lets the user pick one of three gender rows, shows a check icon on the chosen row, and returns
 * the pick to the caller. The incoming "gender" extra sets the first choice, and each row tap
 * moves the icon and updates sex. The title bar's right icon sends sex back under result code 1006
 * and finishes. The codes are 0 for the secrecy row, 1 for male and 2 for female.
 */
public class SelectSexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 女
     */
    private RelativeLayout female;
    /**
     * 男
     */
    private RelativeLayout male;
    /**
     * 保密
     */
    private RelativeLayout secrecy;
    /**
     * 男 图标
     */
    private ImageView maleIv;
    /**
     * 女 图标
     */
    private ImageView femaleIv;
    /**
     * 保密 图标
     */
    private ImageView secrecyIv;

    /**
     * 性别
     */
    private int sex = 0;
    /**
     * Value received from the caller; it is read only once, in initView, to set sex.
     */
    private int gender = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sex);
        gender = getIntent().getIntExtra("gender", 0);
        initTitle();
        initView();
    }

    private void initView() {
        simple_title_right.setVisibility(View.GONE);
        simple_title_rightIv.setVisibility(View.VISIBLE);
        simple_title.setText(getResources().getString(R.string.person_info_));
        simple_title_rightIv.setOnClickListener(this);
        female = (RelativeLayout) findViewById(R.id.act_select_sex_femaleLayout);
        male = (RelativeLayout) findViewById(R.id.act_select_sex_maleLayout);
        secrecy = (RelativeLayout) findViewById(R.id.act_select_sex_secrecyLayout);
        maleIv = (ImageView) findViewById(R.id.act_select_sex_maleIv);
        femaleIv = (ImageView) findViewById(R.id.act_select_sex_femaleIv);
        secrecyIv = (ImageView) findViewById(R.id.act_select_sex_secrecyIv);
        female.setOnClickListener(this);
        male.setOnClickListener(this);
        secrecy.setOnClickListener(this);

        // All three icons are cleared first. A gender outside 0 to 2, e.g. 3, leaves no icon
        // visible, while sex keeps its default 0.
        hideIcon();
        if (gender == 0) {
            secrecyIv.setVisibility(View.VISIBLE);
            sex = 0;
        } else if (gender == 1) {
            maleIv.setVisibility(View.VISIBLE);
            sex = 1;
        } else if (gender == 2) {
            femaleIv.setVisibility(View.VISIBLE);
            sex = 2;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_select_sex_femaleLayout:
                hideIcon();
                femaleIv.setVisibility(View.VISIBLE);
                sex = 2;
                break;
            case R.id.act_select_sex_maleLayout:
                hideIcon();
                maleIv.setVisibility(View.VISIBLE);
                sex = 1;
                break;
            case R.id.act_select_sex_secrecyLayout:
                hideIcon();
                secrecyIv.setVisibility(View.VISIBLE);
                sex = 0;
                break;
            case R.id.act_simple_title_rightIv:
                Intent intent = new Intent();
                intent.putExtra("sex", sex);
                // The caller must check for result code 1006, not RESULT_OK, to read the "sex"
                // extra.
                setResult(1006, intent);
                finish();
                break;
        }
    }

    /**
     * Hides all three check icons; every selection calls it before showing one, so at most one is
     * visible.
     */
    public void hideIcon() {
        maleIv.setVisibility(View.GONE);
        femaleIv.setVisibility(View.GONE);
        secrecyIv.setVisibility(View.GONE);
    }
}
