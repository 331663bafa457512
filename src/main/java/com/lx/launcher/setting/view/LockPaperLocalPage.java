/*
 * Builds the local tab of the paper picker: a grid of lock screen papers gathered from downloads,
 * the app's cropped lockbg file, a custom folder on storage and bundled assets, or, when paperType
 * is 1, downloaded and bundled desk wallpapers. On every show or data change it resolves the
 * current path, rebuilds the list and refreshes LockPaperAdapter, which reads these
 * package-visible fields directly. A picked image returns as request 24 and is sent to CropImage
 * to write the lockbg file; request 25 then sets that file as the lock wallpaper and lists it.
 */
package com.lx.launcher.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.crop.CropImage;
import com.lx.launcher.setting.LockScreenPaperPickAct;
import com.lx.launcher.setting.model.DownloadItem;
import com.lx.launcher.view.PullToRefreshGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LockPaperLocalPage implements TabPage {
    /**
     * Cell size in pixels, set by createGrid and read by the adapter for every cell.
     */
    int itemWidth;
    int itemHeight;

    /**
     * Shared with the adapter and the click listeners, which pass it whole to the detail screen;
     * empty until the page is first shown.
     */
    List<DownloadItem> papers = new ArrayList<DownloadItem>();
    LockScreenPaperPickAct activity;
    int paperType;

    private View rootView;
    private LinearLayout[] tabLayouts;

    private com.talnotor.screenlock.helper.LockScreenHelper settings;
    int screenMinSize;
    int screenMaxSize;
    /**
     * Path of the paper now in use; the adapter marks the cell whose path equals it, and the
     * starting "" marks nothing before resolvePath runs.
     */
    String currentPath = "";

    private LockPaperAdapter adapter;
    private PullToRefreshGridView gridView;
    private int columnSpacing;

    public LockPaperLocalPage(LockScreenPaperPickAct activity, int paperType) {
        this.activity = activity;
        this.paperType = paperType;
        this.settings = new com.talnotor.screenlock.helper.LockScreenHelper(activity);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Using the short and long sides keeps cell shapes the same whatever the current
        // orientation.
        screenMinSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenMaxSize = Math.max(metrics.widthPixels, metrics.heightPixels);

        // Must come after the screen sizes, because createGrid divides by them.
        rootView = createTabView();
        tabLayouts = new LinearLayout[1];
        tabLayouts[0] = activity.createIconItem(this.activity.getString(R.string.icon_from_2),
                new int[] { R.drawable.mb_b_phone, R.drawable.mb_w_phone });
        tabLayouts[0].setOnClickListener(new PickFromPhoneClickListener(this));
    }

    private PullToRefreshGridView createGrid(int colCount) {
        columnSpacing = (int) ViewUtils.dpToPx(activity, 10.0F);
        int min = screenMinSize;
        // Desk wallpapers use one column fewer and double the height divisor, so cells take the
        // shape of a picture twice the screen's short side wide.
        if (paperType == 1) {
            colCount--;
            min = min * 2;
        }
        // Example with a 1080 by 1920 screen and 30 px spacing: three columns give (1080 - 90) / 3
        // = 330 wide and 1920 * 330 / 1080 = 586 high; for desk wallpapers two columns give (1080
        // - 60) / 2 = 510 wide and 1920 * 510 / 2160 = 453 high.
        itemWidth = (screenMinSize - columnSpacing * colCount) / colCount;
        itemHeight = screenMaxSize * itemWidth / min;

        PullToRefreshGridView gridView = new PullToRefreshGridView(activity);
        gridView.setNumColumns(colCount);
        gridView.setHorizontalSpacing(columnSpacing);
        gridView.setVerticalSpacing(columnSpacing);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setFadingEdgeLength(0);
        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        return gridView;
    }

    private View createTabView() {
        gridView = createGrid(3);
        // Pull to refresh is off; the local list is rebuilt each time the page is shown instead.
        gridView.setMode(com.lx.launcher.view.RefreshMode.DISABLED);

        adapter = new LockPaperAdapter(this);
        gridView.setAdapter(adapter);

        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(gridView, ViewUtils.weightedLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));

        return container;
    }

    private void loadPapers() {
        // Rebuilt from scratch on each call; after the downloads come the lockbg file, custom
        // files and lockscreen assets for lock papers, or the wallpaper assets alone for desk
        // wallpapers.
        papers.clear();

        papers.addAll(com.lx.launcher.async.DataPaths.loadDownloaded(this.paperType));

        if (paperType != 1) {
            File currentWallpaper = new File(activity.getFilesDir(), "lockbg");
            // The cropped lockbg file is listed only while it exists and is the lock wallpaper set
            // now.
            if (currentWallpaper.exists() && this.settings.getLockWallpaper().equals(currentWallpaper.getAbsolutePath())) {
                DownloadItem item = new DownloadItem();
                item.setId(0);
                item.setName(currentWallpaper.getName());
                item.setPrevUrl(currentWallpaper.getAbsolutePath());
                item.setPath(currentWallpaper.getAbsolutePath());
                // Removing an equal entry first leaves a single lockbg item, at the end of the
                // list.
                if (papers.contains(item)) {
                    papers.remove(item);
                }
                papers.add(item);
            }

            try {
              File customDir = new File(AppPaths.rootDir + "lockscreen");
              if (customDir.isDirectory()) {
                    // Only files accepted by LockImageFileFilter are listed; a missing folder or a
                    // failed listing adds nothing.
                    File customFiles[] = customDir.listFiles(new LockImageFileFilter(this));
                if (customFiles != null && customFiles.length != 0) {
                  String currentPaper = com.lx.launcher.async.DataPaths.loadLockData();
                  for (int i = 0; i < customFiles.length; i++) {
                          // While the lockbg file is the current paper, the custom file matching
                          // the saved lock data is skipped; this reads currentPath, which is why
                          // callers resolve the path before loading.
                          if (currentPath.endsWith("lockbg") && customFiles[i].getAbsolutePath().equals(currentPaper)) {
                        continue;
                    }
                    DownloadItem item = new DownloadItem();
                    // Custom files get ids -1000, -1001 and so on, apart from lockbg (0), lock
                    // assets (-1, -2, ...) and wallpaper assets (-100, -101, ...).
                    item.setId(-1000 - i);
                    item.setName("");
                    item.setPrevUrl(customFiles[i].getAbsolutePath());
                    item.setPath(customFiles[i].getAbsolutePath());
                    papers.add(item);
                  }
                    }
                }
            } catch (Exception e) {
                // Ignore
          }

            try {
                String assets[] = activity.getResources().getAssets().list("lockscreen");
                for (int i = 0; i < assets.length; i++) {
                DownloadItem item = new DownloadItem();
                item.setId(-1 - i);
                // The name drops the extension, so "sea.jpg" becomes "sea" with path
                // "lockscreen/sea.jpg"; a name with no dot throws, and the catch below stops
                // adding the remaining assets.
                item.setName(assets[i].substring(0, assets[i].lastIndexOf(".")));
                item.setPrevUrl("lockscreen" + File.separator + assets[i]);
                item.setPath("lockscreen" + File.separator + assets[i]);
                papers.add(item);
                }
            } catch (Exception e) {
                // Ignore
            }
        } else {
            try {
                String assets[] = activity.getResources().getAssets().list("wallpaper");
                for (int i = 0; i < assets.length; i++) {
                    DownloadItem item = new DownloadItem();
                    item.setId(-100 - i);
                    // Same naming as the lock assets: "sea.jpg" becomes "sea" with path
                    // "wallpaper/sea.jpg".
                    item.setName(assets[i].substring(0, assets[i].lastIndexOf(".")));
                    item.setPrevUrl("wallpaper" + File.separator + assets[i]);
                item.setPath("wallpaper" + File.separator + assets[i]);
                papers.add(item);
                }
            } catch (IOException e) {
                // Ignore
            }
        }

    }

    /**
     * For lock papers a null or "none" setting falls back to the bundled default lock paper; for
     * desk wallpapers "none" falls back to "wallpaper/default.jpg".
     */
    private void resolvePath() {
        if(paperType != 1) {
            this.currentPath = this.settings.getLockWallpaper();
            if (this.currentPath == null) {
                this.currentPath = "none";
            }
            if("none".equals(this.currentPath)) {
                this.currentPath = BundleHelper.defaultLockPaper;
            }
        } else {
            this.currentPath = settings.getDeskWallpaper();
        if ("none".equals(this.currentPath)) {
                this.currentPath = "wallpaper/default.jpg";
           }
        }
    }

    @Override
    public void notifyDataChanged() {
        resolvePath();
        loadPapers();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode,int resultCode,Intent data)
    {
        // A cancelled or failed result returns false before the request code is looked at.
        if(resultCode != Activity.RESULT_OK){
            return false;
        }
        // picked image: crop it into the lock background file
        if (requestCode == 24 && data != null) {
            Uri selectedImage = data.getData();
            
            Intent intent = new Intent(this.activity,CropImage.class);
            // The cropper gets the screen's short side to long side as its aspect, so the crop
            // matches the portrait screen shape.
            intent.putExtra("aspectX", screenMinSize);
            intent.putExtra("aspectY", screenMaxSize);
            intent.putExtra("noFaceDetection", true);
            intent.setData(selectedImage);
            // The output is the app's lockbg file, the same file the request 25 branch looks for.
            Uri output=Uri.parse(new File(activity.getFilesDir(),"lockbg").getAbsolutePath());
            intent.putExtra("output",output);
            // Request 25 brings the crop result back into the next branch of this method.
            activity.startActivityForResult(intent, 25);
            
            return true;
        }
        if (requestCode == 25)
        {
            File lockbgFile = new File(activity.getFilesDir(),"lockbg");
            // If no lockbg file exists the setting is left alone, but the result still counts as
            // handled.
            if (lockbgFile.exists()){
                this.settings.setLockWallpaper(lockbgFile.getAbsolutePath());
                // The lockbg file keeps the same path across crops, so the cache is cleared for
                // cells to decode the file again rather than reuse bitmaps from before the crop.
                com.lx.launcher.async.BitmapCache.clearCache();
                
                DownloadItem paper = new DownloadItem();
                paper.setId(0);
                paper.setName(lockbgFile.getName());
                paper.setPrevUrl(lockbgFile.getAbsolutePath());
                paper.setPath(lockbgFile.getAbsolutePath());
                
                // Same de-duplication as loadPapers, leaving one lockbg entry at the end.
                if(papers.contains(paper)){
                    papers.remove(paper);
                }
                papers.add(paper);
                adapter.notifyDataSetChanged();
            }
            return true;
        }
        
        // Any other request code is reported as not handled.
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public boolean isHeaderHidden() {
        return false;
    }

    @Override
    public LinearLayout[] getToolbarButtons() {
        return tabLayouts;
    }

    @Override
    public void onPageShown() {
        // Same steps as notifyDataChanged; the path is resolved before loading because loadPapers
        // reads currentPath.
        resolvePath();
        loadPapers();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
