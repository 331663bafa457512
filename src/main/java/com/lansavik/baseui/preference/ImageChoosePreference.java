/*
 * A preference row with a clickable text label, an image filled by an external
 * OnImageChooseListener on every bind, and a link shown only while checked is true. A click on the
 * label reports R.id.text to the click listener. A click on the link reports R.id.link, then
 * clears checked, hides the link and empties the image. setChecked only stores the flag, so the
 * link appears on the next bind.
 */
package com.lansavik.baseui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.ClickableLinkMovement;
import com.lansavik.baseui.view.wp8.ClickableSpanLink;

/**
 * 更换图像选择列表
 */
public class ImageChoosePreference extends Preference {

    /**
     * Label from android:text.
     */
    private CharSequence text;

    /**
     * Text of the link from the link attribute; it must be non-null whenever checked is true,
     * because binding wraps it and uses its length.
     */
    private String linkText;

    private OnImageChooseListener listener;

    /**
     * Whether the link is shown; cleared by a click on the link itself.
     */
    private boolean checked;

    public ImageChoosePreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageChoosePreferenceStyle);
    }

    public ImageChoosePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Preference, defStyleAttr, R.style.WP8_Preference);
        text = a.getString(R.styleable.Preference_android_text);
        linkText = a.getString(R.styleable.Preference_link);
        a.recycle();
    }

    /**
     * One listener is shared by every bind. It passes R.id.text as the id so the click listener
     * can tell the label from the link.
     */
    private View.OnClickListener textClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            ClickListener listener = getOnClickListener();
            if(listener != null) {
                listener.onPreferenceClick(ImageChoosePreference.this, R.id.text);
            }
        }
    };

    @Override
    protected void onBindViewHolder(ViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView textView = (TextView) holder.findViewById(R.id.text);
        textView.setText(text);
        textView.setClickable(true);
        textView.setFocusable(false);
        textView.setOnClickListener(textClickListener);
        final TextView linkView = (TextView) holder.findViewById(R.id.link);
        final ImageView imageView = (ImageView) holder.findViewById(R.id.image);
        // Runs on every bind so the listener can load the current picture into the image view.
        if (getOnImageChooseListener() != null){
            getOnImageChooseListener().onImageChoose(this, imageView);
        }
        if(checked) {
            linkView.setVisibility(View.VISIBLE);
            SpannableString link = new SpannableString(linkText);

            // The span covers the whole link text: for a six-character text it runs from 0 to 6,
            // marked inclusive-exclusive.
            ClickableSpanLink linkSpan = new ClickableSpanLink(R.id.link);
            linkSpan.setOnSpanClickListener(new ClickableSpanLink.OnSpanClickListener() {
                @Override
                public void onSpanClick(View view, int id) {
                    ClickListener listener = getOnClickListener();
                    if (listener != null) {
                        listener.onPreferenceClick(ImageChoosePreference.this, id);
                    }
                    // The reset acts directly on the views captured at bind time instead of
                    // rebinding; the listener has already been told before the image is cleared.
                    checked = false;
                    linkView.setVisibility(View.GONE);
                    imageView.setImageDrawable(null);
                    imageView.postInvalidate();
                }
            });
            link.setSpan(linkSpan, 0, linkText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            linkView.setText(link);
            linkView.setMovementMethod(new ClickableLinkMovement());
            linkView.setFocusable(false);

        } else {
            linkView.setVisibility(View.GONE);
        }
    }

    /**
     * No notifyChanged here: the link shows or hides only when the row is next bound.
     */
    public void setChecked(final boolean checked) {
        if(this.checked != checked) {
            this.checked = checked;
        }
    }


    public OnImageChooseListener getOnImageChooseListener() {
        return this.listener;
    }

    /**
     * Stores the listener that getOnImageChooseListener returns and that each bind calls.
     */
    public void setObserver(OnImageChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Empty legacy hook; all binding happens in onBindViewHolder.
     */
    @Override
    protected void onBindView(View view) {
    }

    public interface OnImageChooseListener {
        void onImageChoose(@NonNull ImageChoosePreference prefs, @NonNull ImageView imageView);
    }
}
