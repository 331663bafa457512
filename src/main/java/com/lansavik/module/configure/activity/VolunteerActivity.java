/*
 * Volunteer page listing the languages the app offers, with a join button that opens an email
 * draft through the system chooser. setupViews does all the wiring: it injects dependencies,
 * inflates the layout and builds the language list. It then hands that list to the inner
 * LanguageAdapter, which renders one text row per name in a vertical RecyclerView with dividers.
 * No click listener is set on the rows, so the list is display-only.
 */
package com.lansavik.module.configure.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.DividerItemDecoration;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.view.ColorDivider;

import java.util.ArrayList;

public class VolunteerActivity extends BaseWpActivity {

    /**
     * EXTRA_EMAIL expects a String array, so the single recipient is wrapped in one.
     */
    private static final String[] RECIPIENTS = new String[]{"volunteers@mail.example"};

    private Button joinButton;
    private RecyclerView languageList;

    private ArrayList<String> languages;
    private LanguageAdapter adapter;

    @Override
    protected void setupViews() {
        ServiceLocator.inject(this);

        setContentView(R.layout.layout_volunteer);
        setTitleVisible(false);
        languageList = (RecyclerView) findViewById(R.id.recyclerview_language);
        joinButton = (Button) findViewById(R.id.button_join);

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVolunteerEmail();
            }
        });

        // loadLanguages must run before the adapter is built, because it creates the list the
        // adapter keeps by reference.
        loadLanguages();
        adapter = new LanguageAdapter(languages);

        // A RecyclerView lays out nothing without a layout manager. LinearLayoutManager stacks the
        // rows vertically by default.
        languageList.setLayoutManager(new LinearLayoutManager(VolunteerActivity.this));
        languageList.setItemAnimator(new DefaultItemAnimator());
        // The divider is built from the ARGB color 0xffe4e4e4 and a thickness of
        // LocalDisplay.dp2px(1F).
        languageList.addItemDecoration(new DividerItemDecoration(new ColorDivider(
                0xffe4e4e4, LocalDisplay.dp2px(1F), -1)));
        languageList.setAdapter(adapter);
    }

    /**
     * Builds the same 40 display names, in the same order, as LanguageActivity's list but without
     * its leading automatic entry. Each call creates a new list.
     */
    private void loadLanguages() {
        languages = new ArrayList<String>();
        languages.add("English");
        languages.add("中文（简体）");
        languages.add("中文（繁体）");
        languages.add("Deutsch");
        languages.add("Español");
        languages.add("Português");
        languages.add("Русский");
        languages.add("日本語");
        languages.add("한국의");
        languages.add("Türkçe");
        languages.add("Italiano");
        languages.add("Français");
        languages.add("Nederlands");
        languages.add("Suomi");
        languages.add("Polski");
        languages.add("ภาษาไทย");
        languages.add("български");
        languages.add("Српски");
        languages.add("Bahasa Indonesia");
        languages.add("हिंदी");
        languages.add("Tiếng Việt");
        languages.add("Svenska");
        languages.add("Dansk");
        languages.add("Čeština");
        languages.add("العربية");
        languages.add("Català");
        languages.add("Lietuvos");
        languages.add("Latviešu");
        languages.add("Hrvatski");
        languages.add("Magyar");
        languages.add("Malti");
        languages.add("Norsk Bokmål");
        languages.add("Român");
        languages.add("Slovenščina");
        languages.add("Slovenský");
        languages.add("Tagalog");
        languages.add("Український");
        languages.add("ελληνικά");
        languages.add("עברית");
        languages.add("Eesti");
    }


    /**
     * A plain-text send intent carrying the recipient, plus a subject and body from string
     * resources. createChooser asks which app to use each time, under a title taken from
     * resources.
     */
    private void sendVolunteerEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, RECIPIENTS);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.volunteer_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.volunteer_email_text));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.volunteer_email_client)));
    }

    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> implements View.OnClickListener {

        /**
         * Held by reference, not copied, so later changes to the activity's list show once the
         * adapter is notified.
         */
        private ArrayList<String> languages;

        public LanguageAdapter(ArrayList<String> languages) {
            this.languages = languages;
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflating against the parent with attachToRoot false applies the row's layout params
            // but leaves attaching the view to the RecyclerView.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_language, viewGroup, false);
            return new LanguageViewHolder(view);
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder {

            public TextView languageText;

            public LanguageViewHolder(View itemView) {
                super(itemView);
                languageText = (TextView) itemView.findViewById(R.id.textview_language);
            }
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder languageViewHolder, int position) {
            // Holders are reused across positions, so any per-row state added later must be set
            // again here for every bind.
            languageViewHolder.languageText.setText(languages.get(position));
        }

        @Override
        public int getItemCount() {
            // The row count is the list size, so an empty list shows no rows.
            return languages.size();
        }

        @Override
        public void onClick(View v) {

        }
    }
}
