/*
 * A full-screen pager over a list of local wallpaper files, passed in as URI strings, with menu
 * actions to apply, crop-edit or delete the one shown. isSupported reads the index, type and path
 * array from the intent and rejects the launch when they are unusable. onCreate then builds the
 * pager and keeps currentPath in step with the selected page. Apply, edit and delete all act on
 * currentPath. An edit saves a numbered copy next to the original; its result in onActivityResult
 * replaces currentPath, refreshes the local list and may apply the copy at once.
 */
package com.lansavik.module.wallpaper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.lansavik.baseui.adapter.PageChangeAdapter;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.DialogHelper;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.utils.DeviceMenu;
import com.lansavik.module.appstore.R;
import com.lansavik.module.wallpaper.adapter.PaperDetailPagerAdapter;
import com.lansavik.module.wallpaper.fragment.LocalPaperFragment;
import com.lansavik.module.wallpaper.helper.WallpaperSetter;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.imageedit.ImageEditor;
import com.lansavik.modules.imageedit.SaveDialogProperties;

import java.io.File;
import java.util.Arrays;

public class LocalPaperDetailActivity extends BaseWpActivity {

    /**
     * Stays -1 until isSupported reads the intent; a missing extra reads as 0, and any negative
     * value makes isSupported reject the screen.
     */
    private int index = -1;
    private String[] papers;

    private int type;

    private ViewPager viewPager;
    private String currentPath;

    @Bind(value = "imageEdit")
    private ImageEditor imageEditor;

    public static void start(Context context, int index, int type, @NonNull String[] papers) {
        Intent intent = new Intent(context, LocalPaperDetailActivity.class);
        intent.putExtra("extra_paper_index", index);
        intent.putExtra("extra_all_papers", papers);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected boolean isSupported() {
        Intent intent = getIntent();
        if (intent != null) {
            index = intent.getIntExtra("extra_paper_index", 0);
            // 122 is the type used when the caller gave none; it is later passed on to
            // WallpaperSetter.
            type = intent.getIntExtra("type", 122);
            papers = intent.getStringArrayExtra("extra_all_papers");
            if (Logger.isEnabled()) {
                Logger.get().debug("index = " + index + ", Papers = " + Arrays.toString(papers));
            }
        }

        // onCreate indexes papers with index without further checks and relies on this test having
        // passed.
        return index >= 0 && papers != null && papers.length > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator.inject(this);
        viewPager = (ViewPager) findView(R.id.view_pager);
        viewPager.setAdapter(new PaperDetailPagerAdapter(this, getSupportFragmentManager(), papers));
        viewPager.setOnPageChangeListener(new PageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (Logger.isEnabled()) {
                    Logger.get().debug("position = " + position);
                }
                // The selected page decides which file every menu action works on, so index and
                // currentPath change together and the menu is refreshed for the new page.
                index = position;

                currentPath = papers[index];

                refreshMenu();
            }
        });

