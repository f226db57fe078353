/*
 * Sends a password-recovery request by email. The commit button reads the username and email
 * fields and posts them through netWorkUtill.requestForget, together with type email and inajax 1.
 * onReceive closes the progress HUD for every reply and toasts the server message for request code
 * 1030.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;

/**
 * 邮箱找回密码
 */
public class MailFindFragment extends BaseFragment {

    public static String FRAGMENT_TAG = "cn.evlenix.yuntumizhi.fragment.MailFindFragment";
    private Button commit;
    private EditText userName;
    private EditText email;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_mail, null);

        commit = (Button) view.findViewById(R.id.fragment_mail_commit);
        // The fields are looked up after the listener is set, which works because onClick reads
        // them only on a tap, after initView has returned.
        commit.setOnClickListener(this);
        userName = (EditText) view.findViewById(R.id.fragment_mail_user);
        email = (EditText) view.findViewById(R.id.fragment_mail_);
        return view;

    }

    @Override
    public void onClick(View v) {
        // BaseFragment's onClick runs first, for every click.
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.fragment_mail_commit:
                initData();
                break;
        }
    }

    private void initData() {
        svProgressHUD.showWithStatus(getActivity(), getResources().getString(R.string.loadding));
        GetParamsUtill utill = new GetParamsUtill();
        // Field values are sent as typed, with no trimming.
        utill.add("username", userName.getText().toString());
        utill.add("email", email.getText().toString());
        utill.add("type", "email");
        utill.add("inajax", "1");
        netWorkUtill.requestForget(utill, this);

        // Logs the URL with the appended parameters.
        Constants.log_i(FRAGMENT_TAG, "initData", Constants.FORGETPWD_URL + utill.getApandParams());
    }

    @Override
    public void onReceive(int request, String responseCode, String message, Object instanceObj) {
        super.onReceive(request, responseCode, message, instanceObj);
        // Closed before the switch, so replies with other codes also end the HUD.
        svProgressHUD.dismiss(getActivity());
        switch (request) {
            case 1030:
                toast(message);
                break;
        }
    }

    @Override
    protected void lazyLoad() {

    }
}
