/*
 * Item decoration for a two-column grid that puts space below every item and above the first row.
 * It gives full space on the outer edge of each column and half space on the inner edge.
 */
package cn.evlenix.yuntumizhi.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 切换为grid布局时，保持item操作间距一致。
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private int space = 0;
    private int pos;

    public RecyclerViewItemDecoration(int width) {
        this.space = width;
    }

    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // With space=20, position 0 gets left 20, right 10, top 20, bottom 20, and position 3 gets
        // left 10, right 20, bottom 20; the two inner halves make a 20 gap between columns.
        rect.bottom = space;
        pos = recyclerView.getChildAdapterPosition(view);
        if (pos == 0 || pos == 1) {
            rect.top = space;
        }
        if (pos % 2 == 0) {
            rect.left = space;
            rect.right = space / 2;
        }
        if (pos % 2 == 1) {
            rect.left = space / 2;
            rect.right = space;
        }
    }
}
