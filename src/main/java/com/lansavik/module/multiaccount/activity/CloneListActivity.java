/*
 * Shows the clones of the second user from AppRepository, with their count. It reloads the list
 * and count after each add or delete. The picker is started for a result, and the AppModel it
 * returns is installed through addApp. Taps launch a clone, and a long press asks before removing
 * one.
 */
package com.lansavik.module.multiaccount.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.majorui.MajorActivity;
import com.lansavik.module.multiaccount.R;
import com.lansavik.module.multiaccount.adapter.AppListAdapter;
import com.lansavik.module.multiaccount.models.AppModel;
import com.lansavik.module.multiaccount.models.AppRepository;

import java.util.List;

/**
 * The module's main screen: the added apps (clones). A tap starts a clone, a long press offers to
 * delete it; "Add apps" opens the app picker (ListAppActivity) and adds the app it hands back.
 */
public class CloneListActivity extends MajorActivity
        implements AppListAdapter.OnAppSelectListener, AppListAdapter.OnAppLongPressListener {

    /**
     * Tags the picker request so that onActivityResult handles only its result.
     */
    private static final int REQUEST_ADD_APP = 1;

    private AppRepository repository;
    private AppListAdapter appAdapter;
    private TextView countText;

    @Override
    protected void setupViews() {
        setContentView(R.layout.multiaccount_activity_main);
        countText = (TextView) findViewById(R.id.textview_count);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_app);
        // The adapter starts with no list, which it counts as 0 rows. Passing this activity also
        // gives the rows long-press handling, because it implements OnAppLongPressListener.
        appAdapter = new AppListAdapter(null, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(appAdapter);
        findViewById(R.id.add_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CloneListActivity.this, ListAppActivity.class), REQUEST_ADD_APP);
            }
        });
        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CloneListActivity.this, FaqActivity.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.multiaccount_module_name);
        // showClones needs appAdapter and countText, so setupViews must have run before this
        // point.
        repository = new AppRepository(this);
        showClones();
    }

    private void showClones() {
        List<AppModel> clones = repository.loadClones();
        appAdapter.setApps(clones);
        countText.setText(getString(R.string.multiaccount_clones, clones.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, leaves the list untouched.
        if (requestCode == REQUEST_ADD_APP && resultCode == RESULT_OK && data != null) {
            // A missing extra yields null, which addApp rejects like any other bad pick.
            AppModel app = (AppModel) data.getSerializableExtra("com.lansavik.multiaccount.EXTRA_APP_MODEL");
            try {
                repository.addApp(app);
            } catch (IllegalArgumentException e) {
                showToast(getString(R.string.select_app_first));
            }
            // Reloads after either outcome, so the list and count follow what the engine holds.
            showClones();
        }
    }

    @Override
    public void onAppSelected(AppModel app) {
        repository.launchClone(app);
    }

    @Override
    public void onAppLongPressed(final AppModel app) {
        // The clone is deleted only after the user confirms, and cancel does nothing.
        new WpDialog.WpDialogBuilder(this)
                .setMessage(getString(R.string.multiaccount_delete_clone, app.appName))
                .setPositiveButton(R.string.multiaccount_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The clone is removed first, then the list is reloaded so the row and
                        // count drop it.
                        repository.removeClone(app);
                        showClones();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
