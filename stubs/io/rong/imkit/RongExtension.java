// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The chat input bar: a voice/keyboard switch, a text field (or the "按住 说话" button), a send
 * button and a "+" button that opens the plugin panel below it. A voice message is recorded while
 * the button is held and sent when it is let go; the stand-in has no microphone, so the recording
 * is an empty AMR file of the held length.
 */
public class RongExtension extends LinearLayout {

    private final EditText inputEditText;
    private final Button sendButton;
    private final Button pluginButton;
    private final Button voiceToggle;
    private final Button voiceInputButton;
    private final LinearLayout pluginPanel;
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private IPluginModule resultPlugin;
    private long recordStart;

    public RongExtension(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        voiceToggle = new Button(context);
        voiceToggle.setText("语音");
        inputEditText = new EditText(context);
        voiceInputButton = new Button(context);
        voiceInputButton.setText("按住 说话");
        voiceInputButton.setVisibility(GONE);
        sendButton = new Button(context);
        sendButton.setText("发送");
        pluginButton = new Button(context);
        pluginButton.setText("+");
        bar.addView(voiceToggle);
        bar.addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(voiceInputButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sendButton);
        bar.addView(pluginButton);
        addView(bar);
        pluginPanel = new LinearLayout(context);
        pluginPanel.setOrientation(HORIZONTAL);
        pluginPanel.setVisibility(GONE);
        addView(pluginPanel);
        pluginButton.setOnClickListener(v -> pluginPanel.setVisibility(pluginPanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        voiceToggle.setOnClickListener(v -> {
            boolean toVoice = voiceInputButton.getVisibility() != VISIBLE;
            voiceInputButton.setVisibility(toVoice ? VISIBLE : GONE);
            inputEditText.setVisibility(toVoice ? GONE : VISIBLE);
            voiceToggle.setText(toVoice ? "键盘" : "语音");
        });
        voiceInputButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                recordStart = SystemClock.elapsedRealtime();
                voiceInputButton.setText("松开 结束");
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                voiceInputButton.setText("按住 说话");
                sendVoice((int) ((SystemClock.elapsedRealtime() - recordStart) / 1000));
            }
            return true;
        });
    }

    /**
     * The conversation this input sends into, and the fragment that hosts it.
     */
    public void setConversation(Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        this.fragment = fragment;
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Starts a screen for a plugin; its result goes back to that plugin.
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule pluginModule) {
        resultPlugin = pluginModule;
        fragment.startActivityForResult(intent, requestCode);
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if (resultPlugin != null) {
            IPluginModule plugin = resultPlugin;
            resultPlugin = null;
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void sendVoice(int seconds) {
        if (seconds < 1) {
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(getContext().getCacheDir(), "voice/" + System.currentTimeMillis() + ".amr");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes());
        } catch (IOException e) {
            return;
        }
        Message message = Message.obtain(targetId, conversationType, VoiceMessage.obtain(Uri.fromFile(file), seconds));
        RongIM.getInstance().sendMessage(message, null, null, null);
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public Button getSendButton() {
        return sendButton;
    }

    public LinearLayout getPluginPanel() {
        return pluginPanel;
    }

    public void collapseExtension() {
        pluginPanel.setVisibility(GONE);
    }
}
