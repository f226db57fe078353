/*
 * Shows one banner page: the picture from a carousel entry, sized to 0.5572 of the screen width in
 * height, and its title; a tap logs a banner event and opens the topic, or the login screen when
 * Constants.is_user is false. newInstance sets the picture path, title and topic id as fields,
 * onSaveInstanceState writes them and onCreate reads them back, so a recreated page keeps them.
 * The view comes from onCreateView; lazyLoad is empty and initView returns null.
 */
package cn.evlenix.yuntumizhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.activity.NewestInfoActivity;
import cn.evlenix.yuntumizhi.bean.CarouselBean;
import cn.evlenix.yuntumizhi.constants.Constants;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class ViewPagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its presence marks a bundle written by this class; onCreate restores every field only when
     * it is there, and onSaveInstanceState always writes it.
     */
    private static final String KEY_CONTENT = "ViewPagerFragment:Content";
    private static final String KEY_ID = "ViewPagerFragment:id";

    private int width;
    private String mContent = "???";
    private int mIndex = 0;
    private String mPicPath;
    private String mTitle;
    private String mTopicId;

    private static final String KEY_PIC_PATH = "ViewPagerFragment:picPath";
    private static final String KEY_TITLE = "ViewPagerFragment:title";
    private static final String KEY_TOPIC_ID = "ViewPagerFragment:topicId";

    /**
     * The same default picture is shown while loading, for an empty URI and on failure; loaded
     * images are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.mipmap.view_pager_def)
            .showImageForEmptyUri(R.mipmap.view_pager_def)
            .showImageOnFail(R.mipmap.view_pager_def)
            .cacheInMemory()
            .cacheOnDisc()
            .build();

    /**
     * Keeps the bean's picture path, title and topic id in fields rather than in arguments; they
     * are written to the saved state.
     */
    public static ViewPagerFragment newInstance(int position, CarouselBean carouselBean) {
        final ViewPagerFragment fragment = new ViewPagerFragment();
        fragment.mIndex = position;
        fragment.mPicPath = carouselBean.getPic_path();
        fragment.mTitle = carouselBean.getTitle();
        fragment.mTopicId = carouselBean.getTopic_id() + "";
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
            mIndex = savedInstanceState.getInt(KEY_ID);
            mPicPath = savedInstanceState.getString(KEY_PIC_PATH);
            mTitle = savedInstanceState.getString(KEY_TITLE);
            mTopicId = savedInstanceState.getString(KEY_TOPIC_ID);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not taken from the container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vpfragmentlayout, null, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.vp_fragment_iv);
        WindowManager wm = this.getActivity().getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        // Picture height is 0.5572 of the screen width, e.g. 1080 px wide gives (int) 601.8 = 601
        // px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(width*0.5572));
        imageView.setLayoutParams(params);
        TextView textView = (TextView) view.findViewById(R.id.vp_fragment_tv);

        ImageLoader.getInstance().displayImage(mPicPath, imageView, options);
        imageView.setOnClickListener(this);
        textView.setText(mTitle);
        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
        outState.putInt(KEY_ID, mIndex);
        outState.putString(KEY_PIC_PATH, mPicPath);
        outState.putString(KEY_TITLE, mTitle);
        outState.putString(KEY_TOPIC_ID, mTopicId);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Signed-in users open NewestInfoActivity with isRecommend 3 and this page's topic id; others
     * go to LoginActivity with no extras.
     */
    @Override
    public void onClick(View v) {
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("content", mTitle);
        mJiceAPI.trackEventName("index_banner", stringMap);
        Intent intent = null;
        if(Constants.is_user){
             intent = new Intent(getActivity(),  NewestInfoActivity.class);
            intent.putExtra("isRecommend", 3);
            intent.putExtra("topicId", mTopicId);
            startActivity(intent);
        }else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }
}
