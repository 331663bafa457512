/*
 * Tests two client routes to the content server for theme lists. The featured list goes through an
 * observable that is read with a blocking first(). The category page goes through a callback task,
 * which the test polls for while running the main looper, and it then checks the page number, the
 * size and the first name.
 */
package com.lansavik.modules.api.client;

import android.app.Application;
import android.os.Looper;

import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.base.http.line.LineTask;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.page.model.TaskListResult;
import com.lansavik.modules.theme.model.ThemeEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import contentserver.LocalContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The theme lists load from the content server: the featured page and a category page read one reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeListServerTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    @SuppressWarnings("unchecked")
    public void featuredAndCategoryPagesListTheCatalogueThemes() throws Exception {
        // The cast is unchecked because the observable's item type is lost. toBlocking().first()
        // waits for the first item and throws if none comes.
        ApiResponse<List<ThemeEntry>> featured = (ApiResponse<List<ThemeEntry>>) SubjectApi.getInstance()
                .getThemes(0L, "best", 0, -1).toBlocking().first();
        assertEquals(7, featured.data.size());
        assertEquals("Sunset Orange", featured.data.get(0).getName());

        // A one-slot array lets the anonymous callback store the reply, since it can only capture
        // final locals.
        final HttpResponse2[] reply = new HttpResponse2[1];
        new ApiClient(RuntimeEnvironment.getApplication()).getThemeApi().loadThemes(2L, "hot", 0, 0, new LineTask() {
            @Override
            public void onSuccess(int id, int statusCode, HttpResponse2 response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(int id, int statusCode, HttpResponse2 response, Throwable error) {
                // A failure reply fails the test with the cause attached.
                throw new AssertionError(error);
            }
        });
        // This polls for up to 200 × 25 ms = 5 s, idling the main looper each pass so a callback
        // posted there can run.
        for (int i = 0; i < 200 && reply[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(reply[0]);
        // The reply data is cast to the page type the category route returns.
        TaskListResult<ThemeEntry> page = (TaskListResult<ThemeEntry>) reply[0].getData();
        assertEquals(1, page.page);
        assertEquals("Forest Green", page.data.get(0).getName());
        assertEquals(1, page.data.size());
    }
}
