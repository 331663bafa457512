/*
 * Fragment base that looks up its host as a BaseWpActivity and forwards title changes, network
 * dialogs and URL opening to it.
 */
package com.lansavik.baseui.ui.wp8;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.BaseMenuActivity;
import com.lansavik.baseui.app.BaseMenuFragment;

public abstract class BaseWpFragment extends BaseMenuFragment {
	
	@Override
	public BaseMenuActivity getHostActivity() {
		return getWpActivity();
	}
	
	public BaseWpActivity getWpActivity(){
		BaseWpActivity activity = null;
		FragmentActivity host = getActivity();
		if(host instanceof BaseWpActivity){
			activity = (BaseWpActivity)host;
		}else if(host != null){
			Logger.get().d("挂载的activity不是WpActivity");
			// When the host is not a BaseWpActivity, falls back to the parent class's host lookup
			// and casts that result; a detached fragment returns null.
			activity = (BaseWpActivity)super.getHostActivity();
		}
		return activity;
	}
	
	public void setWpTitle(CharSequence title){
		BaseWpActivity activity = getWpActivity();
		if(activity != null){
			activity.setTitle(title);
		}
	}
	
	public boolean popNetworkDialogFor(int resId){
		return popNetworkDialog(getString(resId));
	}
	
	public boolean popNetworkDialog(CharSequence errMsg){
		// Needs an attached host, since getWpActivity returns null otherwise.
		return getWpActivity().showNetworkErrorDialog(errMsg);
	}
	
	public void openUrl(String url){
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setData(Uri.parse(url));
		try {
			startActivity(it);
		} catch (Exception e) {
			// When no activity can handle the URL, the network check runs first; the toast shows
			// only when it returns true, meaning the network is connected and no dialog appeared.
			if(popNetworkDialog("未找到浏览器!")){
				Toast.makeText(getActivity(), "未找到浏览器!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
