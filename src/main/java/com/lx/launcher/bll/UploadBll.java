/*
 * Posts files and a parameter string through BllObject.PostFiles and reads the reply. The
 * resultinfo tag's attribute at index 1 goes into result. A theme tag starts a ThemeDetail, whose
 * fields are filled from the child tags that follow it.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.net.UHttp;
import com.lx.launcher.setting.bean.ThemeDetail;
import com.lx.launcher.util.Utils;

public class UploadBll extends BllXmlPull {
	
	private static final long serialVersionUID = -2302163157140290283L;
	
	public String result="";
	public ThemeDetail mTheme;
	/**
	 * The post uses a fresh UploadBll, not this one, so result and mTheme must be read from the
	 * returned object; this instance only gets its language set.
	 */
	public UploadBll getInfo(Context context,String url,String param,String[] files,UHttp.OnPostedListener listener){
		mLanguage = Utils.getLanguage(context);
		return (UploadBll) BllObject.PostFiles(new UploadBll(), context, url,param,files,listener);
	}
	@Override
	public boolean isEmpty() {
		// Always false, so a reply with no resultinfo or theme tag still counts as filled, and
		// result then stays empty.
		return false;
	}
	@Override
	public void startTag(String name) throws Exception {
		// The base handling runs for every tag before the checks below.
		super.startTag(name);
		if("resultinfo".equals(name)){
			if(getAttributeCount()>0)
			result = getAttributeValue(1);
		}else if("theme".equals(name)){
			// Each theme tag replaces any earlier ThemeDetail.
			mTheme = new ThemeDetail();
		}else if("filesize".equals(name)){
			// Theme fields are set only after a theme tag has opened; before that, these tags are
			// ignored.
			if(mTheme!=null)
			mTheme.fileSize = getTextInt();
		}else if("vsname".equals(name)){
			if(mTheme!=null)
			mTheme.version = getText();
		}else if("downurl".equals(name)){
			if(mTheme!=null)
			mTheme.downurl = getText();
		}else if("partimg".equals(name)){
			if(mTheme!=null)
			mTheme.screenUrl = getText();
		}else if("actpartimg".equals(name)){
			if(mTheme!=null)
			mTheme.actScreenurl = getText();
		}else if("fullimg".equals(name)){
			if(mTheme!=null)
			mTheme.fullscreenurl = getText();
		}else if("actfullimg".equals(name)){
			if(mTheme!=null)
			mTheme.actFullscreenurl = getText();
		}else if("wallimg".equals(name)){
			if(mTheme!=null)
			mTheme.paperurl = getText();
		}else if("actwallimg".equals(name)){
			if(mTheme!=null)
			mTheme.actpaperurl = getText();
		}else if("lockimg".equals(name)){
			if(mTheme!=null)
			mTheme.lockUrl = getText();
		}else if("actlockimg".equals(name)){
			if(mTheme!=null)
			mTheme.actlockurl = getText();
		}else if("cellcount".equals(name)){
			if(mTheme!=null)
				mTheme.cellCount = getTextInt();
		}else if("partsize".equals(name)){
			if(mTheme!=null)
				mTheme.partSize = getTextInt();
		}else if("fullsize".equals(name)){
			if(mTheme!=null)
				mTheme.fullSize = getTextInt();
		}else if("wallsize".equals(name)){
			if(mTheme!=null)
				mTheme.wallSize = getTextInt();
		}else if("locksize".equals(name)){
			if(mTheme!=null)
				mTheme.lockSize = getTextInt();
		}else if("icons".equals(name)){
			if(mTheme!=null)
		    mTheme.icons = getText();
		}
	}
}
