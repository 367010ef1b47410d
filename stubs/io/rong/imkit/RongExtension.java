// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imkit;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The chat input bar: a text field, a send button and a "+" button that opens the plugin panel
 * below it.
 */
public class RongExtension extends LinearLayout {

    private final EditText inputEditText;
    private final Button sendButton;
    private final Button pluginButton;
    private final LinearLayout pluginPanel;

    public RongExtension(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        inputEditText = new EditText(context);
        sendButton = new Button(context);
        sendButton.setText("发送");
        pluginButton = new Button(context);
        pluginButton.setText("+");
        bar.addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sendButton);
        bar.addView(pluginButton);
        addView(bar);
        pluginPanel = new LinearLayout(context);
        pluginPanel.setOrientation(HORIZONTAL);
        pluginPanel.setVisibility(GONE);
        addView(pluginPanel);
        pluginButton.setOnClickListener(v -> pluginPanel.setVisibility(pluginPanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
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
