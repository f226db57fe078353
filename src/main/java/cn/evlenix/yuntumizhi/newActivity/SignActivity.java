/*
 * Shows a month of daily check-ins as a four-column grid over a month background image, lets the
 * user check in or fill in missed days, and saves that image to storage. The shown month is kept
 * twice: currentDate in "yyyy年M月" form for the label, the file name and the arrow checks, and
 * currentDateUpLoad in "yyyy/M" form for requests. The arrow buttons change both before getList
 * fetches that month (tag 2220). The reply fills the list the adapter shares and sets the counter.
 * Check-in (2221) and fill-in (2222) replies reload the list.
 */
package cn.evlenix.yuntumizhi.newActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.BaseActivity;
import cn.evlenix.yuntumizhi.adapter.SignAdapter;
import cn.evlenix.yuntumizhi.bean.SignListBean;
import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.utills.LogUtil;
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.MySignDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SignActivity extends BaseActivity {

    private RecyclerView recycler;
    private SignAdapter signAdapter;
    private TextView dateTv, numTv;
    private ImageView leftButton, rightButton, backIMG;
    private TextView downloadTv;
    /**
     * This list instance is handed to the adapter in initRecycler; onReceive clears and refills
     * the same instance, then passes it again.
     */
    private List<SignListBean.DateBean> mDateBeanList = new ArrayList<>();
    /**
     * Both must describe the same month; getPreMonth and getNextMonth rewrite them together.
     */
    private String currentDate, currentDateUpLoad;
    /**
     * Text for the fill-in dialog, taken from the latest list reply; null until the first reply
     * arrives.
     */
    private String fill_sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        initTitle();
        initView();
        initRecycler();
        initData();
    }

    private void initData() {
        // The month has no zero padding (M), so the string comparisons in checkLeft and checkRight
        // match what getPreMonth and getNextMonth build.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月", Locale.CHINESE);
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy/M", Locale.CHINESE);
        currentDate = formatter.format(new Date());
        currentDateUpLoad = formatter2.format(new Date());
        dateTv.setText(currentDate);
        // getList answers later through onReceive; the arrow checks below depend only on
        // currentDate and run at once.
        getList();
        checkLeft();
        checkRight();
    }

    private void getList() {
        GetParamsUtill params = new GetParamsUtill();

        params.add("r", "user/signin");
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        params.add("act", "list");
        params.add("date", currentDateUpLoad);
        // The same values go both in the form parameters and in the URL query string; the "r"
        // route is sent only as a form parameter.
        netWorkUtill.postRequest(params, this, 2220, Constants.MY_SIGN_LIST + "&token=" + getUserInfo().getToken()
                + "&secret=" + getUserInfo().getSecret()
                +"&act=list"
                + "&date=" + currentDateUpLoad);
    }

    private void initRecycler() {

        recycler.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        signAdapter = new SignAdapter(this);
        recycler.setAdapter(signAdapter);
        signAdapter.setDataBeanList(mDateBeanList);
        signAdapter.setOnItemClickListener(new SignAdapter.OnItemClickLitstener() {
            @Override
            public void itemClick(int position, RecyclerView.Adapter adapter, View view) {
                // Only status 2 (opens the fill-in dialog) and status 3 (checks in directly)
                // react; taps on cells with any other status do nothing.
                switch (mDateBeanList.get(position).getStatus()) {
                    case 2:
                        MySignDialog signDialog = new MySignDialog(SignActivity.this, fill_sign);
                        signDialog.setOnSureListener(new MySignDialog.OnSureClickListener() {
                            @Override
                            public void sure(View view) {
                                // The day is built as "yyyy/M/d" from the shown month and the
                                // item's day number, e.g. a month part "…/3" with today 15 gives
                                // "…/3/15".
                                supplementarySign(currentDateUpLoad + "/" + mDateBeanList.get(position).getToday());
                            }
                        });
                        signDialog.show();
                        break;
                    case 3:
                        sign(currentDateUpLoad + "/" + mDateBeanList.get(position).getToday());
                        break;
                }
            }
        });
    }

    /**
     * Posts act=fill_sign for one day under tag 2222, repeating its values in the query string
     * like getList.
     */
    private void supplementarySign(String today) {
        GetParamsUtill params = new GetParamsUtill();
        params.add("r", "user/signin");
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        params.add("act", "fill_sign");
        params.add("date", today);
        netWorkUtill.postRequest(params, this, 2222, Constants.MY_SIGN_LIST + "&token=" + getUserInfo().getToken()
                + "&secret=" + getUserInfo().getSecret()
                +"&act=fill_sign"
                + "&date=" + today);
    }

    /**
     * Posts act=sign for one day under tag 2221; its reply also reloads the month.
     */
    private void sign(String today) {
        GetParamsUtill params = new GetParamsUtill();
        params.add("r", "user/signin");
        params.add("token", getUserInfo().getToken());
        params.add("secret", getUserInfo().getSecret());
        params.add("act", "sign");
        params.add("date", today);
        netWorkUtill.postRequest(params, this, 2221, Constants.MY_SIGN_LIST + "&token=" + getUserInfo().getToken()
                + "&secret=" + getUserInfo().getSecret()
                + "&act=sign"
                + "&date=" + today
        );
    }

    private void initView() {
        simple_title.setText("我的签到");
        simple_title_right.setVisibility(View.GONE);
        recycler = (RecyclerView) findViewById(R.id.rv_sign);
        dateTv = (TextView) findViewById(R.id.tv_date);
        numTv = (TextView) findViewById(R.id.tv_complete_date_num);
        backIMG = (ImageView) findViewById(R.id.iv_sign);
        downloadTv = (TextView) findViewById(R.id.tv_download);
        leftButton = (ImageView) findViewById(R.id.btn_left);
        rightButton = (ImageView) findViewById(R.id.btn_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        downloadTv.setOnClickListener(this);
        findViewById(R.id.btn_check_joy).setOnClickListener(this);
        ViewGroup.LayoutParams params = backIMG.getLayoutParams();
        // Sets the image height to 80% of the screen height, dividing first: 1925 px gives 192 * 8
        // = 1536.
        params.height = Utils.getDisplaySize(this).heightPixels / 10 * 8;
        backIMG.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                // The month is stepped before getList, so the request and the label both use the
                // new month; the checks then show or hide the arrows for it.
                getPreMonth();
                checkLeft();
                checkRight();
                getList();
                dateTv.setText(currentDate);
                break;
            case R.id.btn_right:
                getNextMonth();
                checkRight();
                checkLeft();
                getList();
                dateTv.setText(currentDate);
                break;
            case R.id.tv_download:
                // Saving needs storage write permission; when it is missing it is requested with
                // code 99, which onRequestPermissionsResult handles.
                if (ContextCompat.checkSelfPermission(SignActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SignActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                } else {
                    savePic();
                }
                break;
            case R.id.btn_check_joy:
                // Opens CarFriendInfoActivity with type "myInfo".
                Intent intent = new Intent(this, CarFriendInfoActivity.class);
                intent.putExtra("type", "myInfo");
                startActivity(intent);
                break;
        }
    }

    /**
     * Steps currentDateUpLoad back one month and rebuilds both strings: month 5 becomes 4 in the
     * same year, and month 1 wraps to 12 of the previous year.
     */
    private void getPreMonth() {
        String[] split = currentDateUpLoad.split("/");
        int month = Integer.valueOf(split[1]);
        int year = Integer.valueOf(split[0]);
        if (month > 1) {
            currentDateUpLoad = split[0] + "/" + (month - 1);
            currentDate = split[0] + "年" + (month - 1) + "月";
        } else {
            currentDateUpLoad = (year - 1) + "/12";
            currentDate = (year - 1) + "年12月";
        }
    }

    /**
     * Steps forward one month: month 11 becomes 12, and month 12 wraps to 1 of the next year.
     */
    private void getNextMonth() {
        String[] split = currentDateUpLoad.split("/");
        int month = Integer.valueOf(split[1]);
        int year = Integer.valueOf(split[0]);
        if (month < 12) {
            currentDateUpLoad = split[0] + "/" + (month + 1);
            currentDate = split[0] + "年" + (month + 1) + "月";
        } else {
            currentDateUpLoad = (year + 1) + "/1";
            currentDate = (year + 1) + "年1月";
        }
    }

    private void checkLeft() {
        // Hides the left arrow at a fixed earliest month by comparing display strings, so the
        // format must match initData's exactly. INVISIBLE keeps the arrow's space in the layout.
        if ("2019年2月".equals(currentDate)) {
            leftButton.setVisibility(View.INVISIBLE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
    }


    private void checkRight() {
        // Formats today's month the same way and hides the right arrow when the shown month is the
        // current one. The local currentDate shadows the field, hence this.currentDate for the
        // shown month.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月", Locale.CHINESE);
        String currentDate = formatter.format(new Date());
        if (currentDate.equals(this.currentDate)) {
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 99 is the code used by the download button's permission request.
        if (requestCode == 99) {
            savePic();
        }
    }

    /**
     * Background image address from the latest list reply; savePic loads it, and it is null before
     * that reply.
     */
    private String mMonth_bg;

    /**
     * 保存图片
     */
    private void savePic() {
        // Glide fetches the image as raw bytes so they can be written to the file unchanged.
        Glide.with(this).load(mMonth_bg).asBitmap().toBytes()
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                        FileOutputStream fileOutputStream = null;

                        // 获取sd卡中存放图片的路径
                        //获取sd卡路径
                        String dirPath = Environment.getExternalStorageDirectory() + "/signImages/";
                        //目标文件所在路径
                        File dirName = new File(dirPath);
                        //创建目标文件所在目录（假如不存在）
                        if (!dirName.exists()) {
                            dirName.mkdirs();
                        }
                        // 存放图片的路径+存放图片的名称
                        File file = new File(dirPath, currentDate + ".jpg");
                        try {
                            fileOutputStream = new FileOutputStream(file);
                            // 将网络图片写到本地
                            fileOutputStream.write(resource);

                            // The success toast is posted to the UI thread after the write and
                            // before the stream is closed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toast("图片保存成功");
                                }
                            });

                            fileOutputStream.close();
                        } catch (FileNotFoundException e) {
                            LogUtil.i("download", e.getMessage());
                        } catch (IOException e) {
                            LogUtil.i("download", e.getMessage());
                        }
                        // 由于图片在相册中不会实时更新，因此需要将图片的路径加入到相册中，我们打开相册就会重新加载一次
                        try {
                            // Inserts a copy into the system image store; the broadcast below then
                            // asks the media scanner to index the file itself.
                            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                        } catch (FileNotFoundException e) {
                            LogUtil.i("download", e.getMessage());
                        }
                        // 更新图库
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.parse("file://" + file.getPath());
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                });
    }

    @Override
    public void onReceive(int requestCode, String code, String errorMsg, Object response) {
        super.onReceive(requestCode, code, errorMsg, response);
        // Replies are handled by tag only when the code is "00000000"; any other code just toasts
        // the server message.
        if ("00000000".equals(code)) {
            switch (requestCode) {
                case 2220:
                    SignListBean joyScoreListBean = GsonUtill.getObejctFromJSON(response.toString(), SignListBean.class);
                    mDateBeanList.clear();
                    fill_sign = joyScoreListBean.getFill_sign();
                    mMonth_bg = joyScoreListBean.getMonth_bg();
                    Glide.with(this).load(mMonth_bg).into(backIMG);
                    int completeNUm = 0;
                    int jianShao = 0;
                    // Status 1 counts as checked in. Status-5 entries are counted separately so
                    // they can be taken out of the total.
                    for (int i = 0; i < joyScoreListBean.getDate().size(); i++) {
                        if (joyScoreListBean.getDate().get(i).getStatus() == 1) {
                            completeNUm++;
                        }
                        if (joyScoreListBean.getDate().get(i).getStatus() == 5) {
                            jianShao++;
                        }
                    }
                    // E.g. 35 entries, 4 of status 5 and 20 of status 1, give the counter "20/31".
                    int totalNum = joyScoreListBean.getDate().size()-jianShao;

                    numTv.setText(completeNUm + "/" + totalNum);
                    mDateBeanList.addAll(joyScoreListBean.getDate());
                    // When every counted day is done, every entry, status-5 ones included, is set
                    // to status 1.
                    if (completeNUm == totalNum) {
                        for (SignListBean.DateBean dateBean : mDateBeanList) {
                            dateBean.setStatus(1);
                        }
                    }
                    signAdapter.setDataBeanList(mDateBeanList);
                    // The grid hides only when every entry had status 1 before the rewrite above,
                    // i.e. when there are no status-5 entries. The download link shows once all
                    // counted days are done. An empty date list gives 0 == 0, which hides the grid
                    // and shows the link.
                    recycler.setVisibility(completeNUm == joyScoreListBean.getDate().size() ? View.GONE : View.VISIBLE);
                    downloadTv.setVisibility(completeNUm == totalNum ? View.VISIBLE : View.GONE);
                    break;
                case 2221:
                    // Checking in reloads the month so the grid and the counter show the new
                    // statuses.
                    getList();
                    toast(errorMsg);
                    break;
                case 2222:
                    getList();
                    toast(errorMsg);
                    break;
            }


        } else {
            toast(errorMsg);
        }
    }

    private void fillDate(SignListBean joyScoreListBean) {
        // Pads the list to 32 entries with status-5 placeholders whose day is 0, e.g. 28 entries
        // get 4; with 32 or more entries the loop adds nothing.
        int totalNum = 32 - joyScoreListBean.getDate().size();
        for (int i = 0; i < totalNum; i++) {
            SignListBean.DateBean dateBean = new SignListBean.DateBean();
            dateBean.setStatus(5);
            dateBean.setToday(0);
            mDateBeanList.add(dateBean);
        }

    }


}
