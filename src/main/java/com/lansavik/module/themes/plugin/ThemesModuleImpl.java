package com.lansavik.module.themes.plugin;

import com.lansavik.module.themes.impl.ThemeServiceImpl;
import com.lansavik.modules.themes.ThemesModule;

/**
 * The "themes" module as the older ModuleThemesRegister binds it: the same theme service.
 */
public class ThemesModuleImpl extends ThemeServiceImpl implements ThemesModule {
}
