// Stand-in for VictorAlbertos' RxActivityResult (rx_activity_result.RxActivityResult): only register is called.
package rx_activity_result;

import android.app.Application;

public final class RxActivityResult {
    private static Application sApplication;

    private RxActivityResult() {
    }

    /** Keeps the application that later activity-result requests start from. */
    public static void register(Application application) {
        sApplication = application;
    }
}
