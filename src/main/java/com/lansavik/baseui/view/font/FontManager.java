package com.lansavik.baseui.view.font;

import android.graphics.Typeface;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The typeface of the WP-styled text views. Registered targets are kept weakly and get the
 * typeface again when it changes.
 */
public class FontManager {

    private static FontManager instance;

    private final Set<TypefaceTarget> targets =
            Collections.newSetFromMap(new WeakHashMap<TypefaceTarget, Boolean>());
    private Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

    public static synchronized FontManager getInstance() {
        if (instance == null)
            instance = new FontManager();
        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface == null ? Typeface.DEFAULT : typeface;
        List<TypefaceTarget> list;
        synchronized (targets) {
            list = new ArrayList<TypefaceTarget>(targets);
        }
        for (TypefaceTarget target : list)
            target.applyTypeface(this.typeface);
    }

    /** Takes the typeface from a font file; with no file, the default light face comes back. */
    public void setTypeface(String path) {
        setTypeface(path != null && new File(path).isFile() ? Typeface.createFromFile(path)
                : Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    public void register(TypefaceTarget target) {
        synchronized (targets) {
            targets.add(target);
        }
        target.applyTypeface(typeface);
    }

    /** Gives the text view the current typeface, keeping its bold/italic style. */
    public void apply(TextView textView) {
        if (textView == null)
            return;
        Typeface current = textView.getTypeface();
        int style = current == null ? Typeface.NORMAL : current.getStyle();
        textView.setTypeface(typeface, style);
    }
}
