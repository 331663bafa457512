/*
 * Lists apps from AppRepository.loadApps in a RecyclerView and returns the one the user taps.
 * setupViews builds an empty adapter and shows a count of 0. When the promise from onCreate
 * resolves, it fills the adapter and updates the count. Tapping an app reaches onAppSelected
 * through AppListAdapter, which puts the app in the result intent and closes the activity.
 */
package com.lansavik.module.multiaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.majorui.MajorActivity;
import com.lansavik.module.multiaccount.R;
import com.lansavik.module.multiaccount.adapter.AppListAdapter;
import com.lansavik.module.multiaccount.models.AppModel;
import com.lansavik.module.multiaccount.models.AppRepository;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * @ClassName: ListAppActivity
 * @Description: 应用列表页面
 */
public class ListAppActivity extends MajorActivity implements AppListAdapter.OnAppSelectListener{

	
	private AppListAdapter appAdapter;
	private TextView countText;
	private RecyclerView recyclerView;
	private AppRepository appLoader;
	private ImageView backButton;
	@Override
	protected void setupViews() {
		// The adapter starts with an empty list so the screen can show before loading finishes.
		ArrayList<AppModel> appModels = new ArrayList<AppModel>();
		setContentView(R.layout.multiaccount_activity_listapp);
		countText = (TextView) findViewById(R.id.textview_count);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview_app);
		backButton = (ImageView) findViewById(R.id.imageview_back);
		countText.setText(getResources().getString(R.string.all_app, 0));
		appAdapter = new AppListAdapter(appModels, this);
		recyclerView.setAdapter(appAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_add);
		appLoader = new AppRepository(getBaseContext());
		// The done callback replaces the adapter's apps and shows their count. The fail callback
		// does nothing, so on failure the list stays empty with a count of 0.
		appLoader.loadApps(getBaseContext()).done(new DoneCallback<List<AppModel>>() {
			@Override
			public void onDone(List<AppModel> result) {
				appAdapter.setApps(result);
				countText.setText(getResources().getString(R.string.all_app, result.size()));
			}
		}).fail(new FailCallback<Throwable>() {
			@Override
			public void onFail(Throwable e) {

			}
		});
	}
	@Override
	public void onAppSelected(AppModel app) {
		Intent intent = new Intent();
		// The caller reads the chosen app back under this extra key from the RESULT_OK intent.
		intent.putExtra("com.lansavik.multiaccount.EXTRA_APP_MODEL", app);
		setResult(RESULT_OK, intent);
		finish();
	}
}
