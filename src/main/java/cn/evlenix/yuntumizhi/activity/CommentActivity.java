/*
 * Composes a reply to a post, optionally with pictures, and sends it only after every chosen
 * picture has been uploaded one at a time. Paths collect in mSelectPath, which feeds a horizontal
 * preview strip. The title-right button either sends the reply at once or starts uploading at
 * current_index. Each upload result (request code 1018) goes to initAvatar, which records the
 * returned id in idList and uploads the next file or, after the last one, calls reply with the
 * joined ids. Layout resizes are posted to InputHandler, which switches the picture button between
 * its picture and keyboard modes.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.PostAdapter;
import cn.evlenix.yuntumizhi.bean.UploadBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.ResizeLayout;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论、回复
 */
public class CommentActivity extends PhotoBaseAct {

	private LinearLayout act_post_picture;

	private RecyclerView recyclerView;

	private PostAdapter adapter;

	/**
	 * The same list object is handed to PostAdapter, and every change to it here is followed by
	 * notifyDataSetChanged so the strip redraws.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();

	private EditText text_reply_edit;

	private ImageButton ib_picture;

	/**
	 * fid, tid and replyid come from intent extras and go into the reply parameters unchanged, so
	 * they are null if the caller left them out.
	 */
	private String fid;

	private String tid;

	private String replyid;

	private LinearLayout emotion_layout;
	private ResizeLayout post_root;


	private static final int MSG_RESIZE = 1;

	/**
	 * PICTURE and KEYBOARD are stored as the tag of ib_picture to record its current mode; both
	 * are also compared with request codes in the result handlers.
	 */
	public static final int PICTURE = 1002;

	public static final int KEYBOARD = 1001;
	/**
	 * BIGGER and SMALLER are the arg1 values of a MSG_RESIZE message.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comment);

		Intent intent = getIntent();
		fid = intent.getStringExtra("fid");
		tid = intent.getStringExtra("tid");
		replyid = intent.getStringExtra("replyid");

		initTitle();
		initView();
	}

	private void initView() {

		simple_title.setText(getString(R.string.notice_reply));
		simple_title_right.setText(getString(R.string.add_auto_commit));

		text_reply_edit = (EditText) this.findViewById(R.id.act_comment_ed);

		emotion_layout = (LinearLayout) this.findViewById(R.id.emotion_layout);

		post_root = (ResizeLayout) this.findViewById(R.id.act_post_root);

		simple_title_right.setOnClickListener(this);

		act_post_picture = (LinearLayout) this
				.findViewById(R.id.act_post_picture);

		recyclerView = (RecyclerView) this.findViewById(R.id.act_post_rv);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);

		// 设置布局管理器
		recyclerView.setLayoutManager(manager);

		adapter = new PostAdapter(this, mSelectPath);

		// 设置Adapter
		recyclerView.setAdapter(adapter);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		emotion_layout.setLayoutParams(params);

		ib_picture = (ImageButton) this.findViewById(R.id.ib_picture);

		ib_picture.setOnClickListener(this);

		post_root.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {

				// Any height that did not shrink counts as BIGGER; for example, oldh 1800 and h
				// 1000 gives SMALLER, while an equal height gives BIGGER.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				// The view changes are not made inside the callback; they run when InputHandler
				// handles this message.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});

	}

	class InputHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// BIGGER sets the keyboard icon and the KEYBOARD tag and shows the picture panel;
				// SMALLER sets the picture icon and the PICTURE tag and hides the panel. onClick
				// reads this tag to decide what a tap does.
				if (msg.arg1 == BIGGER) {
					ib_picture.setTag(KEYBOARD);
					ib_picture
							.setBackgroundResource(R.drawable.keyboard_selector);
					act_post_picture.setVisibility(View.VISIBLE);
				} else {
					ib_picture
							.setBackgroundResource(R.drawable.picture_selector);
					ib_picture.setTag(PICTURE);
					act_post_picture.setVisibility(View.GONE);
				}
				break;
			}

			super.handleMessage(msg);
		}
	}

	private InputHandler mHandler = new InputHandler();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Request code 2 replaces the whole selection with the
		// "select_result" list.
		if (resultCode != RESULT_OK) {

		} else {
			if (requestCode == 2) {
				if (resultCode == RESULT_OK) {

					mSelectPath.clear();
					mSelectPath.addAll(data
							.getStringArrayListExtra("select_result"));
					adapter.notifyDataSetChanged();

					StringBuilder sb = new StringBuilder();
					for (String p : mSelectPath) {
						sb.append(p);
						sb.append("\n");
					}
					Log.i("StringBuilder", sb.toString());
				}
			} else if (requestCode == KEYBOARD) {
				// Because KEYBOARD is not PICTURE, dealWithGetPicResult takes its else branch and
				// appends the path of the current tempUri.
				dealWithGetPicResult(requestCode, data);
			}

		}
	}

	/**
	 * For PICTURE, stores the returned Uri in tempUri and resolves it through getPathFromIntent.
	 * For any other code it appends tempUri's path to the selection as tempUri was last set.
	 */
	public void dealWithGetPicResult(int requestCode, Intent data) {
		if (requestCode == PICTURE) {

			Log.i("dealWithGetPicResult", "" + data);
			if (data != null) {
				// Get the Uri of the selected file
				tempUri = data.getData();
				getPathFromIntent(data);

			}
		} else {
			String path = tempUri.getPath();

			mSelectPath.add(path);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.act_simple_title_right:

			// Only a completely empty text is refused; text made only of spaces or newlines is
			// sent.
			if ("".equals(text_reply_edit.getText().toString())) {
				toast("请输入回复内容");
			} else {
				// Sends at once when there are no pictures or all have been uploaded. For example,
				// with 3 pictures and current_index already at 3 from earlier successful uploads,
				// the reply goes out without uploading them again.
				if (mSelectPath.size() == 0 || current_index >= mSelectPath.size()) {

					reply();

				} else {

					// With pictures still to upload the reply is not sent here. It is sent by initAvatar
					// once the last upload succeeds.
					upLoadPhoto(current_index);
				}
			}
			break;

		case R.id.ib_picture:

			int tag = (Integer) ib_picture.getTag();

			// In picture mode the tap opens the photo picker and hides the keyboard; in keyboard
			// mode it toggles the soft input.
			if (tag == PICTURE) {
				createPhoto_();
				hideSoft();
			} else {
				showSoft();
			}
			break;
		}
	}

