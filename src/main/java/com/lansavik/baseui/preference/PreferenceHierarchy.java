package com.lansavik.baseui.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Builds a preference tree from an XML resource. A tag is either a fully qualified class name or
 * the simple name of a class in this package; each class needs a (Context, AttributeSet)
 * constructor. Children go to their parent through {@link PreferenceParent}.
 */
public class PreferenceHierarchy {

    private static final HashMap<String, Constructor<?>> CONSTRUCTORS = new HashMap<String, Constructor<?>>();

    private final Context context;

    private final PreferenceManager2 manager;

    public PreferenceHierarchy(Context context, PreferenceManager2 manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * Inflates the resource. With a root, the XML root's children are added to it; otherwise the
     * XML root, which must be a PreferenceScreen, is returned. The tree is attached to the manager.
     */
    public PreferenceScreen inflate(int resId, PreferenceScreen root) {
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // Skips to the root element
            }
            if (type != XmlPullParser.START_TAG) {
                throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
            }

            Preference xmlRoot = createPreference(parser.getName(), attrs);
            if (root == null) {
                if (!(xmlRoot instanceof PreferenceScreen)) {
                    throw new InflateException(parser.getPositionDescription()
                            + ": root element must be a PreferenceScreen");
                }
                root = (PreferenceScreen) xmlRoot;
            }
            inflateChildren(parser, root, attrs);
            attach(root);
            return root;
        } catch (XmlPullParserException e) {
            throw new InflateException(e.getMessage(), e);
        } catch (IOException e) {
            throw new InflateException(parser.getPositionDescription() + ": " + e.getMessage(), e);
        } finally {
            parser.close();
        }
    }

    private void inflateChildren(XmlPullParser parser, Preference parent, AttributeSet attrs)
            throws XmlPullParserException, IOException {
        final int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            Preference item = createPreference(parser.getName(), attrs);
            if (!(parent instanceof PreferenceParent)) {
                throw new InflateException(parser.getPositionDescription() + ": "
                        + parent.getClass().getName() + " cannot hold child preferences");
            }
            ((PreferenceParent) parent).addPreferenceFromObject(item);
            inflateChildren(parser, item, attrs);
        }
    }

    private Preference createPreference(String name, AttributeSet attrs) {
        String className = name.indexOf('.') >= 0 ? name : PackageNames.PREFIX + "." + name;
        try {
            Constructor<?> constructor = CONSTRUCTORS.get(className);
            if (constructor == null) {
                Class<?> clazz = context.getClassLoader().loadClass(className);
                constructor = clazz.getConstructor(Context.class, AttributeSet.class);
                constructor.setAccessible(true);
                CONSTRUCTORS.put(className, constructor);
            }
            Preference preference = (Preference) constructor.newInstance(context, attrs);
            if (preference.getResourceId() > 0 && preference.hasKey()) {
                PreferenceManager2.registerKey(preference.getResourceId(), preference.getKey());
            }
            return preference;
        } catch (Exception e) {
            InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating preference " + name);
            ie.initCause(e);
            throw ie;
        }
    }

    /**
     * Hands the manager to the preference and, parents first, to every preference below it.
     */
    private void attach(Preference preference) {
        preference.setPreferenceManager(manager);
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup) preference;
            for (int i = 0; i < group.initDefault(); i++) {
                attach(group.getPreference(i));
            }
        }
    }

    /**
     * A preference that takes inflated children.
     */
    public interface PreferenceParent {
        void addPreferenceFromObject(Object preference);
    }
}
