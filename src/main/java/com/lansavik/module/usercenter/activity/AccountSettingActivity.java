/*
 * Shows and edits the signed-in user's account page: avatar, nickname, email and login type, plus
 * a sign-out menu item. The user comes from the launching intent's "user_info" extra, read in
 * isSupported, or else is loaded in onCreate; in both cases syncUserInfo then compares the
 * server's email with it and updateUserViews fills the views. Tapping the avatar opens a chooser
 * dialog, and its gallery or camera pick goes to onImageChosen, which turns the path into a File.
 * uploadAvatar posts that file through uploadImage and then asks the user API to set the returned
 * file id. The reply lands in onLineResult or onLineError, which swap the avatar, broadcast the
 * changed user and close the progress dialog opened before the upload.
 */
package com.lansavik.module.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.module.usercenter.models.UploadResult;
import com.lansavik.module.usercenter.plugin.UserLogout;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.client.ApiSchedulers;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.imagechoose.ChosenImage;
import com.lansavik.modules.imagechoose.ImageChooser;
import com.lansavik.modules.user.event.UserEvent;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.modules.user.model.UserInfoData;

import com.jakewharton.rxbinding.view.RxView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import z.hol.gq.GsonQuick;
import z.hol.net.http.HttpDataFetch;

public class AccountSettingActivity extends AbsUserCenterActivity {
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView accountView;

    private TextView platformView;

    private WpProgressDialog progressDialog;

    /**
     * Filled by ServiceLocator.inject in onCreate under the "ImageChoose" key; the pickers in
     * showPhotoChooser and onActivityResult both go through it.
     */
    @Bind("ImageChoose")
    ImageChooser imageChooser;

    /**
     * Carries the upload reply from uploadAvatar to the later onLineResult callback, which reads
     * avatarUrl from it to show and store the new avatar.
     */
    private UploadResult uploadResult;

    /**
     * Copies the optional "user_info" extra into currentUser so onCreate can skip loading the
     * user; it returns true whether or not the extra is present.
     */
    @Override
    protected boolean isSupported() {
        Intent intent = getIntent();
        if(null != intent){
            Serializable serializable = intent.getSerializableExtra("user_info");
            if(serializable != null){
                currentUser = (UserInfo2) serializable;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.uc_account_setting));
        // Fills the @Bind fields, such as imageChooser, before any view or picker code needs them.
        ServiceLocator.inject(this);

        // With no user from the intent, the stored user is loaded first, and the sync and view
        // refresh wait for it in onNext.
        if(currentUser == null) {
            UserInfoLoader.getInstance().load(this)
                    .subscribe(new ResultSubscriber<UserInfo2>() {
                        @Override
                        public void onNext(UserInfo2 userInfo) {
                            currentUser = userInfo;
                            syncUserInfo(hostActivity, currentUser);
                            updateUserViews();
                        }
                    });
        } else {
            syncUserInfo(this, currentUser);
            updateUserViews();
        }
    }

