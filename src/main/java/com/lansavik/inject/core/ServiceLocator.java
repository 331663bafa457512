package com.lansavik.inject.core;

import android.content.Context;

import com.lansavik.core.ModuleRegister;
import com.lansavik.core.ModuleRegistry;

/**
 * Joins the modules: WpApplication initialises it, hands it every module register, and later
 * starts the registered modules. Screens fetch a module by key and interface type
 * (getModule), or have their annotated fields filled (inject; see {@link Injector}).
 */
public final class ServiceLocator {

    /** A module that has work to do when the modules are started (main processes only). */
    public interface Startable {
        void onStart(Context context);
    }

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private Context context;
    private ModuleRegistry registry;

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /** Starts a new, empty registry for this process. Registers come after this call. */
    public synchronized void init(Context context) {
        this.context = context;
        this.registry = new ModuleRegistry();
    }

    /** The application context given to {@link #init}. */
    public Context getContext() {
        return context;
    }

    /** Starts every registered module that is {@link Startable}, once each, in registration order. */
    public void startModules(Context context) {
        ModuleRegistry modules = requireRegistry();
        Context start = context != null ? context : this.context;
        for (Object module : modules.getModules()) {
            if (module instanceof Startable) {
                ((Startable) module).onStart(start);
            }
        }
    }

    public static void register(ModuleRegister register) {
        register.onRegister(INSTANCE.requireRegistry());
    }

    /** The module registered under {@code key} for {@code type}, or null when there is none. */
    public static <T> T getModule(String key, Class<T> type) {
        ModuleRegistry modules;
        synchronized (INSTANCE) {
            modules = INSTANCE.registry;
        }
        return modules != null ? modules.get(key, type) : null;
    }

    public static void inject(Object target) {
        Injector.inject(target);
    }

    public static void inject(Object target, Class<?> declaringClass) {
        Injector.inject(target, declaringClass);
    }

    private synchronized ModuleRegistry requireRegistry() {
        if (registry == null) {
            throw new IllegalStateException("ServiceLocator.getInstance().init(context) must come first");
        }
        return registry;
    }
}
