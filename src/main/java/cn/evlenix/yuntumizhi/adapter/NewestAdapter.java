/*
 * Binds a list of NewstBean posts into RecyclerView rows using one of two layouts: an activity
 * card when the adapter type is 0, and a news row for any other type. getItemViewType returns the
 * constructor's adapterType for every position, so onCreateViewHolder and onBindViewHolder agree
 * on the holder class and one adapter never mixes layouts. Binding sizes cover images from the
 * screen width read at construction and highlights the setWord search term in news titles. Taps go
 * to listener interfaces set by the host; only praise has a built-in default, which sends a praise
 * request and raises the row's count. setIsUid turns on item ids drawn from a process-wide
 * counter.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.activity.LoginActivity;
import cn.evlenix.yuntumizhi.bean.NewstBean;
import cn.evlenix.yuntumizhi.bean.UserBean;
import cn.evlenix.yuntumizhi.listener.MyReceiveDataListener;
import cn.evlenix.yuntumizhi.network.GetParamsUtill;
import cn.evlenix.yuntumizhi.network.NetWorkUtill;
import cn.evlenix.yuntumizhi.utills.SharePrefUitl;
import cn.evlenix.yuntumizhi.utills.StringUtill;
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class NewestAdapter extends MyAdapter {
	private List<NewstBean> list;
	private Context context;
	/**
	 * Width in pixels of a news row's cover, recomputed on each bind as the screen width minus
	 * 32dp.
	 */
	private int imageWidth;
	private boolean isUid = false;

	private int adapterType = 0; // 0活动，1新鲜事，

	private boolean isShow = true;
	/** Lists that set no listener of their own praise the row's post here (PRAISE_URL) and count it on the row. */
	private OnZanClickListener onZanClickListener = new OnZanClickListener() {
		@Override
		public void clickListener(View v, int position) {
			final NewstBean bean = list.get(position);
			UserBean user = SharePrefUitl.getInstance(context).getUserFromLocal();
			GetParamsUtill params = new GetParamsUtill();
			// The locally stored user must be non-null; its token and secret go with the request,
			// and tid names the row's topic.
			params.add("token", user.getToken());
			params.add("secret", user.getSecret());
			params.add("type", "thread");
			params.add("tid", bean.getTopic_id() + "");
			new NetWorkUtill().requestPraise(params, new MyReceiveDataListener() {
				@Override
				public void onReceive(int action, String code, String msg, Object data) {
					// On 00000000 the string count is parsed, raised by one and stored back, so
					// "7" becomes "8", and then every row rebinds; getZan must hold an integer or
					// parseInt throws. On 00100001 the login screen opens. The server message is
					// toasted in every case.
					if ("00000000".equals(code)) {
						bean.setZan((Integer.parseInt(bean.getZan()) + 1) + "");
						notifyDataSetChanged();
					} else if ("00100001".equals(code)) {
						context.startActivity(new Intent(context, LoginActivity.class));
					}
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFile(int action, Object data) {
					// Shows the object passed by the request layer through toString, so that
					// object must be non-null.
					Toast.makeText(context, data.toString(), Toast.LENGTH_SHORT).show();
				}
			}, NetWorkUtill.GET_REQ_PRAISE_ACTION);
		}
	};
	private OnAddFriendClickListener onAddFriendClickListener;
	/**
	 * Status icons indexed by NewstBean.getStatus(), so the status must be 0, 1 or 2.
	 */
	private int[] res = new int[] { R.mipmap.active_no, R.mipmap.active_underway,
			R.mipmap.active_end };
	private OnActiveClickListener mOnActiveClickListener;
	private OnPersonClickListener mPersonClickListener;
	private OnTopicPicClickListener mOnTopicPicClickListener;
	/**
	 * Search term to highlight in news titles; the empty string turns highlighting off.
	 */
	private String word = "";
	/**
	 * Screen width in pixels, read once in each constructor.
	 */
	private int width = 0;
	private int hideZd = 0;

	/**
	 * When true, each row's root view gets 8,1,8,0 pixel padding at bind.
	 */
	private boolean isM;

	/**
	 * 新鲜事构造器
	 * 
	 * @param context
	 * @param list
	 * @param adapterType
	 */
	public NewestAdapter(Context context, List<NewstBean> list, int adapterType) {
		this.context = context;
		this.list = list;
		this.adapterType = adapterType;
		// The context is cast to Activity to read the display size, so every constructor throws
		// ClassCastException when given a context that is not an Activity.
		width = Utils.getDisplaySize((Activity) context).widthPixels;
	}

	/**
	 * 新鲜事构造器
	 * 
	 * @param context
	 * @param list
	 * @param adapterType
	 */
	public NewestAdapter(Context context, List<NewstBean> list,
			int adapterType, int hideZd) {
		this.context = context;
		this.list = list;
		this.adapterType = adapterType;
		width = Utils.getDisplaySize((Activity) context).widthPixels;
		this.hideZd = hideZd;
	}

	/**
	 * 新鲜事构造器
	 * 
	 * @param context
	 * @param list
	 * @param adapterType
	 */
	public NewestAdapter(Context context, List<NewstBean> list,
			int adapterType, int hideZd, boolean isM) {
		this.context = context;
		this.list = list;
		this.adapterType = adapterType;
		width = Utils.getDisplaySize((Activity) context).widthPixels;
		this.hideZd = hideZd;
		this.isM = isM;
	}

	/**
	 * 新鲜事构造器
	 * 
	 * @param context
	 * @param list
	 * @param adapterType
	 */
	public NewestAdapter(Context context, List<NewstBean> list,
			int adapterType, boolean isM) {
		this.context = context;
		this.list = list;
		this.adapterType = adapterType;
		this.isM = isM;
		width = Utils.getDisplaySize((Activity) context).widthPixels;
	}


	public void setIsUid(boolean isUid) {
		// Without this flag, getItemId falls back to the superclass.
		this.isUid = isUid;
	}

	/** The last row id handed out. */
	private static long lastUid = 0;

	/**
	 * With isUid on, each row lazily gets an id of its own stored back into its bean, so the id
	 * stays stable across binds.
	 */
	@Override
	public long getItemId(int position) {
		if (!isUid)
			return super.getItemId(position);
		// lastUid is static and shared by every adapter instance, so ids stay unique across lists;
		// an id of 0 marks a bean that has not been numbered yet. Example: in a fresh process,
		// binding position 4 and then position 1 gives them ids 1 and 2, and later binds return
		// the same ids.
		if (list.get(position).getNuId() == 0)
			list.get(position).setNuId(++lastUid);
		return list.get(position).getNuId();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		super.onCreateViewHolder(parent, viewType);
		switch (viewType) {
		case 0:
			// Inflated with a null parent, so the XML root's layout_ attributes are not applied.
			View view2 = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.fragment_home_pager_item2, null);
			holder = new ActiveViewHolder(view2);
			break;
		default:
			View view1 = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.new_act_news_item, null);
			holder = new NewViewHolder(view1);
			break;
		}
		return holder;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
			final int position) {
		super.onBindViewHolder(viewHolder, position);
		// getItemViewType returns adapterType, the same value onCreateViewHolder switched on, so
		// the casts in initActive and initNewest match the holder class.
		switch (getItemViewType(position)) {
		case 0:
			initActive(viewHolder, position);
			break;
		default:
			initNewest(viewHolder, position);
			break;
		}
	}

	/**
	 * 活动初始化
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void initActive(final RecyclerView.ViewHolder viewHolder,
			final int position) {
		Log.i("搜索", "position=" + position);
		ActiveViewHolder holder = (ActiveViewHolder) viewHolder;
		NewstBean bean = list.get(position);
		if (isM) {
			// Padding is in pixels; with isM false, the layout's own padding is left as it is.
			holder.rootView.setPadding(8, 1, 8, 0);
		}
		// ==============Item2================
		// 标题
		holder.item2_title.setText(bean.getTitle());

		// 活动状态
		holder.item2_status.setImageBitmap(BitmapFactory.decodeResource(
				context.getResources(), res[bean.getStatus()]));

		// 简介
		holder.item2_intro.setText(bean.getSubject());

		// 兴趣
		String tag = bean.getTag();
		// A non-empty tag is joined with a middle dot. For example, 12 interested with the tag
		// Hiking gives "12人感兴趣·Hiking", while an empty tag leaves just the count text.
		if (!"".equals(tag)) {
			tag = "·" + tag;
		}
		holder.item2_interest.setText(bean.getInterst() + "人感兴趣" + tag);

		// 时间
		holder.item2_content.setText("开始时间："
				+ StringUtill.getData(bean.getStarttime()));

		// 图片
		int w = width - Utils.dip2px(context, 48);
		// The card image is the screen width minus 48dp wide, at a 0.4376 ratio. Example: a 1080px
		// screen with 48dp = 144px gives 936 x 409 (936 x 0.4376 = 409.59, truncated).
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
				w, (int) ((double) w * 0.4376));// 875:383 0.4376
		holder.item2_iv.setLayoutParams(lp2);
		holder.item2_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mOnActiveClickListener) {
					// position is the bind-time position captured by this listener.
					mOnActiveClickListener.clickListener(v, position);
				}
			}
		});
		// The flag image follows the bean's own isM, separate from the adapter-wide isM padding
		// switch.
		holder.mIv.setVisibility(bean.isM() ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage(bean.getPic_path(),
				holder.item2_iv, options);
	}

	private void initNewest(final RecyclerView.ViewHolder viewHolder,
			final int position) {
		final NewViewHolder holder = (NewViewHolder) viewHolder;
		final NewstBean bean = list.get(position);
		if (isM) {
			holder.rootView.setPadding(8, 1, 8, 0);
		}

		// 标题
		String topicClassfication = bean.getTopicClassfication().trim();
		// The classification must be non-null for trim; when non-empty it is bracketed and placed
		// before the title, as in "[Car]New SUV".
		if (!"".equals(topicClassfication))
			topicClassfication = "[" + topicClassfication + "]";
		String titleStr = bean.getTitle();
		if (!"".equals(word)) {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			String t = topicClassfication + titleStr;
			// Matching ignores case because both sides are upper-cased, and only the first match
			// is colored. Example: the word "suv" in "[Car]New SUV" is found at index 9, so
			// characters 9 to 12 get text_blue; with no match, the plain text is shown.
			int index = t.toUpperCase().indexOf(("" + word).toUpperCase());
			if (index >= 0) {
				int end = index + ("" + word).length();
				ssb.append(StringUtill.setSpannableColor(index, end, t,
						context, R.color.text_blue));
				holder.title.setText(ssb);
			} else {
				holder.title.setText(t);
			}
		} else {
			holder.title.setText(topicClassfication + titleStr);
		}

		// 回复数
		holder.comment.setText(bean.getReplies() + "");
		// 发表时间
		holder.time.setText(StringUtill.getTime(bean.getDateline()));
		// 作者名
		holder.authorName.setText(bean.getUser_nick_name());

		// 板块名
		if (!TextUtils.isEmpty(bean.getBoard_name())) {
			// The board name is appended after a dash only when it is non-empty; otherwise the
			// view is cleared.
			holder.plate.setText(" - " + bean.getBoard_name());
		} else {
			holder.plate.setText("");
		}

		// 热度
		holder.praise.setText(bean.getHits() + "");

		// 点赞

		holder.zan.setText(bean.getZan() + "");
		// INVISIBLE keeps the add-friend icon's space for existing friends, so the row layout does
		// not shift.
		if ("y".equalsIgnoreCase(bean.getUser_isfriend()))
			holder.addFriend.setVisibility(View.INVISIBLE);
		else
			holder.addFriend.setVisibility(View.VISIBLE);
		holder.addFriend.setOnClickListener(new View.OnClickListener() {
			// 添加好友接口
			@Override
			public void onClick(View v) {
				// No null check: the add-friend listener must be set before a user taps.
				onAddFriendClickListener.clickListener(v, position);
			}
		});

		holder.zan.setOnClickListener(new View.OnClickListener() {
			// 点赞接口
			@Override
			public void onClick(View v) {
				// Runs the built-in praise request unless setOnZanClickListener has replaced it.
				onZanClickListener.clickListener(v, position);
			}
		});
		// 精华
		String hot = bean.getHot();
		// hot wins over jinghua when both are "1".
		if ("1".equals(hot)) {
			holder.label.setVisibility(View.VISIBLE);
			holder.label.setImageResource(R.mipmap.hot_icon);
		} else if ("1".equals(bean.getJinghua())) {
			holder.label.setVisibility(View.VISIBLE);
			holder.label.setImageResource(R.mipmap.jinghua_icon);
		}
		// 图片
		final String imageUrl = bean.getTopic_cover_img();

		// The tag records which URL this view should show; each loader callback compares it with
		// imageUrl and skips drawing when they differ. A null URL leaves the tag null, so every
		// callback returns without drawing.
		holder.item_iv.setTag(bean.getTopic_cover_img());

		// Example: a 1080px screen with 32dp = 96px gives a 984 x 430 cover (984 x 0.4376 =
		// 430.60, truncated).
		imageWidth = width - Utils.dip2px(context, 32);

		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
				imageWidth, (int) ((double) imageWidth * 0.4376));// 875:383

		// 头像
		holder.item_iv.setLayoutParams(lp2);
		// The avatar uses displayImage with the inherited options, unlike the cover, which the
		// callbacks below draw by hand.
		ImageLoader.getInstance().displayImage(bean.getUser_avatar(),
				holder.personImage, options);

		holder.personImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mPersonClickListener) {
					mPersonClickListener.clickListener(v, position);
				}
			}
		});

		// 会员
		holder.vip.setText(bean.getUser_level());

		holder.item_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mOnTopicPicClickListener) {
					mOnTopicPicClickListener.clickListener(v, position);
				}
			}
		});
		holder.mIv.setVisibility(bean.isM() ? View.VISIBLE : View.GONE);

		// loadImage does not bind the result to a view, so the callbacks decide what item_iv
		// shows. It gets a placeholder on start, the bitmap on success, and a board default on
		// failure, on cancellation or when the bitmap is null.
		ImageLoader.getInstance().loadImage(imageUrl, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						ImageView iv = holder.item_iv;
						if (iv.getTag() == null
								|| !iv.getTag().equals(imageUrl)) {
							return;
						}
						// Shows the default placeholder while the cover loads.
						iv.setImageBitmap(BitmapFactory.decodeResource(
								context.getResources(), R.mipmap.def));
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						onLoadingFailed(arg1, position);
					}

					private void onLoadingFailed(View arg1, int position2) {
						// The position was captured at bind and the list may have shrunk before
						// this callback, so positions outside the list are ignored.
						if (position2 < 0 || position2 >= list.size()) {
							return;
						}
						int board_id = list.get(position2).getBoard_id();
						ImageView iv = holder.item_iv;
						if (iv.getTag() == null
								|| !iv.getTag().equals(imageUrl)) {
							return;
						}
						// 按板块显示默认图
						switch (board_id) {
						// Boards 2174 and 2175 share one default image; any board not listed here
						// gets def.
						case 2003:
							iv.setImageBitmap(BitmapFactory.decodeResource(
									context.getResources(),
									R.mipmap.love_car_def));
							break;
						case 2009:// 精彩活动
							iv.setImageBitmap(BitmapFactory.decodeResource(
									context.getResources(),
									R.mipmap.splendid_active_def));
							break;
						case 2172:// 精品美图
							iv.setImageBitmap(BitmapFactory.decodeResource(
									context.getResources(),
									R.mipmap.essence_def));
							break;
						case 2174:
						case 2175:
							iv.setImageBitmap(BitmapFactory.decodeResource(
									context.getResources(),
									R.mipmap.people_specilize_def));
							break;
						case 2004:// 美味自驾
							iv.setImageBitmap(BitmapFactory.decodeResource(
									context.getResources(),
									R.mipmap.taste_live_def));
							break;
						case 2006:// 关爱车
							iv.setImageBitmap(BitmapFactory.decodeResource(
									context.getResources(),
									R.mipmap.care_club_def));
							break;

						default:
							iv.setImageBitmap(BitmapFactory.decodeResource(
									context.getResources(), R.mipmap.def));
							break;

						}
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						// A null bitmap is handled like a failure and shows the board default.
						if (arg2 == null) {
							onLoadingFailed(arg1, position);
							return;
						}
						ImageView iv = holder.item_iv;
						if (iv.getTag() == null
								|| !iv.getTag().equals(imageUrl)) {
							return;
						}
						iv.setImageBitmap(arg2);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						// A cancelled load also falls back to the board default.
						onLoadingFailed(arg1, position);
					}
				});
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the same type for every position, so one adapter shows only one layout.
		return adapterType;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		if (list == null)
			return 0;
		return list.size();
	}

	public void setWord(String word) {
		this.word = word;
	}

	public static class NewViewHolder extends RecyclerView.ViewHolder {

		public TextView title;
		public TextView comment;
		public TextView time;
		public ImageView item_iv;
		public final CircleImageView personImage;
		public TextView praise;
		public TextView vip;
		public TextView authorName;
		public TextView plate;
		public ImageView label;
		public ImageView addFriend;
		public ImageView mIv;
		public TextView zan;
		public LinearLayout rootView;

		public NewViewHolder(final View view) {
			super(view);
			// Marked not recyclable, so RecyclerView does not reuse this holder for other
			// positions.
			setIsRecyclable(false);
			title = (TextView) view.findViewById(R.id.new_act_news_item_title);
			comment = (TextView) view
					.findViewById(R.id.new_act_news_item_comment);
			time = (TextView) view.findViewById(R.id.new_act_news_item_time);
			item_iv = (ImageView) view
					.findViewById(R.id.new_act_news_item_image);
			personImage = (CircleImageView) view
					.findViewById(R.id.new_act_news_item_person);
			praise = (TextView) view
					.findViewById(R.id.new_act_news_item_praise);
			vip = (TextView) view.findViewById(R.id.new_act_news_item_authorVIP);
			authorName = (TextView) view
					.findViewById(R.id.new_act_news_item_authorName);
			plate = (TextView) view.findViewById(R.id.new_act_news_item_plate);
			label = (ImageView) view.findViewById(R.id.new_act_news_item_label);
			addFriend = (ImageView) view
					.findViewById(R.id.new_act_news_item_addFriend);
			mIv = (ImageView) view.findViewById(R.id.mFlagIv);
			zan = (TextView) view.findViewById(R.id.new_act_news_item_zan);
			rootView = (LinearLayout) view.findViewById(R.id.rootView);
		}

	}

	public static class ActiveViewHolder extends RecyclerView.ViewHolder {

		public ImageView item2_iv;
		public TextView item2_content;
		public ImageView item2_status;
		public TextView item2_title;
		public TextView item2_interest;
		public TextView item2_intro;
		public LinearLayout item2_def;
		public ImageView mIv;
		public LinearLayout rootView;

		public ActiveViewHolder(View view) {
			super(view);
			// Also marked not recyclable, like NewViewHolder.
			setIsRecyclable(false);
			item2_iv = (ImageView) view
					.findViewById(R.id.fragment_home_pager_item2_iv);
			item2_content = (TextView) view
					.findViewById(R.id.fragment_home_pager_item2_content);
			item2_status = (ImageView) view
					.findViewById(R.id.fragment_home_pager_item2_status);
			item2_title = (TextView) view
					.findViewById(R.id.fragment_home_pager_item2_title);
			item2_interest = (TextView) view
					.findViewById(R.id.fragment_home_pager_item2_interest);
			item2_intro = (TextView) view
					.findViewById(R.id.fragment_home_pager_item2_intro);
			item2_def = (LinearLayout) view
					.findViewById(R.id.fragment_home_pager_item2_def);
			mIv = (ImageView) view.findViewById(R.id.mFlagIv);
			rootView = (LinearLayout) view.findViewById(R.id.rootView);
		}
	}
	// ====================点赞===================

	public interface OnZanClickListener {
		/**
		 * Receives the tapped view and the position captured when the row was bound.
		 */
		abstract void clickListener(View v, int position);
	}

	// ====================添加好友=========================]
	public interface OnAddFriendClickListener {
		abstract void clickListener(View v, int position);
	}

	public void setOnZanClickListener(OnZanClickListener l) {
		// Replaces the built-in praise request; zan taps call this listener without a null check,
		// so pass a non-null one.
		onZanClickListener = l;
	}

	public void setOnAddFriendClickListener(OnAddFriendClickListener l) {
		onAddFriendClickListener = l;
	}

	// =================活动===================

	public interface OnActiveClickListener {
		abstract void clickListener(View v, int position);
	}

	public void setOnActiveClickListener(OnActiveClickListener l) {
		// Card image taps reach this listener only when it is set; with null, they do nothing.
		mOnActiveClickListener = l;
	}

	// =================头像===================

	public interface OnPersonClickListener {
		abstract void clickListener(View v, int position);
	}

	public void setPersonClickListener(OnPersonClickListener l) {
		// With null, avatar taps do nothing.
		mPersonClickListener = l;
	}

	// =================图片===================

	public interface OnTopicPicClickListener {
		abstract void clickListener(View v, int position);
	}

	public void setOnTopicPicClickListener(OnTopicPicClickListener l) {
		// With null, cover image taps do nothing.
		mOnTopicPicClickListener = l;
	}

}
