/*
 * Fetches search engine data through the SearchEngineBll singleton and passes it to an
 * OnLoadingOverListener. The setters return this, so they can be chained before the task runs.
 * doInBackground saves the result in mEngineBll for onPostExecute.
 */
package com.lx.launcher.task;

import android.content.Context;

import com.app.common.bll.CResult;
import com.lx.launcher.bll.SearchEngineBll;

public class SearchEngineTask extends BaseTask{

	private String mUrl,mParams;
	private OnLoadingOverListener mListener;
	private SearchEngineBll mEngineBll;
	public SearchEngineTask(Context context) {
		super(context);
	}

	@Override
	protected String doInBackground(String... params) {
		mEngineBll= SearchEngineBll.getInstance().getInfo(mContext, mUrl,mParams,1);
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Null results, and results that CResult.isSuccess rejects, are dropped without calling
		// the listener.
		if(mEngineBll!=null&&CResult.isSuccess(mContext, mEngineBll.mResult)){
			if(mListener!=null){
				mListener.onLoadingOver(mEngineBll);
			}
		}
	}
	
	public SearchEngineTask setUrl(String url){
		this.mUrl=url;
		return this;
	}

	public SearchEngineTask setParams(String params){
		this.mParams=params;
		return this;
	}
	
	public SearchEngineTask setOnLoadingOverListener(OnLoadingOverListener listener){
		mListener=listener;
		return this;
	}
}
