// Stand-in for the AMap map SDK internal type n (an obfuscated name the served map2d jar lacks): only the members this app calls.
package com.amap.api.mapcore.util;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Holder of the map view's EGL context factory type.
 */
public class n {
    private n() {
    }

    /** Creates and destroys the EGL contexts the map renders with. */
    public interface g {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);

        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
    }
}
