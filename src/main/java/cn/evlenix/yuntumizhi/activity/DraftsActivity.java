/*
 * Lists the current user's locally stored post drafts from the ChannelManage database and lets the
 * user open or delete them. The list is reloaded in every onResume, so it reflects edits saved
 * elsewhere. Tapping a row opens NewPostActivity with the draft, its list as "screenList" and its
 * id. Swiping a row shows one delete item; the row leaves the list only after the database delete
 * returns a non-negative value. An empty query shows the no-data panel in place of the list.
 */
package cn.evlenix.yuntumizhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.DraftsNewAdapter;
import cn.evlenix.yuntumizhi.application.MyAppliction;
import cn.evlenix.yuntumizhi.bean.WasteBean;
import cn.evlenix.yuntumizhi.dao.ChannelManage;
import cn.evlenix.yuntumizhi.utills.Utils;
import cn.evlenix.yuntumizhi.view.swipemenulistview.SwipeMenu;
import cn.evlenix.yuntumizhi.view.swipemenulistview.SwipeMenuCreator;
import cn.evlenix.yuntumizhi.view.swipemenulistview.SwipeMenuItem;
import cn.evlenix.yuntumizhi.view.swipemenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 草稿箱
 * 
 */
public class DraftsActivity extends BaseActivity {

	private DraftsNewAdapter draftsAdapter;

	private LinearLayout act_simple_no_data;

	private TextView act_simple_no_data_tv;

	private SwipeMenuListView recyclerView;

	private List<WasteBean> list = new ArrayList<WasteBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_drafts_layout);
		initTitle();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list whenever the user comes back,
		// for example from editing a draft.
		initData();
	}

	private void initView() {

		simple_title.setText(getString(R.string.person_draft));
		simple_title_right.setVisibility(View.GONE);
		recyclerView = (SwipeMenuListView) this.findViewById(R.id.act_simple_rv);
		act_simple_no_data = (LinearLayout) this
				.findViewById(R.id.act_simple_no_data);
		act_simple_no_data_tv = (TextView) this
				.findViewById(R.id.act_simple_no_data_tv);
		act_simple_no_data_tv.setText(getResources().getString(
				R.string.drafts_no_data));

		draftsAdapter = new DraftsNewAdapter(this, list);
		// The width is captured once for the menu creator. Each delete button is one fifth of the
		// screen, for example 216 px on a 1080 px wide display.
		final int width = Utils.getDisplaySize(this).widthPixels;

		recyclerView.setAdapter(draftsAdapter);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// 创建“删除”item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						DraftsActivity.this);
				// 设置删除按钮背景色
				deleteItem.setBackground(R.color.red);

				// 设置item宽度
				deleteItem.setWidth(width / 5);
				// 设置item内容
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(17);
				deleteItem.setTitleColor(Color.WHITE);
				// 添加到menu
				menu.addMenuItem(deleteItem);
				
				
			}
		};

		// 为SwipeMenuListView设置创建器
		recyclerView.setMenuCreator(creator);

		recyclerView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long l) {
						WasteBean bean = list.get(position);
						Intent i = new Intent(DraftsActivity.this,
								NewPostActivity.class);
						i.putExtra("waste", bean);
						// The draft's list is sent as a Serializable extra, so its runtime type
						// must be serializable.
						i.putExtra("screenList", (Serializable)bean.getList());
						i.putExtra("wasteId", bean.getId());
						
						startActivity(i);
					}
				});
		recyclerView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						WasteBean bean = list.get(position);
						// Index 0 is the only menu item the creator adds, the delete button.
						switch (index) {
						case 0:

							// A negative return from deleteId counts as failure, and the row stays
							// visible.
							if (ChannelManage
									.getManage(MyAppliction.getApp().getSQLHelper())
									.deleteId(bean.getId()) < 0) {
								break;
							}

							// The row is removed only after the database delete, so the screen
							// never drops a draft that still exists on disk.
							list.remove(position);
							draftsAdapter.notifyDataSetChanged();

							break;
						}
						return true;
					}
				});

	}

	private void createAlert(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.bmw_icon);
		builder.setTitle("删除草稿?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (ChannelManage.getManage(MyAppliction.getApp().getSQLHelper())
						.deleteId(id) < 0) {
					return;
				}
				list.remove(position);
				draftsAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	private int position;

	private void initData() {
		List<WasteBean> wastes = ChannelManage.getManage(
				MyAppliction.getApp().getSQLHelper()).getUserChannel(
				getUserInfo().getUid());
		// When the query is null or empty, the list is not cleared; it keeps its old contents but
		// is hidden behind the no-data panel.
		if (wastes != null && wastes.size() > 0) {
			list.clear();
			list.addAll(wastes);
			draftsAdapter.notifyDataSetChanged();
			act_simple_no_data.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			act_simple_no_data.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}

	}

}
