/*
 * Common base for the app's fragments, combining lazy loading, network callbacks, a progress HUD,
 * analytics and a shared floating button. setUserVisibleHint keeps isVisible current and calls
 * onVisible, which by default runs the subclass's lazyLoad. onCreateView stores whatever initView
 * returns as the root that getViewById searches. Subclasses pass their list to setRecyclerView
 * before setFloatTouch, so the button can react to its scrolling and scroll it back to the top.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.ChatActivity;
import cn.evlenix.yuntumizhi.interfaces.FloatClickListener;
import cn.evlenix.yuntumizhi.listener.MyReceiveDataListener;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.view.FloatView;
import cn.evlenix.yuntumizhi.view.SVProgressHUD;

import com.admaster.jicesdk.api.JiceConfig;
import com.admaster.jicesdk.api.JiceSDK;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, FloatClickListener,MyReceiveDataListener {

    protected static String TAG = "BaseFragment";

    public SVProgressHUD svProgressHUD;
    public JiceSDK mJiceAPI = null;
    public NetWorkUtill netWorkUtill;

    /**
     * This field is separate from any list a subclass declares, so setFloatTouch and backClick see
     * nothing until setRecyclerView is called.
     */
    public RecyclerView recyclerView;

    public void setRecyclerView(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    public void setFloatTouch(){
        if (getActivity()!=null){
            Log.i(TAG,recyclerView+"，getActivity()="+getActivity());
            // The floating button belongs to the host activity, so the last fragment to call this
            // becomes its click target.
            FloatView floatView = (FloatView)getActivity().findViewById(R.id.floatView);
            floatView.setFloatClickListener(this);
            if (recyclerView!=null){
                // 设置list列表的滚动监听，用于控制悬浮按钮的显示
                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // The button reacts only mid-list, where the view can scroll both ways. At
                        // the top or bottom edge, and when dy is 0, it is left alone.
                        if(recyclerView.canScrollVertically(1)) {
                            if(recyclerView.canScrollVertically(-1)) {
                                //可上下滑动
                                if (dy < 0 ){
                                    //向上
                                    floatView.startAnimation(true,0);
                                }else if (dy > 0 ){
                                    //向下
                                    floatView.startAnimation(true,-1);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    protected static final int FIRST_TIME_START = 0;
    protected static final int SCREEN_ROTATE = 1;
    protected static final int ACTIVITY_DESTROY_AND_CREATE = 2;
    // 表明是首次启动
    private boolean isFirstTimeStartFlag = true;

    /**
     * The result depends on call history. With a null bundle, the first call returns
     * FIRST_TIME_START and later calls return SCREEN_ROTATE. Any non-null bundle returns
     * ACTIVITY_DESTROY_AND_CREATE and also ends the first-time state.
     */
    protected int getCurrentState(Bundle savedInstanceState) {
        // 判断是第一次启动,
        // 还是被系统摧毁又重新创建
        int whichTimeStart;
        if (savedInstanceState != null) {
            whichTimeStart = ACTIVITY_DESTROY_AND_CREATE;
            isFirstTimeStartFlag = false;
        } else if (!isFirstTimeStartFlag) {
            whichTimeStart = SCREEN_ROTATE;
        } else {
            whichTimeStart = FIRST_TIME_START;
            isFirstTimeStartFlag = false;
        }
        return whichTimeStart;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void toast(String toast){
        Toast.makeText(getActivity(),toast,Toast.LENGTH_LONG).show();
    }

    protected boolean isVisible;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super has stored the new value, and isVisible is set before
        // the callbacks so they can rely on it.
        if(getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
        Log.i("setUserVisibleHint", isVisible+"");
    }
    /**
     * Subclasses that override this must call super to keep lazy loading.
     */
    protected void onVisible(){
        lazyLoad();
    }
    protected void onInvisible(){
    }

    /**
     * 实现fragment的懒加载
     */
    protected abstract void lazyLoad();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netWorkUtill = new NetWorkUtill();
        svProgressHUD =  new SVProgressHUD(getActivity());
        Log.v(TAG, "onCreate");
        setRetainInstance(false);
        // mJiceAPI starts null for each new instance, so every fragment fetches the SDK through
        // getInstance and passes the host's launch intent to handleOpenURL.
        if (mJiceAPI == null) {
            JiceConfig jiceConfig = new JiceConfig(false,false,true,false
                    , null, null);
            mJiceAPI = JiceSDK.getInstance(this.getActivity(), jiceConfig);
            mJiceAPI.handleOpenURL(this.getActivity().getIntent());
        }
    }

    View rootView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept for getViewById, which needs this to have run first.
        rootView = initView(inflater);
        return rootView;
    }

    public View getRootView(){
        return rootView;
    }

    public abstract View initView(LayoutInflater inflater);

    @Override
    public void onStart() {
        Log.v(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
        // Dismissing on pause keeps the HUD from staying up once this fragment is no longer in
        // front.
        svProgressHUD.dismiss(getActivity());
    }

    @Override
    public void onStop() {
        Log.v(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.v(TAG, "onDestroyView");
        super.onDestroyView();
    }

    protected <VT extends View> VT getViewById(@IdRes int id) {
        // The cast to VT is unchecked, so a wrong expected type fails with ClassCastException at
        // the caller's assignment.
        return (VT) rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void referClick() {
        startActivity(new Intent(getActivity(),ChatActivity.class).putExtra("touid", "2002"));
    }

    @Override
    public void backClick() {
        if (recyclerView!=null)
            recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onReceive(int requestId, String resultCode, String message, Object data) {
        // Handles only the re-login code, with a toast. Subclasses call super and then do their
        // own handling.
        if ("00100001".equals(resultCode)){
            toast("请重新登录");
        }
    }

    @Override
    public void onFile(int type, Object data) {
        svProgressHUD.dismiss(getActivity());
    }
}
