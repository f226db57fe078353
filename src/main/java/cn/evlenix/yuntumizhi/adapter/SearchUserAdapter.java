/*
 * Shows user search results with avatar, level and a name in which the current search word is
 * coloured where it first occurs, ignoring case. The word is set separately through setWord and
 * applies at the next bind. refresh appends more results to the existing list and redraws. Row ids
 * are assigned lazily from a counter shared by every instance, so each bean keeps the id it first
 * received.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.SearchUserBean;
import cn.evlenix.yuntumizhi.utills.StringUtill;
import cn.evlenix.yuntumizhi.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchUserAdapter extends MyAdapter {
    private String word;
    private Context context;
    private List<SearchUserBean> list;

    public SearchUserAdapter(Context context, List<SearchUserBean> list) {
        super();
        this.context = context;
        this.list = list;
        // Avatars are cached in memory and on disk, with photo_def shown for empty or failed URLs.
        options = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().showImageForEmptyUri(R.mipmap.photo_def)
                .showImageOnFail(R.mipmap.photo_def).build();
    }

    /** The last row id handed out. */
    private static long lastUid = 0;

    /**
     * An item with no id is given the next one, so ids stay fixed for that item after the first
     * call.
     */
    @Override
    public long getItemId(int position) {
        // 0 marks a bean that has no id yet. The pre-increment makes 1 the first id handed out.
        if(list.get(position).getNuId()==0){
            list.get(position).setNuId(++lastUid);
        }
        return list.get(position).getNuId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_search_user_tiem, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        SearchViewHolder holder = (SearchViewHolder) viewHolder;
        SearchUserBean userBean = list.get(position);
        String name = userBean.getUname();
        // highlight the search word inside the user name (case-insensitive)
        if (!"".equals(word)) {
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
            // Both sides are upper-cased, so for the name Alice and the word LI, wordPos is 1 and
            // end is 3. A null word also reaches this point, and "" + word keeps it from throwing.
            int wordPos = name.toUpperCase().indexOf(
                    ("" + word).toUpperCase());
            int end = wordPos + ("" + word).length();
            // Only a match gets the spanned text; with no match the plain name is shown.
            if (wordPos >= 0) {
                // The colour span runs from wordPos to end within the full name.
                spannableBuilder.append(StringUtill.setSpannableColor(wordPos, end, name,
                        context, R.color.text_blue));
                holder.item_name.setText(spannableBuilder);
            } else {
                holder.item_name.setText(name);
            }
        } else {
            holder.item_name.setText(name);
        }
        holder.level.setText(list.get(position).getUser_level());
        ImageLoader.getInstance().displayImage(userBean.getAvatar(),holder.item_photo,options);
    }

    @Override
    public int getItemCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    /**
     * Appends to the list given to the constructor, which must not be null; the argument list
     * itself is not kept.
     */
    public void refresh(List<SearchUserBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return null;
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public TextView item_name;
        public CircleImageView item_photo;
        public TextView level;

        public SearchViewHolder(View itemView) {
            super(itemView);
            System.out.println("itemView="+itemView.getParent());
            item_name = (TextView) itemView.findViewById(R.id.fragment_search_user_item_name);
            level = (TextView) itemView.findViewById(R.id.fragment_search_user_item_level);
            item_photo = (CircleImageView) itemView.findViewById(R.id.fragment_search_user_item_photo);
        }
    }

}
