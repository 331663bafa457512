// Stand-in for the virtual-app engine's service manager: only the authority of the engine's binder
// provider, which the app sets before startup. The stand-in engine starts no service process.
package com.lansavik.module.core.client.ipc;

public class ServiceManagerNative {

    public static String SERVICE_CP_AUTH = "virtual.service.BinderProvider";

    private ServiceManagerNative() {
    }
}
