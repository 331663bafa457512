/*
 * Registers a new ThemeParserImpl under the key "themeParsers" with the ThemeParser interface when
 * the registry calls onRegister.
 */
package com.lansavik.module.themeparser.plugin;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;
import com.lansavik.modules.themeparser.ThemeParser;

public class ModuleThemeParserRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry registry) {
        registry.register("themeParsers", ThemeParser.class, new ThemeParserImpl());
    }
}
