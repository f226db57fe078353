/*
 * Turns clicks in an emoji grid into edits of one shared EditText. A lazily created single
 * instance holds the target field set by attachToEditText, which must run before any listener
 * fires because every click reads it. The grid's last cell acts as a backspace, removing either a
 * whole emoji image span or one character, and every other cell inserts its emoji at the cursor.
 */
package cn.evlenix.yuntumizhi.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.evlenix.yuntumizhi.bean.DraftBean;

import java.util.ArrayList;
import java.util.List;

public class GlobalOnItemClickManager {
    private EditText mEditText;
    private static GlobalOnItemClickManager instance;
    DraftBean draftBean = new DraftBean();
    List<Emojicon> emojiconList = new ArrayList<>();
    private Context context;

    public GlobalOnItemClickManager() {

    }

    public static GlobalOnItemClickManager getInstance(){
        if (instance == null) {
            instance = new GlobalOnItemClickManager();
        }
        return instance;
    }

    public void attachToEditText(EditText editText){
        mEditText = editText;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener(int emojiType) {

        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The delete cell is recognised only by position: it is the adapter's last index,
                // for example index 20 when the grid holds 21 items.
                if (position == parent.getAdapter().getCount() - 1) {
                    //delete icon
                    int selectionStart = mEditText.getSelectionStart();
                    int selectionEnd = mEditText.getText().getSpanEnd(selectionStart);
                    // With the cursor at 0 there is no character before it, so the click does
                    // nothing.
                    if (selectionStart > 0 && !TextUtils.isEmpty(mEditText.getText().toString())) {
                        Spanned spanned = mEditText.getEditableText();
                        int selection = spanned.length();
                        // Looks for an image span touching the single character before the cursor.
                        // When one is found, the whole emoji text it covers is deleted, not just
                        // its last character.
                        Object[] obs = spanned.getSpans(selectionStart - 1, selectionStart, ImageSpan.class);
                        if (obs.length > 0)
                            deleteEditTextSpan(spanned, obs);
                        else
                            mEditText.getText().delete(selectionStart - 1, selectionStart);
                    } else return;
                } else {
                    Emojicon emoji = (Emojicon) parent.getAdapter().getItem(position);
                    Bitmap bitmap = BitmapFactory.decodeResource(view.getContext().getResources(), emoji.getResId());
                    ImageSpan span = new ImageSpan(view.getContext(), bitmap);

                    // The emoji's text form stays in the field, and the bitmap span is laid over
                    // its full length. getText() therefore still yields the text while the field
                    // shows the image.
                    SpannableString spannableString = new SpannableString(emoji.getEmojiStr());
                    spannableString.setSpan(span, 0, emoji.getEmojiStr().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mEditText.getEditableText().insert(mEditText.getSelectionStart(), spannableString);

                }
            }
        };
    }

    private void saveDraft(DraftBean bean) {
        Context context = mEditText.getContext();
    }

    private void deleteEditTextSpan(Spanned spanned, Object[] obs) {
        // Only the last span in the array is acted on, and its full start-to-end range is deleted
        // in one call.
        for (int i = obs.length - 1; i >= 0; i--) {
            if (i == obs.length - 1) {
                int spanStart = spanned.getSpanStart(obs[i]);
                int spanEnd = spanned.getSpanEnd(obs[i]);

                mEditText.getText().delete(spanStart, spanEnd);
            }
        }
        mEditText.invalidate();
    }
}
