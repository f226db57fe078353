/*
 * Shows the GCDM member's masked real name and mobile number, read from sharePrefUitl, under the
 * VIP title.
 */
package cn.evlenix.yuntumizhi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;

public class GCDMVipActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcdmvip);
        initView();
    }

    private void initView(){
        initTitle();
        simple_title.setText(getResources().getString(R.string.person_info_vip));
        // Both right-side title controls stay hidden but keep their space, because INVISIBLE is
        // used rather than GONE.
        simple_title_right.setVisibility(View.INVISIBLE);
        simple_title_rightIv.setVisibility(View.INVISIBLE);

        String surname=sharePrefUitl.getGCDMBusinesspartner().getSurname();
        String givenName=sharePrefUitl.getGCDMBusinesspartner().getGivenName();
        // Surname and given name are joined without a separator before masking.
        String name=surname+givenName;
        // Only the last character is kept: the name ABC becomes **C, and an empty name becomes
        // ***.
        if(name.length()>0){
            name="**"+name.substring(name.length()-1);
        }else{
            name="***";
        }

        TextView realName_tv= (TextView) findViewById(R.id.act_person_info_realname_tv);
        TextView phone_tv= (TextView) findViewById(R.id.act_person_info_phone_tv);
        realName_tv.setText(name);
        phone_tv.setText(sharePrefUitl.getGCDMUserDefault().getMobile());

    }
}