    // Takes the email from the server, saves the user when it changed and refreshes the views
    private void syncUserInfo(Context context, final UserInfo2 user) {
        // Only the application context is handed to saveUserInfo inside the map step.
        final Context appContext = context.getApplicationContext();
        SubjectApi.getInstance().getUserInfo()
                .compose(ApiSchedulers.getScheduler())
                .map(new Func1<UserInfoData, Boolean>() {
                    @Override
                    public Boolean call(UserInfoData data) {
                        if(user == null) {
                            return false;
                        }

                        boolean changed = false;
                        if(!TextUtils.equals(user.email, data.email)) {
                            user.email = data.email;
                            changed = true;
                        }

                        if(!changed) {
                            return false;
                        }

                        UserInfoLoader.getInstance().saveUserInfo(appContext, user);
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Boolean>() {

                    @Override
                    public void onNext(Boolean result) {
                        // True means the email changed and was saved, so the views are redrawn;
                        // otherwise nothing is done.
                        if(result) {
                            updateUserViews();
                        }
                    }
                });
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The layout is set here, so every findView below depends on this call coming first.
        setContentView(R.layout.layout_account_setting);
        avatarView = (ImageView) findView(R.id.iv_head);
        if(avatarView != null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoChooser();
                }
            });
        }
        nickNameView = (TextView) findView(R.id.tv_nick_name);
        if(nickNameView != null) {
            nickNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountSettingActivity.this, ModifyUserNameActivity.class);
                    startActivity(intent);
                }
            });
        }
        accountView = (TextView) findView(R.id.tv_account);
        ((View)accountView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, ModifyEmailActivity.class);
                startActivity(intent);
            }
        });
        platformView = (TextView)findView(R.id.tv_platform);

        View line1 = findView(R.id.line1);
        View line2 = findView(R.id.line2);
        View line3 = findView(R.id.line3);
        View line4 = findView(R.id.line4);

        // The four divider lines are tinted with secondaryTextColor.
        line1.setBackgroundColor(secondaryTextColor);
        line2.setBackgroundColor(secondaryTextColor);
        line3.setBackgroundColor(secondaryTextColor);
        line4.setBackgroundColor(secondaryTextColor);
    }

    @Override
    public void onLineResult(int what, int statusCode, HttpResponse2 response) {
        switch (what) {
            // Case 33 handles the avatar-update reply. On success with a known user it shows the
            // uploaded URL, stores it and closes the progress dialog; otherwise it closes the
            // dialog and toasts the failure.
            case 33:
                if(ApiResponseUtils.isSuccess(response) && currentUser != null) {
                    if(avatarView != null) {
                        if (currentUser.getAvatarUrl() != null) {
                            // The old URL is evicted from Picasso's cache first, so the same URL
                            // is fetched again instead of being served from memory.
                            Picasso.with(this).invalidate(currentUser.getAvatarUrl());
                        }
                        loadAvatarOnUiThread(avatarView, uploadResult.avatarUrl, smallAvatarSize);
                    }
                    // The URL is set before postLoginChanged and notifyUserChanged, so both pass
                    // on the user with the new avatar.
                    currentUser.setAvatarUrl(uploadResult.avatarUrl);
                    postLoginChanged(currentUser);
                    notifyUserChanged(currentUser);
                    dismissProgress();
                } else {
                    showToastRes(R.string.uc_modify_avatar_failed);
                    dismissProgress();
                }
                break;
        }
    }

    @Override
    public void onLineError(int what, int statusCode, HttpResponse2 response, Throwable ex) {
        switch (what) {
            // Only request code 33 reacts to errors here; errors for other codes are ignored by
            // this activity.
            case 33:
                dismissProgress();
                showToastRes(R.string.uc_modify_avatar_failed);
                break;
        }
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_sign_out, menu);
        return super.onCreateWpMenu(menu, menuInflater);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        // Logs out, then starts UserCenterActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears any
        // activities stacked above an existing instance of it, and finishes this page.
        if (item.getItemId() == R.id.menu_sign_out) {
            new UserLogout().logout(this);
            Intent intent = new Intent(this, UserCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return super.onWpItemSelected(item);
    }

    /**
     * Handles user events from the Otto bus. The event's user always replaces currentUser, the
     * nickname is redrawn only for type 101, and the email line is redrawn for every event,
     * showing the "none" string when the email is empty.
     */
    @Subscribe
    public void onUserInfoChanged(UserEvent event) {
        if(event != null) {
            int type = event.type;
            currentUser = event.user;
            if(type == 101) {
                if(nickNameView != null) {
                    nickNameView.setText(currentUser.getNickName());
                }
            }

            accountView.setText(TextUtils.isEmpty(currentUser.email)?getString(R.string.none):currentUser.email);
        }
    }

    private void updateUserViews(){
        // A null user maps to an empty avatar URL for loadAvatar.
        String avatarUrl = currentUser == null ? "" :currentUser.getAvatarUrl();
        loadAvatar(avatarView, avatarUrl, smallAvatarSize);
        nickNameView.setText(currentUser.getNickName());
        if(accountView != null) {
            accountView.setText(TextUtils.isEmpty(currentUser.email)?getString(R.string.none):currentUser.email);
        }
        if(platformView != null) {
            // The login type number is turned into a label by getLoginTypeName.
            platformView.setText(getLoginTypeName(currentUser.loginType));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result on to the injected chooser so it can see what its launched
        // pickers returned.
        if (imageChooser != null) {
            imageChooser.handleResult(requestCode, resultCode, data);
        }
    }

    /**
     * Works in two steps. uploadImage posts the file and parses the server's UploadResult, then
     * the user API is asked to set the returned fileId, with the reply arriving in onLineResult. A
     * missing file only logs and returns. No API service, a null result, an empty avatarUrl or an
     * empty fileId each close the progress dialog and toast the failure.
     */
    protected void uploadAvatar(File file, String userId) {
        if (!file.exists()) {
            Log.e("usercenter", "file not exists");
            return;
        }

        // showProgress and dismissProgress post their work to the UI thread, so they work from
        // whichever thread calls uploadAvatar.
        showProgress(getString(R.string.uc_being_modified));
        // uploadImage returns only after the whole HTTP exchange finishes, because client.execute
        // is a synchronous call.
        uploadResult = uploadImage(file);
        if (apiService == null || uploadResult == null || TextUtils.isEmpty(uploadResult.avatarUrl)) {
            dismissProgress();
            showToastRes(R.string.uc_modify_avatar_failed);
            return;
        }

        ApiClient userApi = apiService.getUserApi();
        if (!TextUtils.isEmpty(uploadResult.fileId)) {
            userApi.updateAvatar(userId, uploadResult.fileId, getLineTask());
        } else {
            dismissProgress();
            showToastRes(R.string.uc_modify_avatar_failed);
        }
    }

    /**
     * Sends a multipart form with a "Filename" text part and a "Filedata" stream part, both named
     * android_upload.png whatever the real file is called. Only a 200 response is read, as UTF-8
     * JSON into UploadResult. Any other status, a null parse result or an IOException during the
     * exchange returns null.
     */
    protected UploadResult uploadImage(File file) {
        HttpClient client = HttpDataFetch.getNewHttpClient();
        HttpPost post = new HttpPost(HttpLineClient.resolve("https://passport.example/UploadImage.axd"));
        FileInputStream fis = null;
        MultipartEntity entity = new MultipartEntity();
        try {
            fis = new FileInputStream(file);
            entity.addPart("Filename", new StringBody("android_upload.png"));
            entity.addPart("Filedata", new InputStreamBody(fis, "android_upload.png"));
        } catch (IOException e) {
            // On I/O failure this returns null; the caller then toasts and dismisses the progress.
            e.printStackTrace();
            return null;
        }
        post.setEntity(entity);

        HttpResponse response;
        try {
            response = client.execute(post);
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                UploadResult result = GsonQuick.toObject(json, UploadResult.class);
                if(result != null){
                    return result;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Types 0 to 5 map to platform-name string resources, and 20 uses the user's own third-party
     * name. Any other value, such as 7, keeps the literal default label.
     */
    private String getLoginTypeName(int loginType) {
        String typeName = "WP8";
        switch (loginType) {
        case 0:
            typeName = getString(R.string.usercenter_login_qq);
            break;
        case 1:
            typeName = getString(R.string.usercenter_login_weibo);
            break;
        case 2:
            typeName = getString(R.string.usercenter_login_wechat);
            break;
        case 3:
            typeName = getString(R.string.usercenter_login_facebook);
            break;
        case 4:
            typeName = getString(R.string.usercenter_login_twitter);
            break;
        case 5:
            typeName = getString(R.string.usercenter_login_google);
            break;
        case 20:
            typeName = currentUser.getThirdPartyName();
            break;
        }
        return typeName;
    }

    /**
     * Builds a full-width dialog with a gallery entry and a camera entry; tapping its background
     * only dismisses it.
     */
    private void showPhotoChooser(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_select_photo);
        View localPhotoView = dialog.findViewById(R.id.tv_local_photo);
        View emptyView = dialog.findViewById(R.id.black_bg);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // throttleFirst keeps the first tap in each one-second window, so a double tap opens one
        // picker. The dialog closes before flatMap switches to the picker observable for an
        // avatarSize-by-avatarSize image.
        RxView.clicks(localPhotoView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        dialog.dismiss();
                    }
                })
                .flatMap(new Func1<Void, Observable<ChosenImage>>() {
                    @Override
                    public Observable<ChosenImage> call(Void aVoid) {
                        return imageChooser.getPicker(hostActivity)
                                .pickFromGallery(avatarSize, avatarSize);
                    }
                }).subscribe(new ApiSubscriber<ChosenImage>() {

            @Override
            public void onNext(ChosenImage choice) {
                onImageChosen ( choice );
            }
        });

        // The camera entry uses the same throttle, dismiss and switch chain as the gallery one,
        // but through takePhoto.
        RxView.clicks(dialog.findViewById(R.id.tv_take_photo))
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        dialog.dismiss();
                    }
                })
                .flatMap(new Func1<Void, Observable<ChosenImage>>() {
                    @Override
                    public Observable<ChosenImage> call(Void aVoid) {
                        return imageChooser.getPicker(hostActivity)
                                .takePhoto(avatarSize, avatarSize);
                    }
                })
                .subscribe(new ApiSubscriber<ChosenImage>() {
                    @Override
                    public void onNext(ChosenImage choice) {
                        onImageChosen ( choice );
                    }
                });
        dialog.show();
        // After show(), the window's layout width is set to the screen width in pixels, stretching
        // the dialog edge to edge.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        dialog.getWindow().setAttributes(lp);
    }

    public void onImageChosen(ChosenImage choice){
        if(choice != null) {
            String path = choice.getPath();
            if(!TextUtils.isEmpty(path)) {
                Uri uri;
                if(path.startsWith("file://") || path.startsWith("content://")) {
                    uri = Uri.parse(path);
                } else {
                    uri = Uri.fromFile(new File(path));
                }
                // Content links are copied into the cache, because uploadAvatar needs a real File;
                // file links are used in place through their path.
                File file = "content".equals(uri.getScheme()) ? copyContentToCache(uri) : new File(uri.getPath());
                uploadAvatar(file, currentUser.getUserId());
            }
        }
    }

    // Copies the content behind a content-scheme link into the cache so it can be uploaded as a file
    private File copyContentToCache(Uri uri) {
        // A fixed name means each copy overwrites the previous one, and the delete clears any
        // stale copy before writing.
        File out = new File(getCacheDir(), "avatar_upload.png");
        out.delete();
        boolean copied = false;
        InputStream in = null;
        FileOutputStream os = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in != null) {
                os = new FileOutputStream(out);
                // Copies in 8192-byte chunks until read returns -1 at end of stream.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
                copied = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            try { if (in != null) in.close(); } catch (IOException ignored) { }
            try { if (os != null) os.close(); } catch (IOException ignored) { }
        }
        // A failed or empty-stream copy removes the file, so uploadAvatar later finds it missing,
        // logs and stops.
        if (!copied) {
            out.delete();
        }
        return out;
    }

    /**
     * Shows one shared WpProgressDialog, created on first use on the UI thread, with the new
     * message each time; the user can cancel it.
     */
    public void showProgress(final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new WpProgressDialog(AccountSettingActivity.this);
                }
                progressDialog.setMessage(message)
                        .build()
                        .setCancelable(true);

                progressDialog.show();
            }
        });
    }
    /**
     * Does nothing when no dialog was ever created.
     */
    public void dismissProgress(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