	private void showSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(text_reply_edit.getWindowToken(), 0);
	}

	// 发送前将内容中的"\n"替换为"\r\n"

	private String feedReplace(String str) {
		// First counts the newlines so the output array can be sized exactly, then copies while
		// inserting '\r' before each '\n'. j counts the characters inserted so far, so source
		// index i lands at i + j. Example: "a\nb" has length 3 and one newline, giving length 4
		// and the result 'a','\r','\n','b'.
		char[] srcChar = str.toCharArray();
		int count = 0;
		for (int i = 0; i < srcChar.length; i++) {
			if (srcChar[i] == '\n')
				count++;
		}
		// The number of extra characters each newline adds.
		int replacement_length = 1;
		int newlength = srcChar.length + count * replacement_length;
		char[] desChar = new char[newlength];
		int j = 0;
		for (int i = 0; i < srcChar.length; i++) {
			if (srcChar[i] == '\n') {

				desChar[i + j] = '\r';
				desChar[i + j + 1] = '\n';

				j++;
			} else {
				desChar[i + j] = srcChar[i];
			}

		}
		return new String(desChar);
	}

	/**
	 * Builds and sends the reply request with the text converted by feedReplace and the uploaded
	 * attachment ids.
	 */
	public void reply() {
		svProgressHUD.showWithStatus(this, getResources().getString(
				R.string.loadding));
		String aids = "";
		// idList always ends with a comma, so the last one is cut off: "12,15," becomes "12,15".
		// With no uploads, aids stays empty.
		if (idList.length() > 0)
			aids = idList.substring(0, idList.lastIndexOf(","));
		LOG_TAG = "CommentActivity";
		GetParamsUtill params = new GetParamsUtill();
		params.add("token", getUserInfo().getToken());
		params.add("secret", getUserInfo().getSecret());
		params.add("act", "reply");
		params.add("fid", fid);
		params.add("tid", tid);
		params.add("content", feedReplace(text_reply_edit.getText().toString()));
		params.add("replyId", replyid);
		params.add("isQuote", "1");
		params.add("aids", aids);
		netWorkUtill.requestReply_(params, this);
		Constants.log_i(LOG_TAG, "reply", Constants.REPLY_POST_URL_
				+ params.getApandParams());

		System.out.println("上传图片");

	}

	/**
	 * Index of the next picture to upload. Only a successful upload in initAvatar advances it.
	 */
	private int current_index = 0;

	private void upLoadPhoto(int index) {
		// An index outside the list does nothing, and no progress indicator is shown.
		if (index >= 0 && index < mSelectPath.size()) {
			svProgressHUD.showWithStatus(this, getResources().getString(
					R.string.loadding));

			GetParamsUtill params = new GetParamsUtill();
			params.add("token", getUserInfo().getToken());
			params.add("secret", getUserInfo().getSecret());
			Map<String, Object> fileParams = new HashMap<String, Object>();

			// Each request carries one file under "uploadFile". Its response comes back through
			// onReceive with request code 1018.
			fileParams.put("uploadFile", new File(mSelectPath.get(index)));

			Log.i("图片y", index + "," + mSelectPath.get(index));
			netWorkUtill.uploadTx(params, this, fileParams,
					1018);
		}
	}

	@Override
	public void onReceive(int requestCode, String msgCode, String msg,
			Object dataObject) {
		super.onReceive(requestCode, msgCode, msg, dataObject);
		// The indicator is dismissed for every response; upLoadPhoto shows it again for the next
		// file.
		svProgressHUD.dismiss(this);
		switch (requestCode) {
		case 1018:
			initAvatar(msgCode, msg, dataObject);
			break;

		case 1046:

			if (msgCode.equals("00000000")) {
				toast(msg);
				this.finish();
			}

			break;
		}

	}

	/**
	 * Ids of uploaded pictures in upload order, each followed by a comma.
	 */
	StringBuffer idList = new StringBuffer();

	/**
	 * On success, only the first returned bean's id is used. If more pictures remain the chain
	 * continues; otherwise reply is sent. Other codes leave current_index unchanged, so the next
	 * tap on send retries the same picture. Code "00100001" shows the reset hint and opens
	 * LoginActivity while this screen stays open.
	 */
	private void initAvatar(String msgCode, String msg, Object dataObject) {

		if ("00000000".equals(msgCode)) {
			List<UploadBean> uploadBeen = GsonUtill.getListObjectFromJSON(
					dataObject.toString(), new TypeToken<List<UploadBean>>() {
					});
			if (uploadBeen != null && uploadBeen.size() > 0) {
				int id = uploadBeen.get(0).getId();
				Log.i("图片id", "id=" + id);

				idList.append(id + ",");

				current_index++;

				if (current_index < mSelectPath.size()) {

					upLoadPhoto(current_index);

				} else {
					toast("完成图片");
					reply();
				}

			}
		} else if ("00100001".equals(msgCode)) {
			toast(getResources().getString(R.string.reset_hint));
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}

	}

	@Override
	public void onFile(int requestCode, Object dataObject) {
		super.onFile(requestCode, dataObject);

	}

}
