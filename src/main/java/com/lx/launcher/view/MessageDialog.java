/*
 * Builds the dialog's whole view tree in code at construction and installs it as the content each
 * time the dialog starts. The fluent setters fill in and reveal the title, input box, check box
 * and buttons, and return the dialog so calls can be chained. Each button handler dismisses the
 * dialog before calling the caller's listener, and that listener can still read getInputText and
 * isCheckBoxChecked from the views.
 */
package com.lx.launcher.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lx.launcher.R;

/**
 * Dialog built in code: a title, a scrolling message, an optional input box and check box, and up
 * to two buttons. The parts stay hidden until their setter is called. A button closes the dialog
 * and then runs its listener, if one is given.
 */
public class MessageDialog extends Dialog {

    private final Context mContext;
    private LinearLayout mainLayout;
    private TextView title;
    private TextView message;
    private EditText input;
    private CheckBox checkBox;
    private Button positive;
    private Button negative;

    public MessageDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        initView();
        // The window spans the full width, pinned to the top, and is as tall as its content; the
        // back key cancels it but a touch outside does not.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.TOP);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setContentView(mainLayout);
    }

    private void initView() {
        // Must come before any content view is set, which holds because setContentView only runs
        // later, in onStart.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainLayout = new LinearLayout(mContext);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.BLACK);
        mainLayout.setPadding(10, 10, 10, 10);

        title = new TextView(mContext);
        title.setTextSize(16);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setVisibility(View.GONE);

        message = new TextView(mContext);
        message.setTextSize(14);
        message.setTextColor(Color.WHITE);
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(message);
        scrollView.setVerticalScrollBarEnabled(false);

        input = new EditText(mContext);
        input.setSingleLine(true);
        input.setVisibility(View.GONE);

        checkBox = new CheckBox(mContext);
        checkBox.setTextColor(Color.WHITE);
        checkBox.setVisibility(View.GONE);

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        positive = createButton();
        negative = createButton();
        // One weighted params object serves both buttons, so when both are shown they split the
        // row's width equally; a button still GONE takes no room and the other fills the row.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(20, 10, 20, 10);
        buttons.addView(positive, lp);
        buttons.addView(negative, lp);

        mainLayout.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Weight 1 gives the scroll view whatever height is left after the other rows; unlike the
        // other parts it is never set GONE, so it is shown, empty, until setMessage.
        mainLayout.addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        mainLayout.addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mainLayout.addView(checkBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mainLayout.addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private Button createButton() {
        Button button = new Button(mContext);
        button.setTextSize(12);
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.bg_header_stroke);
        button.setVisibility(View.GONE);
        return button;
    }

    private void bind(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means a listener that shows another dialog does so after this
                // one is closed; a null listener just closes.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        button.setVisibility(View.VISIBLE);
    }

    public MessageDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageDialog setTitleText(String text) {
        return setTitle(text);
    }

    public MessageDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public MessageDialog setMessageText(String text) {
        return setMessage(text);
    }

    public MessageDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(positive, text, listener);
        return this;
    }

    public MessageDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(negative, text, listener);
        return this;
    }

    /** A single button that closes the dialog. */
    public MessageDialog setButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    /** Shows the input box. */
    public MessageDialog setInputVisible(boolean visible) {
        input.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Shows the input box for the user to type in. */
    public MessageDialog setEditable(boolean editable) {
        // Passing false both disables and hides the box, so this method gives no shown read-only
        // state.
        input.setEnabled(editable);
        return setInputVisible(editable);
    }

    public String getInputText() {
        return input.getText().toString();
    }

    public MessageDialog setCheckBox(boolean checked, String text) {
        checkBox.setChecked(checked);
        checkBox.setText(text);
        checkBox.setVisibility(View.VISIBLE);
        return this;
    }

    public boolean isCheckBoxChecked() {
        // Reports false while the check box is hidden, which it is until setCheckBox is called,
        // whatever its checked state.
        return checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
    }
}
