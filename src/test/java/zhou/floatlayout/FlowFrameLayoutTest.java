/*
 * Checks that FlowFrameLayout keeps one child per adapter item and gives them real sizes, using a
 * visible Robolectric activity. Items added after the first layout get a non-zero size, a second
 * adapter replaces the first one's children, and a removed item drops its child. Inside a
 * ScrollView, the layout keeps the same height across another layout pass. After each change the
 * main looper is idled, so change notifications and layout have run before the asserts.
 */
package zhou.floatlayout;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Hot words that arrive, change or leave after the list is shown are laid out with a size. */
@RunWith(RobolectricTestRunner.class)
public class FlowFrameLayoutTest {

    @Test
    public void wordsArrivingLaterGetASize() {
        // visible() attaches the window, so measuring and layout actually take place and children
        // get sizes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FlowFrameLayout words = new FlowFrameLayout(activity, null);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new ArrayList<String>());
        words.setAdapter(adapter);
        activity.setContentView(words);
        ShadowLooper.idleMainLooper();

        // ArrayAdapter notifies its observers on addAll, and this is what the layout must react to
        // after it was first shown.
        adapter.addAll("weather", "news");
        ShadowLooper.idleMainLooper();

        assertEquals(2, words.getChildCount());
        // The second child is checked, so a word added later, not just the first, must have been
        // measured and laid out.
        assertTrue(words.getChildAt(1).getWidth() > 0 && words.getChildAt(1).getHeight() > 0);
    }

    @Test
    public void anotherAdapterReplacesTheWords() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FlowFrameLayout words = new FlowFrameLayout(activity, null);
        words.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"weather", "news"}));
        words.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"music"}));

        // The count is asserted without idling the looper or attaching the view, so setAdapter
        // itself is expected to drop the old children.
        assertEquals(1, words.getChildCount());
    }

    @Test
    public void removedWordLeavesTheFlow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FlowFrameLayout words = new FlowFrameLayout(activity, null);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList("weather", "news")));
        words.setAdapter(adapter);
        activity.setContentView(words);
        ShadowLooper.idleMainLooper();

        // remove also notifies the observers, and after idling only the remaining word's child
        // should be left.
        adapter.remove("news");
        ShadowLooper.idleMainLooper();

        assertEquals(1, words.getChildCount());
    }

    @Test
    public void wordsInAScrollingPageKeepTheirHeightWhenLaidOutAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FlowFrameLayout words = new FlowFrameLayout(activity, null);
        words.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"weather", "news"}));
        // A ScrollView measures its child without a height limit, which is the case this test
        // covers.
        ScrollView page = new ScrollView(activity);
        page.addView(words);
        activity.setContentView(page);
        ShadowLooper.idleMainLooper();
        int height = words.getHeight();

        // Forces a second measure and layout pass once the looper is idled; the height must come
        // out the same as after the first pass.
        words.requestLayout();
        ShadowLooper.idleMainLooper();

        // Two short words should give a positive height that is still below the page's full
        // height.
        assertTrue(height > 0 && height < page.getHeight());
        assertEquals(height, words.getHeight());
    }
}
