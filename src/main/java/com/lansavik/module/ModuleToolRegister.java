/*
 * Registers six tool modules with the module registry each time onRegister is called: color
 * picker, torch, toolbox, image edit, image choose and theme cut. Each module goes in under a
 * string key, its interface class and a newly created implementation. Each key is paired with
 * exactly one interface and one instance.
 */
package com.lansavik.module;

import com.lansavik.core.ModuleRegistry;
import com.lansavik.core.ModuleRegister;
import com.lansavik.modules.colorpicker.ColorPalette;
import com.lansavik.modules.toolbox.api.ToolboxModule;
import com.lansavik.modules.themecut.ThemeCutService;
import com.lansavik.modules.tools.TorchService;
import com.lansavik.modules.tools.ImageChooseModule;
import com.lansavik.modules.imageedit.ImageEditModule;
import com.lansavik.module.colorpicker.impl.ColorPaletteImpl;
import com.lansavik.module.torch.impl.TorchServiceImpl;
import com.lansavik.module.toolbox.impl.ToolboxModuleImpl;
import com.lansavik.imageedit.impl.ImageEditModuleImpl;
import com.lansavik.launcher.image.impl.ImageChooseModuleImpl;
import com.lansavik.themecrop.impl.ThemeCutServiceImpl;

public class ModuleToolRegister implements ModuleRegister {

    @Override
    public void onRegister(ModuleRegistry moduleRegistry) {
        // The implementations are built eagerly here, so every onRegister call creates six new
        // objects, whether or not those modules are later used.
        moduleRegistry.register("ColorPicker", ColorPalette.class, new ColorPaletteImpl());
        moduleRegistry.register("torch", TorchService.class, new TorchServiceImpl());
        moduleRegistry.register("toolbox", ToolboxModule.class, new ToolboxModuleImpl());
        moduleRegistry.register("imageEdit", ImageEditModule.class, new ImageEditModuleImpl());
        moduleRegistry.register("ImageChoose", ImageChooseModule.class, new ImageChooseModuleImpl());
        moduleRegistry.register("themeCut", ThemeCutService.class, new ThemeCutServiceImpl());
    }

}
