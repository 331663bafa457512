// Stand-in for the virtual-app engine's stub manifest: only the authority prefix of the stub
// providers, which the app sets before startup. The stand-in engine declares no stub components.
package com.lansavik.module.core.client.stub;

public class StubManifest {

    public static String STUB_CP_AUTHORITY = "virtual_stub_";

    private StubManifest() {
    }
}
