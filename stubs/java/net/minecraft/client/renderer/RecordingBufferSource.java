// Stand-in for Minecraft: a buffer source that records each render pass instead of drawing it, and prints them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Notes (what is drawn) and sections (body, each layer) with the passes opened in them, printed by endBatch. */
public class RecordingBufferSource implements MultiBufferSource {
    private final List<Object> entries = new ArrayList<>();
    private Section section;

    public void note(String line) {
        entries.add(line);
        section = null;
    }

    public void section(String name) {
        section = new Section(name, new ArrayList<>());
        entries.add(section);
    }

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        if (section == null) section("draw");
        Pass pass = new Pass(renderType);
        section.passes.add(pass);
        return pass;
    }

    /** Every pass recorded so far, in order. */
    public List<Pass> passes() {
        List<Pass> passes = new ArrayList<>();
        for (Object entry : entries) {
            if (entry instanceof Section s) passes.addAll(s.passes);
        }
        return passes;
    }

    /** Prints what was recorded, two spaces in, then forgets it; returns the printed lines. */
    public List<String> endBatch() {
        List<String> lines = new ArrayList<>();
        for (Object entry : entries) {
            if (!(entry instanceof Section s)) {
                lines.add("  " + entry);
            } else if (s.passes.isEmpty()) {
                lines.add("  " + s.name + ": nothing drawn");
            } else {
                for (Pass pass : s.passes) {
                    lines.add("  " + s.name + ": " + pass);
                }
            }
        }
        lines.forEach(System.out::println);
        entries.clear();
        section = null;
        return lines;
    }

    private record Section(String name, List<Pass> passes) {
    }

    /** One pass: its render type, and what went into it (bones, lights, colours, vertices and their extent). */
    public static final class Pass implements VertexConsumer {
        public final RenderType renderType;
        public final Set<String> bones = new LinkedHashSet<>();
        public final Set<Integer> lights = new LinkedHashSet<>();
        public final Set<Integer> colours = new LinkedHashSet<>();
        private final float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        private final float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        private int vertices;

        Pass(RenderType renderType) {
            this.renderType = renderType;
        }

        @Override
        public void addVertex(float x, float y, float z, int color, float u, float v, int packedOverlay,
                              int packedLight, float normalX, float normalY, float normalZ) {
            // Texture coordinates, overlay and normals are dropped here; only the vertex count,
            // colour, light and extent are kept.
            vertices++;
            colours.add(color);
            lights.add(packedLight);
            float[] at = {x, y, z};
            for (int i = 0; i < 3; i++) {
                min[i] = Math.min(min[i], at[i]);
                max[i] = Math.max(max[i], at[i]);
            }
        }

        @Override
        public String toString() {
            String light = lights.stream()
                    .map(l -> "block " + LightTexture.block(l) + " sky " + LightTexture.sky(l))
                    .collect(Collectors.joining(", "));
            String colour = colours.stream()
                    .map(c -> String.format("#%08x (alpha %d)", c, c >>> 24))
                    .collect(Collectors.joining(", "));
            String text = renderType.name() + " " + renderType.texture()
                    + ", light " + (light.isEmpty() ? "-" : light)
                    + ", colour " + (colour.isEmpty() ? "-" : colour)
                    + ", bones " + (bones.isEmpty() ? "none" : String.join(" ", bones))
                    + ", " + vertices + " vertices";
            if (vertices == 0) return text;
            float[] extent = {max[0] - min[0], max[1] - min[1], max[2] - min[2]};
            return text + String.format(", %.2f x %.2f x %.2f blocks", extent[0], extent[1], extent[2]);
        }
    }
}
