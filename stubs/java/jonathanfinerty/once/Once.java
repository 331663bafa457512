// Stand-in for jonathanfinerty's Once library (jonathanfinerty.once.Once): only initialise is called.
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

public class Once {
    private static SharedPreferences sPrefs;

    /** Opens the store where Once keeps what has been done; call from Application.onCreate. */
    public static void initialise(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences("once", Context.MODE_PRIVATE);
    }
}
