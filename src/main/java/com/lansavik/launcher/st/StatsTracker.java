/*
 * Keeps one shared, bounded log of event strings: each event method passes its own name and
 * arguments to record, which formats them as one entry and drops the oldest entry once the log is
 * full. Calls may come in any order; events before start are still recorded, because record does
 * not need the context.
 */
package com.lansavik.launcher.st;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher's event tracker. The stats service behind it is not rebuilt: events are kept in a
 * short list in this process only, and nothing is sent anywhere.
 */
public class StatsTracker {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final StatsTracker sInstance = new StatsTracker();
    /**
     * Upper bound on kept entries; the 201st event evicts the first.
     */
    private static final int MAX_EVENTS = 200;

    /**
     * Only touched inside the synchronized record, which keeps the list consistent under
     * concurrent calls.
     */
    private final List<String> events = new ArrayList<>();
    private Context context;

    public static StatsTracker getInstance() {
        // Returns the same instance on every call, so all callers share one log.
        return sInstance;
    }

    public void start(Context context) {
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held.
        this.context = context.getApplicationContext();
        // Logged as "start[]".
        record("start");
    }

    /**
     * Each entry is the name followed by Arrays.toString of the arguments: onDownloadClick("a",
     * "b") becomes "onDownloadClick[a, b]", and onLoginSuccess() becomes "onLoginSuccess[]".
     */
    private synchronized void record(String event, Object... params) {
        if (events.size() >= MAX_EVENTS) {
            // ArrayList.remove(0) shifts every remaining entry, at a cost bounded by MAX_EVENTS.
            events.remove(0);
        }
        // A null argument is written as "null", so onCellClick(null) gives "onCellClick[null]",
        // while onCellClick("") gives "onCellClick[]", the same text as an event with no
        // arguments.
        events.add(event + Arrays.toString(params));
    }

    public void onAddCellMenuClick(String a) {
        // A label built with StatsUtils.join, such as "key:value", is recorded as
        // "onAddCellMenuClick[key:value]".
        record("onAddCellMenuClick", a);
    }

    public void onAppsScreenShown() {
        record("onAppsScreenShown");
    }

    public void onBuyOneYearClick(String a) {
        record("onBuyOneYearClick", a);
    }

    public void onBuyTwoYearClick(String a) {
        // The one-year and two-year buy events record separately named entries with the same
        // single-argument layout.
        record("onBuyTwoYearClick", a);
    }

    public void onCategoryListShown() {
        record("onCategoryListShown");
    }

    public void onCellClick(String a) {
        record("onCellClick", a);
    }

    public void onDownloadClick(String a, String b) {
        record("onDownloadClick", a, b);
    }

    public void onDownloadFailed(String a, String b, String c) {
        // Three arguments are kept in call order, e.g. "onDownloadFailed[x, y, z]".
        record("onDownloadFailed", a, b, c);
    }

    public void onDownloadNetwork(String a, String b) {
        record("onDownloadNetwork", a, b);
    }

    public void onDownloadStart(String a) {
        record("onDownloadStart", a);
    }

    public void onEnterEditMode() {
        record("onEnterEditMode");
    }

    public void onEvent(String a, String b) {
        // Every call lands under the one name onEvent, so these entries differ only by their two
        // arguments.
        record("onEvent", a, b);
    }

    public void onLauncherCreate() {
        // Each call adds another identical "onLauncherCreate[]" entry; nothing is de-duplicated.
        record("onLauncherCreate");
    }

    public void onLockEnabled() {
        record("onLockEnabled");
    }

    public void onLoginFailed(String a) {
        // The argument is kept as text, e.g. onLoginFailed("timeout") gives
        // "onLoginFailed[timeout]".
        record("onLoginFailed", a);
    }

    public void onLoginSuccess() {
        record("onLoginSuccess");
    }

    public void onLoginTip(String a, String b) {
        record("onLoginTip", a, b);
    }

