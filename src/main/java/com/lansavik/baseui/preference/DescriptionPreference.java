/*
 * A preference that shows only its title, as multi-line text whose link spans report clicks to the
 * preference's click listener. Binding hides the icon, the summary and the view with id
 * description. The summary is also ignored by setSummary, so only the title ever appears.
 */
package com.lansavik.baseui.preference;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.ClickableLinkMovement;
import com.lansavik.baseui.view.SpanUtils;
import com.lansavik.baseui.view.wp8.ClickableSpanLink;
import com.lansavik.baseui.view.wp8.WpTextView;

/**
 * Shows the title as a multi-line description with clickable spans.
 */
public class DescriptionPreference extends Preference {

    public DescriptionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DescriptionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor clears the summary; the two-argument constructor calls super
        // directly and keeps any summary set from XML.
        super.setSummary(null);
    }

    /**
     * Super is not called, so this replaces the base binding entirely; the icon, summary and
     * description views are hidden without null checks and must exist in the layout.
     */
    @Override
    protected void onBindViewHolder(ViewHolder holder) {

        View icon = holder.findViewById(R.id.icon);
        View summaryView = holder.findViewById(R.id.summary);
        WpTextView title =(WpTextView) holder.findViewById(R.id.title);
        View optionsDivider = holder.findViewById(R.id.description);

        if (title != null) {
            title.setSingleLine(false);
            title.setTextSize(14);
            // Full opacity and size 14 are forced on every bind, whatever the title style set.
            ViewCompat.setAlpha(title, 1f);

            CharSequence text = getTitle();
            if(!TextUtils.isEmpty(text)) {

                // SpanUtils.createLinkSpan wraps the title; a click on a span forwards that span's
                // id as the second argument of onPreferenceClick, when a listener is set.
                title.setText(SpanUtils.createLinkSpan(text, new ClickableSpanLink.OnSpanClickListener() {
                    @Override public void onSpanClick(View view, int id) {
                        ClickListener listener = getOnClickListener();
                        if(listener != null) {
                            listener.onPreferenceClick(DescriptionPreference.this, id);
                        }
                    }
                }));
                title.setVisibility(View.VISIBLE);
                // The movement method lets the TextView dispatch touches to the spans; focusable
                // is cleared afterwards because setting a movement method makes a TextView
                // focusable.
                title.setMovementMethod(new ClickableLinkMovement());
                title.setFocusable(false);
            } else {
                // A null or empty title hides the text view entirely.
                title.setVisibility(View.GONE);
            }
        }

        icon.setVisibility(View.GONE);
        summaryView.setVisibility(View.GONE);
        optionsDivider.setVisibility(View.GONE);
    }

    /**
     * Empty override: later summaries are discarded, so the summary view is never filled.
     */
    @Override
    public void setSummary(CharSequence summary) {
    }
}
