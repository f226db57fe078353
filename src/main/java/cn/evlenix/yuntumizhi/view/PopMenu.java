/*
 * Drop-down menu built on a PopupWindow that hosts a vertical RecyclerView of ScreenBean items.
 * The constructor creates the item list and hands that same list to the DropAdapter, and addItems
 * appends into it. Item clicks reported by the adapter are relayed to the listener set with
 * setOnItemClickListener, when one is set. showAsDropDown anchors the window below a view. It then
 * turns on focus and outside touches and calls update so the shown window applies them.
 */
package cn.evlenix.yuntumizhi.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.adapter.DropAdapter;
import cn.evlenix.yuntumizhi.adapter.MyAdapter;
import cn.evlenix.yuntumizhi.bean.ScreenBean;
import cn.evlenix.yuntumizhi.utills.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PopMenu {
    private Context context;
    private RecyclerView listView;
    private PopupWindow popupWindow;
    private OnItemClickListener onItemClickListner;
    /**
     * This same list object is given to the DropAdapter in the constructor, so items added here
     * are the adapter's items.
     */
    private List<ScreenBean> itemList;

    public PopMenu(Context context) {
        this.context = context;
        itemList = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.drop_popupwindow, null);
        listView = (RecyclerView) view.findViewById(R.id.listView);
        setLayoutManager(listView, new LinearLayoutManager(context));
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);

        DropAdapter dropAdapter = new DropAdapter(itemList, context,false);
        listView.setAdapter(dropAdapter);
        //宽度可自行调整
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow relies on a background drawable to handle touches outside its content, which
        // the outside-touchable setting in showAsDropDown depends on.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.pop_anim);
        dropAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, RecyclerView.Adapter adapter) {
                // The listener is optional; clicks that arrive before one is set are dropped.
                if(onItemClickListner!=null){
                    onItemClickListner.onItemClick(v,position,adapter);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public void addItem(String item) {

    }

    /**
     * 设置RecycleView布局
     */
    private void setLayoutManager(RecyclerView mRecyclerView, RecyclerView.LayoutManager manager) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Each call adds one more divider decoration; it runs once, from the constructor.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
    }

    public interface OnItemClickListener {
        public void onItemClick(View v, int position, RecyclerView.Adapter adapter);
    }

    public void addItems(List<ScreenBean> items) {
        // A null list is ignored; otherwise every item is appended in order, duplicates included.
        if (items == null) {
            return;
        }
        for (ScreenBean screenBean:items) {
            itemList.add(screenBean);
        }
    }

    /**
     * 下拉式 弹出 pop菜单 parent 右下角
     */
    public void showAsDropDown(View parent) {
        // The x offset is 1 pixel, and the y offset is the popmenu_yoff dimension converted to
        // pixels.
        popupWindow.showAsDropDown(parent, 1, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
        // Focus and outside touch are changed after the window is shown, so update() is needed for
        // them to take effect.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