    public void onMobileWarning(String a, String b) {
        record("onMobileWarning", a, b);
    }

    public void onOtherLogin(String a) {
        record("onOtherLogin", a);
    }

    public void onPaperView(String a, String b) {
        record("onPaperView", a, b);
    }

    public void onPayFailed(String a) {
        record("onPayFailed", a);
    }

    public void onPayStart(String a) {
        record("onPayStart", a);
    }

    public void onPaySuccess(String a) {
        record("onPaySuccess", a);
    }

    public void onProductPaid(String a) {
        record("onProductPaid", a);
    }

    public void onRecommendShow(String a, String b) {
        record("onRecommendShow", a, b);
    }

    public void onSaveFailed(String a) {
        record("onSaveFailed", a);
    }

    public void onSaveShareStart() {
        record("onSaveShareStart");
    }

    public void onSaveStart() {
        record("onSaveStart");
    }

    public void onSaveSuccess() {
        record("onSaveSuccess");
    }

    public void onShareFailed(String a, String b) {
        record("onShareFailed", a, b);
    }

    public void onShareStart(String a) {
        record("onShareStart", a);
    }

    public void onShareSuccess(String a) {
        record("onShareSuccess", a);
    }

    public void onUpdateClick(String a) {
        record("onUpdateClick", a);
    }

    public void onUpdateFound(String a) {
        record("onUpdateFound", a);
    }

    public void onVipClick(String a) {
        record("onVipClick", a);
    }

    public void onVipPageShow(String a) {
        record("onVipPageShow", a);
    }

    public void onVipPageSource(String a) {
        record("onVipPageSource", a);
    }

    public void onWallpaperStoreEnter(String a) {
        record("onWallpaperStoreEnter", a);
    }

    public void recordThemeSave() {
        record("recordThemeSave");
    }

    public void setOtherFonts(String a) {
        record("setOtherFonts", a);
    }

    public void setOtherRingtone(String a) {
        record("setOtherRingtone", a);
    }

    public void track(Object a) {
        // The Object becomes the single vararg element, so track(x) records "track[" followed by
        // x's string form and "]".
        record("track", a);
    }

    public void track(int a, Object b, String c) {
        // The int is boxed, so track(3, x, "c") records "track[3, x, c]"; entries from the two
        // track overloads share the name "track" and differ only in argument count.
        record("track", a, b, c);
    }

    public void trackApkInstall() {
        record("trackApkInstall");
    }

    public void trackAppBind(String a, String b) {
        record("trackAppBind", a, b);
    }

    public void trackAppBindOpen() {
        record("trackAppBindOpen");
    }

    public void trackAppClick(String a, String b) {
        record("trackAppClick", a, b);
    }

    public void trackAppDownloadAdded(String a) {
        record("trackAppDownloadAdded", a);
    }

    public void trackAppDownloadError(Object a, String b) {
        // The first argument may be any object and is written with its toString(); an exception,
        // for example, gives its class name and message.
        record("trackAppDownloadError", a, b);
    }

    public void trackAppDownloaded(String a) {
        record("trackAppDownloaded", a);
    }

    public void trackApply(String a) {
        record("trackApply", a);
    }

    public void trackBuyConfirm(String a, String b) {
        record("trackBuyConfirm", a, b);
    }

    public void trackBuyDialog(String a) {
        record("trackBuyDialog", a);
    }

    public void trackBuyFail(String a, String b) {
        record("trackBuyFail", a, b);
    }

    public void trackBuyFailDialog(String a) {
        record("trackBuyFailDialog", a);
    }

    public void trackBuyRequest(String a) {
        record("trackBuyRequest", a);
    }

    public void trackBuySuccess(String a) {
        // The argument is stored as given with no length limit, so long labels make long entries.
        record("trackBuySuccess", a);
    }

    public void trackCellEditOpened() {
        record("trackCellEditOpened");
    }

    public void trackCellTitleChanged() {
        record("trackCellTitleChanged");
    }

