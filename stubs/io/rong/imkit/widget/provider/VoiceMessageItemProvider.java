// Stand-in for RongCloud IM (not served): draws a voice message as a bubble with its length
// (rc_left for sent, rc_right for received) and plays the recording on this device when tapped.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    private final Context context;
    private MediaPlayer player;

    public VoiceMessageItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = TextMessageItemProvider.dp(context, 10);
        layout.setPadding(pad, pad, pad, pad);
        TextView left = new TextView(context);
        left.setId(R.id.rc_left);
        TextView icon = new TextView(context);
        icon.setText("))) ");
        TextView right = new TextView(context);
        right.setId(R.id.rc_right);
        layout.addView(left);
        layout.addView(icon);
        layout.addView(right);
        return layout;
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        v.setBackground(TextMessageItemProvider.bubble(v.getContext(), sent));
        TextView left = v.findViewById(R.id.rc_left);
        TextView right = v.findViewById(R.id.rc_right);
        String length = content.getDuration() + "\"";
        left.setText(sent ? length : "");
        left.setVisibility(sent ? View.VISIBLE : View.GONE);
        right.setText(sent ? "" : length);
        right.setVisibility(sent ? View.GONE : View.VISIBLE);
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString("[语音]");
    }

    /** Plays the recording; a second tap while it plays stops it. */
    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        // One player is kept per provider, so any tap while a recording plays only stops it, even
        // a tap on another voice message; RongCloud's player stops the current recording and plays
        // the tapped one.
        if (player != null) {
            player.release();
            player = null;
            return;
        }
        if (content.getUri() == null) return;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, content.getUri());
            mediaPlayer.setOnCompletionListener(mp -> {
                mp.release();
                if (player == mp) player = null;
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
        } catch (Exception e) {
            mediaPlayer.release();
        }
    }
}
