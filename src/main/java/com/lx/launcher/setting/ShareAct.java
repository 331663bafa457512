/*
 * Shows the invite screen: onCreate picks a layout by region, and initViews wires the buttons to
 * one shared click listener, shows the invite count stored in AdCache and starts a share-URL
 * request whose result goes to shareCallback. showInviteCount renders the count with the number in
 * red, clears ads through AdManager once the count reaches 10, and stores the count back, so it
 * can be called again later with a new count.
 */
package com.lx.launcher.setting;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lx.launcher.AnallApp;
import com.lx.launcher.NoSearchAct;
import com.lx.launcher.R;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.http.AdLoadCallback;
import com.lx.launcher.net.ShareUrlRequest;
import com.lx.launcher.async.AdManager;

public class ShareAct extends NoSearchAct {
	private Button buyButton = null;
	private int region = 0;

	private Button shareButton = null;

	private TextView friendText = null;
	private AdCache prefs = null;

	private View.OnClickListener clickListener = new ShareClickListener(this);

	private AdLoadCallback shareCallback = new ShareUrlCallback(this);

	private void initViews() {
		buyButton = (Button) this.findViewById(R.id.btn_buy);
		shareButton = (Button) this.findViewById(R.id.btn_share);

		friendText = (TextView) this.findViewById(R.id.tv_friend);

		// The buy button is looked up by id and may be absent from the chosen layout, so it is
		// wired only when it is found.
		if (buyButton != null) {
			buyButton.setOnClickListener(clickListener);
		}

		shareButton.setOnClickListener(clickListener);

		prefs = new AdCache(this);

		int count = prefs.getInviteCount();

		this.showInviteCount(count);

		this.requestShareUrl();

	}

	String packageName;

	String pendingText;

	final void requestShareUrl() {
		packageName = "com.lx.launcher8pro2";
		new ShareUrlRequest(this).setUrl("http://api.launcher.example/wp8/ShareUrl.aspx").setParams("")
				.setListener(shareCallback).start();
	}

	final void showInviteCount(int count) {
		String str = String.valueOf(count);
		String text = String.format(getString(R.string.share_invite), str);
		SpannableString builder = new SpannableString(text);
		// Colours the first place the number appears in the formatted text; for count 12, the two
		// characters "12" turn red.
		int index = text.indexOf(str);
		builder.setSpan(new ForegroundColorSpan(Color.RED), index, index
				+ str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		friendText.setText(builder);

		if (count >= 10) {
			AdManager.getInstance().clearAds(this);
		}

		prefs.setInviteCount(count);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		this.region = AnallApp.getInstance().getRegion();

		// Region 1 gets its own layout; any other value uses the default one.
		if (this.region == 1) {
			this.setContentView(R.layout.act_share_cn);
		} else {
			this.setContentView(R.layout.act_share);
		}

		this.initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

}