    public void trackCommentFail(String a, String b) {
        record("trackCommentFail", a, b);
    }

    public void trackCommentSubmit(String a) {
        record("trackCommentSubmit", a);
    }

    public void trackCommentSuccess(String a) {
        record("trackCommentSuccess", a);
    }

    public void trackDetailShow(String a, String b) {
        record("trackDetailShow", a, b);
    }

    public void trackDownload(String a, String b) {
        record("trackDownload", a, b);
    }

    public void trackDownloadClick(String a) {
        record("trackDownloadClick", a);
    }

    public void trackDownloadComplete(String a) {
        record("trackDownloadComplete", a);
    }

    public void trackDownloadError(String a, String b, String c) {
        // Same three-argument layout as trackDownloadFail and trackWallpaperDownloadError; each
        // keeps its own name, so the three stay apart in the log.
        record("trackDownloadError", a, b, c);
    }

    public void trackDownloadFail(String a, String b, String c) {
        record("trackDownloadFail", a, b, c);
    }

    public void trackDownloadResult(String a, String b) {
        record("trackDownloadResult", a, b);
    }

    public void trackDownloadStart(String a) {
        record("trackDownloadStart", a);
    }

    public void trackError(String a, String b) {
        record("trackError", a, b);
    }

    public void trackEvent(String a) {
        record("trackEvent", a);
    }

    public void trackFailure(Object a, String b, String c) {
        // Like trackAppDownloadError, the first argument is written with its toString().
        record("trackFailure", a, b, c);
    }

    public void trackIconSelect() {
        record("trackIconSelect");
    }

    public void trackLockClick(String a, String b) {
        record("trackLockClick", a, b);
    }

    public void trackLogin() {
        record("trackLogin");
    }

    public void trackLoginChoice(String a, String b) {
        record("trackLoginChoice", a, b);
    }

    public void trackMobileWarning(String a, String b) {
        record("trackMobileWarning", a, b);
    }

    public void trackNetworkType(String a, String b) {
        record("trackNetworkType", a, b);
    }

    public void trackOtherThemes(String a) {
        record("trackOtherThemes", a);
    }

    public void trackPage(String a, String b) {
        record("trackPage", a, b);
    }

    public void trackPasswordClick(String a, String b) {
        record("trackPasswordClick", a, b);
    }

    public void trackRatingClick(String a) {
        record("trackRatingClick", a);
    }

    public void trackRecommendClick(String a) {
        record("trackRecommendClick", a);
    }

    public void trackSearch(String a) {
        // The search text is recorded verbatim inside the entry, e.g. trackSearch("cat") gives
        // "trackSearch[cat]".
        record("trackSearch", a);
    }

    public void trackSubjectOpen(String a) {
        record("trackSubjectOpen", a);
    }

    public void trackThemeApply(String a) {
        record("trackThemeApply", a);
    }

    public void trackThemeDownloadAdded(String a) {
        record("trackThemeDownloadAdded", a);
    }

    public void trackThemeDownloaded(String a, long b, String c) {
        // The long is boxed and printed in decimal: ("t", 1024L, "ok") gives
        // "trackThemeDownloaded[t, 1024, ok]".
        record("trackThemeDownloaded", a, b, c);
    }

    public void trackThemeShare(String a) {
        record("trackThemeShare", a);
    }

    public void trackThemeSubjects(String a) {
        record("trackThemeSubjects", a);
    }

    public void trackVipClick(String a) {
        record("trackVipClick", a);
    }

    public void trackWallpaperDownloadAdded(String a) {
        record("trackWallpaperDownloadAdded", a);
    }

    public void trackWallpaperDownloadError(String a, String b, String c) {
        record("trackWallpaperDownloadError", a, b, c);
    }

    public void trackWallpaperDownloaded(String a) {
        // Like every event method here, it only appends to the in-memory log under the lock, so it
        // is cheap and has no effect outside this object.
        record("trackWallpaperDownloaded", a);
    }
}
