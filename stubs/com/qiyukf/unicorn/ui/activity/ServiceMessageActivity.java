/*
 * Stand-in for the Qiyu SDK's chat screen (com.qiyukf.unicorn, not served). It shows the title the
 * app gave, where the chat was opened from, and the visitor's messages; with no customer-service
 * server here, each message is answered by a line saying no agent can be reached.
 */
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;

public class ServiceMessageActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SOURCE = "source";
    static final String OFFLINE = "No customer-service agent can be reached now.";

    private TextView messages;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(18);
        root.addView(titleView);
        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        if (source != null) {
            TextView sourceView = new TextView(this);
            sourceView.setText(source);
            root.addView(sourceView);
        }
        ScrollView scroll = new ScrollView(this);
        messages = new TextView(this);
        scroll.addView(messages);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(v -> send());
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        showTranscript();
    }

    /**
     * The SDK's chat sends each message to customer service, but this stub only appends the text
     * and the fixed offline line to Unicorn.transcript, a static list that is emptied when another
     * visitor is set.
     */
    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) return;
        Unicorn.transcript.add(text);
        Unicorn.transcript.add(OFFLINE);
        input.setText("");
        showTranscript();
    }

    private void showTranscript() {
        messages.setText(String.join("\n", Unicorn.transcript));
    }
}
