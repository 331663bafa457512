/*
 * Builds the about page: it shows the app version with a build suffix, styles five contact links
 * as underlined text with click handlers, and reacts to one network result by refreshing the
 * launcher. The version and help listeners are created once in the constructor, while initData
 * creates a fresh listener for each link every time it runs. onCreate runs injection so the
 * annotated fields are filled before later callbacks. A successful request 44 whose data is true
 * walks from the service locator to the launcher controller and calls refresh, stopping quietly at
 * any step that yields null.
 */
package com.lansavik.module.setting.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.inject.core.Injector;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.inject.core.NamedInject;
import com.lansavik.module.setting.IdRes;
import com.lansavik.module.setting.LayoutRes;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.download.DownloadService;
import com.lansavik.modules.launcher.LauncherService;
import com.lansavik.modules.launcher.control.LauncherController;

import org.apache.http.HttpStatus;

import com.lansavik.general.AppUtils;
import com.lansavik.entry.listener.EntryClickListener;

public class AboutUsFragment extends BaseWpFragment {

    /**
     * Set by the Injector.inject call in onCreate, matched by the name in the annotation; null
     * before that call.
     */
    @NamedInject(name = "api")
    ApiClient apiService;
    @NamedInject(name = "download")
    DownloadService downloadService;
    private View.OnClickListener versionClickListener;
    private View.OnClickListener helpClickListener;

    public AboutUsFragment() {
        super();
        this.versionClickListener = new EntryClickListener();
        // The help listener is given this fragment so it can call back into it when the header
        // image is tapped.
        this.helpClickListener = new AboutHelpClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_aboutus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    protected void initData() {
        View headView = this.findView(IdRes.image_data_head);
        if (headView != null) {
            headView.setOnClickListener(this.helpClickListener);
        }

        TextView versionText = (TextView) this.findView(IdRes.version);
        // The suffix is a fixed build tag plus the integer meta value "xinyi_id" read by
        // AppUtils.getMetaInt, defaulting to 1000; with version name 2.0 and no such entry the
        // text ends in "2.0(..._1000)".
        String versionCode = AppUtils.getVersionName(this.getActivity()) + "(20150324_" + AppUtils.getMetaInt(this.getWpActivity(), "xinyi_id", 1000) + ")";
        versionText.setText("WP8桌面客户端 " + versionCode);
        versionText.setOnClickListener(this.versionClickListener);

        TextView emailText = (TextView) this.findView(IdRes.setting_text_email);
        // setFlags replaces the whole paint flag set with only the underline flag, so
        // anti-aliasing is switched back on in the next line; without it the link text loses
        // smoothing. The same pair repeats for every link below.
        emailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        emailText.getPaint().setAntiAlias(true);
        emailText.setOnClickListener(new AboutEmailClickListener(this));

        TextView bbsText = (TextView) this.findView(IdRes.setting_text_bbs);
        bbsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bbsText.getPaint().setAntiAlias(true);
        bbsText.setOnClickListener(new AboutBbsClickListener(this));

        TextView weixinText = (TextView) this.findView(IdRes.setting_text_weixin);
        weixinText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        weixinText.getPaint().setAntiAlias(true);
        weixinText.setOnClickListener(new AboutWeixinClickListener(this));

        TextView weiboText = (TextView) this.findView(IdRes.setting_text_weibo);
        weiboText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        weiboText.getPaint().setAntiAlias(true);
        weiboText.setOnClickListener(new AboutWeiboClickListener(this));

        TextView tiebaText = (TextView) this.findView(IdRes.setting_text_tieba);
        tiebaText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tiebaText.getPaint().setAntiAlias(true);
        tiebaText.setOnClickListener(new AboutTiebaClickListener(this));
    }

    @Override
    public void onLineResult(int requestId, int statusCode, HttpResponse2 response) {
        // Any other request id, or any status other than HTTP 200, is ignored.
        if(requestId != 44 || statusCode != HttpStatus.SC_OK) {
            return;
        }

        // Both the API envelope and its boolean payload must report success before the launcher is
        // touched.
        boolean success = ApiResponseUtils.isSuccess(response) && ((boolean) response.getData());
        if(!success) {
            return;
        }

        // The module lookup and the controller lookup can each yield null; the method then returns
        // without refreshing.
        LauncherService launcher = ServiceLocator.getModule("launcher", LauncherService.class);
        if(launcher == null) {
            return;
        }

        LauncherController controller = launcher.getLauncherController(this.getActivity());
        if(controller == null) {
            return;
        }

        controller.refresh();
    }
}
