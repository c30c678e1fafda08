// Stand-in for RongCloud IM (not served): emoji in message text. The kit's emoji pictures are not
// here; the system font draws emoji, so the text is left as it is.
package io.rong.imkit.emoticon;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class AndroidEmoji {

    /** Returns the text, which the system font already draws with its emoji. */
    public static Spannable ensure(Spannable spannable) {
        return spannable;
    }

    /** A copy of the text, emoji kept as the characters they are. */
    public static SpannableStringBuilder replaceEmojiWithText(Spannable spannable) {
        return new SpannableStringBuilder(spannable);
    }
}
