/*
 * Shows the user's invitation posts as a RecyclerView list, one row per MyInviBean with its title,
 * board name and last-reply time. Rows come from the act_my_invitation layout. Binding first runs
 * MyAdapter's code, which tags each row with its position and wires clicks, so a handler set on
 * this adapter receives the row index and this adapter itself.
 */
package cn.evlenix.yuntumizhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlenix.yuntumizhi.R;
import cn.evlenix.yuntumizhi.bean.MyInviBean;
import cn.evlenix.yuntumizhi.utills.StringUtill;

import java.util.List;

/**
 * 我的邀贴
 */
public class InvitationAdapter extends MyAdapter {
    /**
     * Read on every bind and count; a null list is treated as empty rather than failing.
     */
    private List<MyInviBean> list;
    private Context context;

    public InvitationAdapter(Context context, List<MyInviBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // MyAdapter's version returns null, so only its side effects could matter; the returned
        // holder is always the one built below.
        super.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_my_invitation, parent, false);
        return new InvitationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // MyAdapter tags the row with its position and registers itself as click and long-click
        // listener; without this call taps on a row reach no listener.
        super.onBindViewHolder(holder, position);
        InvitationHolder holder1 = (InvitationHolder) holder;
        MyInviBean bean = list.get(position);
        // The raw last-reply value is turned into display text by StringUtill.getTime before
        // showing.
        holder1.date.setText(StringUtill.getTime(bean.getLast_reply_date()));
        holder1.title.setText(bean.getTitle());
        holder1.boardName.setText(bean.getBoard_name());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Handed as the third argument to the click and long-click callbacks defined in MyAdapter.
        return this;
    }

    /**
     * Looks up the three text views once per inflated row so binding only sets text.
     */
    public static class InvitationHolder extends RecyclerView.ViewHolder {
        public TextView title, boardName, date;

        public InvitationHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.act_my_invitatioin_title);
            boardName = (TextView) itemView.findViewById(R.id.act_my_invitatioin_boardName);
            date = (TextView) itemView.findViewById(R.id.act_my_invitatioin_date);
        }
    }
}
