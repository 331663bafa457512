/*
 * Resolves lock-screen element type names to the four missed-call and missed-message element
 * classes, and keeps those elements in step with app badge counts. MissUpdater first hides the
 * call icon, call badge, message icon and message badge. It registers with the appList module
 * while a badge element is attached and stores the phone and message counts in accept. It then
 * shows or hides each icon and badge pair from those counts. The two icon classes pick one of two
 * images from LockScreenTheme.useAlternateIcons(), and the two badge classes add nothing to
 * ChangeableTextElement.
 */
package com.lansavik.module.lockscreen.bean.element;

import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.InjectModule;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.lockscreen.view.LockScreenTheme;
import com.lansavik.modules.applist.AppListModule;
import com.lansavik.modules.applist.BadgeListener;
import com.lansavik.modules.applist.bean.AppBadge;

public final class LockMiss implements IElementGroup {

    /**
     * Returns null for a name outside the four cases after logging it as an error, so callers must
     * handle a null class. A null type throws NullPointerException from the string switch.
     */
    public Class<? extends IElement> classForType(String type) {
        Class<? extends IElement> clazz = null;
        switch (type) {
            case "MissCallIcon":
                clazz = MissCallIcon.class;
                break;
            case "MissCall":
                clazz = MissCall.class;
                break;
            case "MissMessageIcon":
                clazz = MissMessageIcon.class;
                break;
            case "MissMessage":
                clazz = MissMessage.class;
                break;
            default:
                Logger.get().e("未知类型: " + type);
                break;
        }
        return clazz;
    }

    public static final class MissUpdater implements IElement.OnAttachStateChangedListener, BadgeListener {

        @InjectModule(name = "appList")
        private AppListModule appList;

        private int callCount;
        private int messageCount;

        private MissCallIcon callIcon;
        private MissCall callBadge;
        private MissMessageIcon messageIcon;
        private MissMessage messageBadge;

        /**
         * All four elements must be non-null, because each is hidden here and the two badges get
         * this listener. Counts start at zero, so nothing shows until a badge event arrives.
         */
        public MissUpdater(MissCallIcon callIcon, MissCall callBadge, MissMessageIcon messageIcon, MissMessage messageBadge) {
            Injector.inject(this);
            callCount = 0;
            messageCount = 0;
            this.callIcon = callIcon;
            this.callBadge = callBadge;
            this.messageIcon = messageIcon;
            this.messageBadge = messageBadge;
            this.callIcon.setVisible(false);
            this.callBadge.setVisible(false);
            this.messageIcon.setVisible(false);
            this.messageBadge.setVisible(false);
            this.callBadge.setOnAttachStateChangedListener(this);
            this.messageBadge.setOnAttachStateChangedListener(this);
        }

        /**
         * Reapplies the stored counts to the elements without waiting for a badge event.
         */
        public void refresh() {
            updateBadges();
        }

        @Override
        public void onAttachStateChanged(IElement element, boolean attached) {
            // An attach or detach of either badge element zeroes both counts, dropping values from
            // an earlier registration. The counts are refilled through accept once the updater is
            // listening again.
            callCount = 0;
            messageCount = 0;
            if (attached) {
                appList.registerBadgeListener(this);
            } else {
                appList.unregisterBadgeListener(this);
            }
        }

        /**
         * Only stores the count; the elements change in updateBadges, which the added and changed
         * callbacks call. Returns true only for the phone and message categories, matched ignoring
         * case.
         */
        @Override
        public boolean accept(AppBadge info) {
            boolean result = true;
            final String cat = info.getCategory();
            if ("phone".equalsIgnoreCase(cat)) {
                callCount = info.getCount();
            } else if ("message".equalsIgnoreCase(cat)) {
                messageCount = info.getCount();
            } else {
                result = false;
            }
            if (Logger.isDebug()) {
                Logger.get().debug(info.getName() + ": " + info.getCount());
            }
            return result;
        }

        @Override
        public void onBadgeAdded(AppBadge info) {
            updateBadges();
        }

        @Override
        public void onBadgeChanged(AppBadge info) {
            updateBadges();
        }

        /**
         * Hides the removed category's pair but keeps its stored count. A later updateBadges call
         * therefore shows the pair again while that count is above zero.
         */
        @Override
        public void onBadgeRemoved(AppBadge info) {
            final String cat = info.getCategory();
            if ("phone".equalsIgnoreCase(cat)) {
                callIcon.setVisible(false);
                callBadge.setVisible(false);
            } else if ("message".equalsIgnoreCase(cat)) {
                messageIcon.setVisible(false);
                messageBadge.setVisible(false);
            }
        }

        // Shows or hides the call and message badges; counts are capped at 99.
        private void updateBadges() {
            // A count of zero or below hides both the icon and the badge.
            if (callCount > 0) {
                callIcon.setVisible(true);
                callBadge.setVisible(true);
                // The cap is written back into callCount: 150 becomes 99, and the badge shows
                // "99".
                callCount = callCount > 99 ? 99 : callCount;
                callBadge.setText(String.valueOf(callCount));
            } else {
                callIcon.setVisible(false);
                callBadge.setVisible(false);
            }
            if (messageCount > 0) {
                messageIcon.setVisible(true);
                messageBadge.setVisible(true);
                messageCount = messageCount > 99 ? 99 : messageCount;
                messageBadge.setText(String.valueOf(messageCount));
            } else {
                messageIcon.setVisible(false);
                messageBadge.setVisible(false);
            }
        }
    }

    public static final class MissCallIcon extends ImageElement {

        public MissCallIcon() {
            // The image is set at construction, so no caller has to call refreshIcon first.
            refreshIcon();
        }

        /**
         * Picks the image from the current theme setting. Calling it again reloads the image for
         * whatever that setting is at the time.
         */
        public void refreshIcon() {
            if (LockScreenTheme.useAlternateIcons()) {
                setImage(loadImage("ic_lockscreen_phone_b.png"));
            } else {
                setImage(loadImage("ic_lockscreen_phone.png"));
            }
        }
    }

    public static final class MissMessageIcon extends ImageElement {

        public MissMessageIcon() {
            refreshIcon();
        }

        /**
         * Makes the same choice as MissCallIcon, between the two message images.
         */
        public void refreshIcon() {
            if (LockScreenTheme.useAlternateIcons()) {
                setImage(loadImage("ic_lockscreen_message_b.png"));
            } else {
                setImage(loadImage("ic_lockscreen_message.png"));
            }
        }
    }

    /**
     * Having separate subclasses gives classForType a distinct class for each badge name.
     */
    public static final class MissCall extends ChangeableTextElement {
    }

    public static final class MissMessage extends ChangeableTextElement {
    }
}
