/*
 * Fills the FAQ list from two parallel string-array resources, pairing each question with the
 * answer at the same index and handing the items to a FaqListAdapter; the menu is switched off in
 * onCreate.
 */
package com.lansavik.module.setting.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.module.setting.LayoutRes;
import com.lansavik.module.setting.IdRes;
import com.lansavik.module.setting.StringRes;
import com.lansavik.module.setting.model.FaqItem;

import java.util.ArrayList;

public class FaqFragment extends BaseWpFragment {

    private ListView faqList;
    private ArrayList<FaqItem> faqItems;

    public FaqFragment() {
        super();
        this.faqItems = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_faq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setMenuEnabled(false);
    }

    @Override
    protected void initData() {
        int index;
        this.faqList = (ListView) this.findView(IdRes.setting_faq_list);
        // The item click listener is given this fragment so it can act on the tapped entry.
        this.faqList.setOnItemClickListener(new FaqItemClickListener(this));
        String[] questions = this.getResources().getStringArray(StringRes.faq_question);
        String[] answers = this.getResources().getStringArray(StringRes.faq_answer);
        // The question array drives the loop, so the answer array needs at least as many entries
        // or the loop throws ArrayIndexOutOfBoundsException; extra answers are ignored.
        for(index = 0; index < questions.length; ++index) {
            FaqItem item = new FaqItem();
            item.setQuestion(questions[index]);
            item.setAnswer(answers[index]);
            this.faqItems.add(item);
        }

        this.faqList.setAdapter(new FaqListAdapter(this, this.getWpActivity(), this.faqItems, LayoutRes.item_faq));
    }
}
