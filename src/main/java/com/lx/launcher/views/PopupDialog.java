/*
 * Builds, entirely in code, a black dialog without a window title that shows a single-line title,
 * a scrolling message and up to two buttons beneath them. The constructor creates every view and
 * sizes the window, but the layout is only attached in onStart, so the setters can fill the views
 * before the dialog is shown. Each setter returns the dialog so calls can be chained, and a button
 * stays hidden until its setter gives it a text and a listener.
 */
package com.lx.launcher.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.util.Share;

public class PopupDialog extends Dialog {

		private Context mContext = null;
		private LinearLayout mainLayout = null;
		private TextView title = null;
		private TextView msg = null;
		private Button ok = null;
		private Button cancel = null;
	
		public PopupDialog(Context context) {
			this(context, R.style.dialog);
		}

		public PopupDialog(Context context, int theme) {
			super(context, theme);
			mContext = context;
			initView();
			// The window spans the full screen width, is only as tall as its content, and sits
			// against the top of the screen.
			getWindow().setLayout(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			getWindow().setGravity(Gravity.TOP);
			// Back dismisses the dialog, but a touch outside it does not.
			setCancelable(true);
			setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onStart() {
			super.onStart();
			// The layout built in initView is attached here rather than in the constructor.
			setContentView(mainLayout);
		}

		private void initView() {
			// The title feature must be requested before any content view is set, which is why
			// this comes first and the content waits until onStart.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			mainLayout = new LinearLayout(mContext);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			mainLayout.setBackgroundColor(Color.BLACK);
			mainLayout.setPadding(10, 10, 10, 10);
			
			title = new TextView(mContext);
			title.setTextSize(16);
			title.setTextColor(Color.WHITE);
			title.setSingleLine(true);
			title.setEllipsize(TextUtils.TruncateAt.END);
			title.setMinWidth(Share.screenWidth);
			msg = new TextView(mContext);
			msg.setTextSize(14);
			msg.setTextColor(Color.WHITE);
			msg.setSingleLine(false);
			// Wrapping the message in a ScrollView, which gets weight 1 below, lets a long message
			// scroll while the title and buttons stay in view.
			ScrollView scrollView = new ScrollView(mContext);
			scrollView.addView(msg);
			scrollView.setVerticalScrollBarEnabled(false);
			
			LinearLayout btnLayout = new LinearLayout(mContext);
			btnLayout.setOrientation(LinearLayout.HORIZONTAL);
			btnLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			btnLayout.setGravity(Gravity.CENTER);
			
			ok = new Button(mContext);
			ok.setTextSize(12);
			ok.setTextColor(Color.WHITE);
			ok.setBackgroundResource(R.drawable.bg_header_stroke);
			ok.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			ok.setVisibility(View.GONE);
			cancel = new Button(mContext);
			cancel.setTextSize(12);
			cancel.setTextColor(Color.WHITE);
			cancel.setBackgroundResource(R.drawable.bg_header_stroke);
			cancel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			cancel.setVisibility(View.GONE);
			
			// Both buttons share these params. With weight 1 each, two visible buttons split the
			// row equally, and a single visible button stretches across the row less its 20-pixel
			// side margins.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(20, 10, 20, 10);
			btnLayout.addView(ok, lp);
			btnLayout.addView(cancel, lp);

			mainLayout.addView(title,new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			mainLayout.addView(scrollView, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1));
			mainLayout.addView(btnLayout, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		
		public PopupDialog setTitle(String str){
			title.setText(str);
			return this;
		}
		
		public PopupDialog setMsg(String str){
			msg.setText(str);
			return this;
		}
		
		public PopupDialog setOkButton(String str,final android.view.View.OnClickListener listener){
			ok.setText(str);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, so the listener does not
					// have to close it.
					dismiss();
					listener.onClick(v);
				}
			});
			ok.setVisibility(View.VISIBLE);
			return this;
		}
		
		public PopupDialog setCancelButton(String str,final android.view.View.OnClickListener listener){
			cancel.setText(str);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In the same order as the OK button, the dialog is dismissed first and then
					// the caller's listener gets the clicked button.
					dismiss();
					listener.onClick(v);
				}
			});
			cancel.setVisibility(View.VISIBLE);
			return this;
		}
		
	}
