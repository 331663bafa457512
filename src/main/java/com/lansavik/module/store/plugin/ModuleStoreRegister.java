/*
 * Registers the store's seven module implementations with the shared ModuleRegistry when
 * onRegister is called. Each one goes under a string key and is paired with the interface it is
 * looked up by. The keys are used exactly as written, so their mixed casing, such as "icon_store",
 * "AppStore" and "ringStore", must match the keys that later lookups pass.
 */
package com.lansavik.module.store.plugin;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.module.appstore.impl.AppStoreService;
import com.lansavik.module.fontmarket.impl.FontMarketService;
import com.lansavik.module.iconstore.service.IconStoreService;
import com.lansavik.module.ringstore.impl.RingStoreService;
import com.lansavik.module.selector.impl.PaperSelectorImpl;
import com.lansavik.module.themes.impl.ThemeServiceImpl;
import com.lansavik.module.wallpaper.impl.WallpaperNavigatorImpl;
import com.lansavik.modules.appstore.AppStore;
import com.lansavik.modules.fontmarket.FontMarket;
import com.lansavik.modules.iconstore.IconStoreApi;
import com.lansavik.modules.ring.RingStore;
import com.lansavik.modules.themes.ThemeService;
import com.lansavik.modules.wallpaper.PaperSelector;
import com.lansavik.modules.wallpaper.WallpaperNavigator;

public class ModuleStoreRegister implements ModuleRegister {
    @Override
    public void onRegister(ModuleRegistry registry) {
        // One new implementation instance is created for each entry on every onRegister call,
        // paired with its key and interface type.
        registry.register("icon_store", IconStoreApi.class, new IconStoreService());
        registry.register("fontmarket", FontMarket.class, new FontMarketService());
        registry.register("AppStore", AppStore.class, new AppStoreService());
        registry.register("ringStore", RingStore.class, new RingStoreService());
        registry.register("themes", ThemeService.class, new ThemeServiceImpl());
        registry.register("wallpaper", WallpaperNavigator.class, new WallpaperNavigatorImpl());
        registry.register("paperSelector", PaperSelector.class, new PaperSelectorImpl());
    }
}
