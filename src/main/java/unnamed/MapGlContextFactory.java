/*
 * Creates and destroys the OpenGL ES 2.0 EGL context that a GLSurfaceView renders into.
 * createContext requests client version 2 and shares no objects with any existing context.
 * destroyContext releases the given context on the same display.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class MapGlContextFactory implements GLSurfaceView.EGLContextFactory, com.amap.api.mapcore.util.n.g {

    public MapGlContextFactory() {
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // EGL_CONTEXT_CLIENT_VERSION = 2, terminated by EGL_NONE
        int[] attrib_list = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        // EGL_NO_CONTEXT as the share argument means textures and buffers from other contexts are
        // not visible in this one.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }


}
