// Stand-in for GeckoLib: one box of a bone, in model pixels, with its box-UV origin.
package software.bernie.geckolib.cache.object;

public record GeoCube(float[] origin, float[] size, float[] uv) {
}
