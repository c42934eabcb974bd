// Stand-in for Iris: the shaders switch (the example's `shaders on|off`).
package net.irisshaders.iris.api.v0;

public final class IrisApiConfig {
    boolean enabled;

    public void setShadersEnabledAndApply(boolean enabled) {
        // Nothing is reloaded.
        this.enabled = enabled;
    }
}
