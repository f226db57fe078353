/*
 * Base class for the app's RecyclerView adapters, giving them shared item click and long-click
 * dispatch, shared image-loading options and a helper for clickable name text. A subclass's bind
 * calls this onBindViewHolder to tag the row view with its Integer position and register this
 * adapter as its listener; onClick and onLongClick then read that tag back and pass it, with
 * whatever getAdapter returns, to the listeners set through the two setters.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.spannable.NameClickListener;
import cn.evlenix.yuntumizhi.spannable.NameClickable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Public and set by setOnItemClickListener; null means clicks are ignored.
     */
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onLongClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongClickListener(OnItemLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Shared by all subclasses: images are cached in memory and on disc, and the default picture
     * is shown for an empty URI or a failed load.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory()
            .cacheOnDisc()
            .showImageForEmptyUri(R.mipmap.def)
            .showImageOnFail(R.mipmap.def).build();

    @Override
    public int getItemCount() {
        // Subclasses override this; on its own the adapter shows no rows.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        // The tag must stay an Integer, because onClick and onLongClick cast it back to read the
        // position.
        itemView.setTag(position);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // The position comes from the view's tag, set during binding, not from the holder.
            onItemClickListener.onItemClick(v, (Integer) v.getTag(), getAdapter());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onLongClickListener != null) {
            onLongClickListener.onLongClick(v, (Integer) v.getTag(), getAdapter());
        }
        // Returns false whether or not a listener ran, so the long press is not consumed.
        return false;
    }

    public interface OnItemClickListener {
        public void onItemClick(View v, int position, RecyclerView.Adapter adapter);
    }

    public interface OnItemLongClickListener {
        public void onLongClick(View v, int position, RecyclerView.Adapter adapter);
    }

    /**
     * Supplies the adapter argument of both callbacks; subclasses may return themselves or null.
     */
    public abstract RecyclerView.Adapter getAdapter();

    /**
     * 设置点击颜色
     * @param content 用户名
     * @param position 颜色位置
     * */
    public SpannableString setClickableSpan(String content, int position) {
        // The span covers the whole string, from 0 to its length, with the given position passed
        // to NameClickable; an empty string gets a zero-length span.
        SpannableString spanableInfo = new SpannableString(content);
        int end = spanableInfo.length();
        NameClickListener listener = new NameClickListener(spanableInfo, "");
        spanableInfo.setSpan(new NameClickable(listener, position), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
}
