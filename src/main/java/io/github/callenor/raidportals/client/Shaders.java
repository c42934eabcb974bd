package io.github.callenor.raidportals.client;

import java.lang.reflect.Method;

/**
 * Whether a shader pack is drawing the world, found by reflection.
 *
 * <p>Iris is an optional dependency, so its API is looked up once by name and asked
 * on each call instead of linked against.
 */
final class Shaders {

    private static Method inUse;
    private static Object api;
    private static boolean looked;

    private Shaders() {}

    /** True when a shader pack is on. */
    static boolean active() {
        if (!looked) {
            // Set before the lookup so a failed lookup is never retried.
            looked = true;
            try {
                Class<?> iris = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                api = iris.getMethod("getInstance").invoke(null);
                inUse = iris.getMethod("isShaderPackInUse");
            } catch (ReflectiveOperationException | LinkageError e) {
                inUse = null;
            }
        }
        // No Iris means no shader pack, and this holds for the whole session.
        if (inUse == null) return false;
        try {
            return (boolean) inUse.invoke(api);
        } catch (ReflectiveOperationException e) {
            // Any failure of the call counts as no shader pack.
            return false;
        }
    }
}
