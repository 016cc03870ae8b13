/*
 * Builds the message as the word, a blank line, then the meaning with each "|" turned into a line
 * break, e.g. "run|flee" shows as two lines. Entities are decoded before the split.
 */
package tordalix.mobile.lockstudy.dialog;

import android.content.Context;

import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.util.CommonUtil;

/**
 * Shows one word (from the word alarm) with its meanings, one per line, and an OK button.
 */
public class WordCardDialog extends CommonAlertDialog {

    public WordCardDialog(Context context, WordData wordData) {
        super(context, CommonUtil.replaceString(wordData.getWord()) + "\n\n" + CommonUtil.replaceString(wordData.getMean()).replace("|", "\n"),
                context.getString(R.string.dialog_cancel), context.getString(R.string.dialog_ok));
        // Only the OK button stays visible.
        setShowCancelBtn(false);
    }
}
