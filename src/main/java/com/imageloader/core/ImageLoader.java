package com.imageloader.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.lansavik.general.base.http.line.HttpLineClient;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * The application's image loader: Picasso, set up once so that it also loads app icons from
 * {@link PackageUriHelper} URIs and "app_icon://pkg/name", pictures inside zip files
 * ("zip://path?q=entry") and the pictures of a theme file ("theme://path#name"), and fetches
 * pictures of the placeholder hosts from the server that "launcher.server" names.
 */
public class ImageLoader {

    private static boolean sInitialized;

    /** Sets the loader up on first use and gives a builder for requests. */
    public static ImageRequestBuilder with(Context context) {
        return new ImageRequestBuilder(picasso(context));
    }

    static synchronized Picasso picasso(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!sInitialized) {
            sInitialized = true;
            try {
                Picasso.setSingletonInstance(new Picasso.Builder(app)
                        .addRequestHandler(new AppIconRequestHandler(app))
                        .addRequestHandler(new ZipEntryRequestHandler(app))
                        .requestTransformer(new ServerTransformer())
                        .addRequestHandler(new ThemeImageRequestHandler())
                        .build());
            } catch (IllegalStateException e) {
                // Picasso was already set up elsewhere; its instance is used as it is.
            }
        }
        return Picasso.with(app);
    }

    /** Sends pictures of the placeholder hosts to the server of {@link HttpLineClient#resolve}. */
    private static class ServerTransformer implements Picasso.RequestTransformer {
        @Override
        public Request transformRequest(Request request) {
            if (request.uri == null) {
                return request;
            }
            String url = request.uri.toString();
            String real = HttpLineClient.resolve(url);
            return real.equals(url) ? request : request.buildUpon().setUri(Uri.parse(real)).build();
        }
    }

    /** Loads "package://name" and "app_icon://pkg/name" as the launcher icon of that installed app. */
    private static class AppIconRequestHandler extends RequestHandler {
        private final PackageManager mPackageManager;

        AppIconRequestHandler(Context context) {
            mPackageManager = context.getPackageManager();
        }

        @Override
        public boolean canHandleRequest(Request data) {
            return data.uri != null && (PackageUriHelper.SCHEME.equals(data.uri.getScheme())
                    || "app_icon".equals(data.uri.getScheme()));
        }

        @Override
        public Result load(Request request, int networkPolicy) throws IOException {
            String packageName = "app_icon".equals(request.uri.getScheme())
                    ? request.uri.getLastPathSegment() : request.uri.getHost();
            Drawable icon;
            try {
                icon = mPackageManager.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IOException("no app " + packageName);
            }
            return new Result(toBitmap(icon), Picasso.LoadedFrom.DISK);
        }

        private static Bitmap toBitmap(Drawable drawable) {
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