        // Set directly because the page listener only runs when the page changes; opening on the
        // pager's current page, for example index 0, brings no selection callback and would leave
        // currentPath null.
        currentPath = papers[index];
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onLineResult(int action, int what, HttpResponse2 result) {
        switch (action) {
            case 67:
                if (ApiResponseUtils.isSuccess(result)) {
                    if (result.getData() != null) {
                        String data = result.getData().toString();
                        // Action 67 expects data shaped as name+size. For example, "pic+2MB" shows
                        // name "pic" and size "+2MB", because the second substring starts at the
                        // plus sign. Data without a plus shows nothing.
                        if (!TextUtils.isEmpty(data) && data.indexOf("+") >= 0) {
                            String name = data.substring(0, data.indexOf("+"));
                            String size = data.substring(data.indexOf("+"));
                            DialogHelper.showDialog(this, name, size);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateWpMenu(WpMenu wpMenu, WpMenuInflater wpMenuInflater) {
        wpMenuInflater.inflate(R.menu.menu_local_paper_detail, wpMenu);
        return super.onCreateWpMenu(wpMenu, wpMenuInflater);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem wpMenuItem) {
        int id = wpMenuItem.getItemId();
        if (id == R.id.menu_cancel) {
            finish();
        } else if (id == R.id.menu_apply) {
            applyWallpaper();
        } else if (id == R.id.menu_crop) {
            startImageEdit();
        }
        // Checked on its own rather than in the chain above. Deleting asks for confirmation first,
        // and the dialog cannot be dismissed with back.
        if (id == R.id.menu_delete) {
            new WpDialog.WpDialogBuilder(this)
                    .setTitle(R.string.global_dialog_title)
                    .setCancelable(false)
                    .setMessage(R.string.wallpaper_delete_message)
                    .setNegativeButton(R.string.global_cancel, null)
                    .setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // currentPath is a URI string, so its path part names the file. Only a
                            // successful delete refreshes the local list, shows the toast and
                            // closes the screen; a missing file or a failed delete closes the
                            // dialog with no message.
                            File file = new File(Uri.parse(currentPath).getPath());
                            if (file.exists()) {
                                if (file.delete()) {
                                    LocalPaperFragment.sendUpdateBroadcast(getApplicationContext());
                                    showToastRes(R.string.wallpaper_delete_success);
                                    finish();
                                }
                            }
                        }
                    })
                    .show();
        }
        return super.onWpItemSelected(wpMenuItem);
    }

    /**
     * Does nothing when no ImageEditor was injected under "imageEdit".
     */
    private void startImageEdit() {
        // 启动裁切编辑流程
        if (imageEditor != null) {
            File originalFile = new File(Uri.parse(currentPath).getPath());
            String editImagePath = Uri.parse(currentPath).getPath();
            // The edited copy goes into the original's folder as the unique name plus
            // ".edited_suffix", for example "sky_1.edited_suffix" beside "sky.jpg".
            String editSavePath = new File(
                    originalFile.getParentFile(), uniqueEditedName(originalFile) + ".edited_suffix"
            ).getAbsolutePath();

            // The 123 here matches the confirmCode value that onActivityResult treats as "apply
            // after saving"; 124 takes the save-only path there.
            SaveDialogProperties properties = new SaveDialogProperties(
                    getString(R.string.global_dialog_title),
                    getString(R.string.wallpaper_dialog_save_msg),
                    getString(R.string.wallpaper_save_apply),
                    getString(R.string.wallpaper_save_only),
                    123,
                    124
            );

            imageEditor.startEdit(this, editImagePath, editSavePath, 350, 622, true, 0, properties);
        }
    }

    /**
     * The counter starts at the number of entries in the folder whose names contain the stripped
     * base, and is raised while a copy with that counter already exists.
     * The original itself matches, so "sky.jpg" alone gives "sky_1"; with "sky_1.edited_suffix"
     * present it gives "sky_2".
     */
    private String uniqueEditedName(File file) {
        String clearName = stripFileSuffix(file.getName());
        String dirPath = file.getParent();
        File dir = new File(dirPath);

        int edited = 0;
        String[] subs = dir.list();
        for (String name : subs) {
            if (name.contains(clearName)) {
                edited += 1;
            }
        }
        // This loop skips only numbers already taken, so the returned name never matches an
        // existing edited copy in this folder.
        while (new File(dir, clearName + "_" + edited + ".edited_suffix").exists()) {
            edited += 1;
        }
        return clearName + "_" + edited;
    }

    /**
     * Cuts the name at its last dot. Then, if the first underscore is not the first character, it
     * also cuts at the last underscore, so edited copies map back to their base:
     * "sky_1.edited_suffix" gives "sky", and "sky.jpg" gives "sky". A name with no dot, or with
     * its first dot at position 0, comes back unchanged.
     */
    private String stripFileSuffix(String name) {
        int dotPos = name.indexOf('.');
        if (dotPos > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
            int lineLow = name.indexOf('_');
            if (lineLow > 0) {
                name = name.substring(0, name.lastIndexOf('_'));
            }
        }
        return name;
    }

    /**
     * 设置壁纸
     */
    public void applyWallpaper() {

        // Uses the type read in isSupported, so the setter gets the type the caller launched with,
        // or 122 if none was given.
        new WallpaperSetter(hostActivity, type, 0L)
                .apply(currentPath);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_paper_detail);
        // 显示隐藏菜单键
        new DeviceMenu().showMenuKey(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-null name means the editor saved a copy. currentPath becomes that file's URI, so
        // later apply or delete actions act on the copy, and the local list is told to refresh.
        String targetName = imageEditor.handleResult(requestCode, resultCode, data);
        if (targetName != null) {
            currentPath = new File(targetName).toURI().toString();
            int actionCode = data.getIntExtra("confirmCode", 0);
            LocalPaperFragment.sendUpdateBroadcast(getApplicationContext());
            // Any code other than 123 only saves the copy without applying it.
            if (123 == actionCode) {
                applyWallpaper();
            }
        }
    }
}
