/*
 * Shows help-center questions and answers from a string array resource in a vertical RecyclerView.
 * setupViews inflates the layout and finds the list and back button, and onCreate then uses them.
 * onCreate pairs the array entries into FaqItem objects and hands them to FaqAdapter, which binds
 * each one into a FaqViewHolder.
 */
package com.lansavik.module.multiaccount.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.adapter.CheckableAdapter;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.majorui.MajorActivity;
import com.lansavik.module.multiaccount.R;

import java.util.ArrayList;
import java.util.List;

public class FaqActivity extends MajorActivity {

    private RecyclerView faqList;
    private FaqAdapter faqAdapter;
    private ImageView backButton;

    @Override
    protected void setupViews() {
        setContentView(R.layout.multiaccount_layout_app_faq);
        faqList = (RecyclerView) findView(R.id.list);
        backButton = (ImageView) findViewById(R.id.imageview_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.help_center));
        // The array must alternate question and answer. With an odd length, the second read runs
        // past the end and throws ArrayIndexOutOfBoundsException.
        String[] faqs = getResources().getStringArray(R.array.faq_list);
        // Capacity is the pair count plus one; for example, 10 entries give 6.
        List<FaqItem> faqItems = new ArrayList<>(faqs.length / 2 + 1);
        for (int i = 0; i < faqs.length;) {
            FaqItem item = new FaqItem();
            item.question = faqs[i++];
            item.answer = faqs[i++];
            faqItems.add(item);
        }
        faqAdapter = new FaqAdapter(this, faqItems);
        faqList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        faqList.setAdapter(faqAdapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * getItem and inflater come from CheckableAdapter. The two overrides only cast and delegate to
     * the typed helpers below.
     */
    private class FaqAdapter extends CheckableAdapter<FaqItem> {

        public FaqAdapter(Context context, List<FaqItem> items) {
            super(context, items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FaqViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        public FaqViewHolder newViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false lets the row take its layout params
            // from the RecyclerView without being added twice.
            return new FaqViewHolder(inflater.inflate(R.layout.multiaccount_item_faq, parent, false));
        }

        public void bindItem(FaqViewHolder holder, int position) {
            FaqItem item = getItem(position);
            holder.questionText.setText(item.question);
            holder.answerText.setText(item.answer);
        }
    }

    private class FaqViewHolder extends BaseViewHolder {

        TextView questionText;
        TextView answerText;

        public FaqViewHolder(View itemView) {
            super(itemView);
            questionText = (TextView) ViewFinder.find(itemView, R.id.ask);
            answerText = (TextView) ViewFinder.find(itemView, R.id.answer);
        }
    }

    /**
     * One question and its answer, both taken straight from the string array.
     */
    private class FaqItem {
        CharSequence question;
        CharSequence answer;
    }
}
