/*
 * Supplies emoticon cells, each a single ImageView, for a BaseAdapter-backed widget from a list of
 * FaceBean items. The item count is captured once in the constructor, so later changes to the
 * list's length do not change getCount. getView reuses a recycled cell through its tag and then
 * gives it one of three looks. These are the delete icon, a blank cell when the bean has no
 * character text, or the emoticon image with the bean stored as the ImageView's tag.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.FaceBean;

import java.util.List;

public class FaceAdapter extends BaseAdapter {

    /**
     * Set once from data.size() at construction; getCount returns this value instead of asking the
     * list again.
     */
    private int size = 0;
    private List<FaceBean> data;
    private LayoutInflater inflater;

    public FaceAdapter(Context context, List<FaceBean> datas) {
        inflater = LayoutInflater.from(context);
        this.data = datas;
        this.size = data.size();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FaceBean bean = data.get(position);
        ViewHolder holder = null;
        final View finalConvertView;
        if (convertView == null) {
            holder = new ViewHolder();
            finalConvertView = inflater.inflate(R.layout.item_face, null);
            holder.iv_face = (ImageView) finalConvertView.findViewById(R.id.item_iv_face);
            finalConvertView.setTag(holder);
        } else {
            finalConvertView = convertView;
            holder = (ViewHolder) finalConvertView.getTag();
        }
        // The delete entry is recognised by its drawable resource id; its cell background is
        // cleared and the icon drawn.
        if (bean.getId() == R.drawable.face_del_icon) {
            finalConvertView.setBackgroundDrawable(null);
            holder.iv_face.setImageResource(bean.getId());
        } else if (TextUtils.isEmpty(bean.getCharacter())) {
            finalConvertView.setBackgroundDrawable(null);
            holder.iv_face.setImageDrawable(null);
        } else {
            // Only real emoticon cells carry their bean as the ImageView's tag.
            holder.iv_face.setTag(bean);
            holder.iv_face.setImageResource(bean.getId());
        }
        return finalConvertView;
    }

    class ViewHolder {
        public ImageView iv_face;
    }

}
