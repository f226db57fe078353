/*
 * Shows a list of articles (ArticleBean) in a RecyclerView, one row per article. Each row shows
 * the board name, subject, reply count, formatted post time and view count. Rows are inflated with
 * the constructor's context, and ArticleViewHolder looks up the five views once per row. The list
 * is read directly on every call, so it must be non-null and is not copied.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.ArticleBean;
import cn.evlenix.yuntumizhi.utills.StringUtill;

import java.util.List;

public class HisArticleAdapter extends MyAdapter{
    private List<ArticleBean> list;
    private Context context;

    public HisArticleAdapter(List<ArticleBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Reads the size directly, so the list given to the constructor must not be null.
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's, attaching layout
        // params from parent without adding the view to it.
        View view = LayoutInflater.from(context).inflate(R.layout.his_article_item_layout,parent,false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
        viewHolder.boardName.setText(list.get(position).getLuntanname());
        viewHolder.title.setText(list.get(position).getSubject());
        // Reply and view counts become text through string concatenation, so setText does not
        // treat them as resource ids.
        viewHolder.comment.setText(""+list.get(position).getReplies());
        // The raw dateline value is turned into display text by StringUtill.getTime.
        viewHolder.time.setText(StringUtill.getTime(list.get(position).getDateline()));
        viewHolder.checkNum.setText(""+list.get(position).getViews());
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return null;
    }

    /**
     * Inner holder that caches the five views of one article row, found by id when the row is
     * created.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder{
        private TextView boardName;//版块名
        private TextView checkNum;//查看数
        private TextView comment;//评论
        private TextView time;//时间
        private TextView title;//标题

        public ArticleViewHolder(View view) {
            super(view);
            boardName = (TextView) view.findViewById(R.id.article_item_boardName);
            checkNum = (TextView) view.findViewById(R.id.article_item_checkNum);
            comment = (TextView) view.findViewById(R.id.article_item_comment);
            time = (TextView) view.findViewById(R.id.article_item_time);
            title = (TextView) view.findViewById(R.id.article_item_title);

        }
    }
}
