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

/**
 * Registers the store services, each under a string name paired with the interface it is bound to
 * and a new implementation instance created here.
 */
public class ModuleStoreRegister implements ModuleRegister {
    @Override
    public void onRegister(ModuleRegistry r) {
        // The names mix styles ("icon_store", "AppStore", "ringStore"), so keep each spelling
        // exactly as written when adding or renaming entries.
        r.register("icon_store", IconStoreApi.class, new IconStoreService());
        r.register("fontmarket", FontMarket.class, new FontMarketService());
        r.register("AppStore", AppStore.class, new AppStoreService());
        r.register("ringStore", RingStore.class, new RingStoreService());
        r.register("themes", ThemeService.class, new ThemeServiceImpl());
        r.register("wallpaper", WallpaperNavigator.class, new WallpaperNavigatorImpl());
        r.register("paperSelector", PaperSelector.class, new PaperSelectorImpl());
    }
}
