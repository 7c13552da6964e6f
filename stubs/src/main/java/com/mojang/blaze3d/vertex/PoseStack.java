// Stand-in of the game's render transform stack (stubs/): the stand-in renders no items, so it transforms nothing.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public void pushPose() {}
    public void popPose() {}
    public void translate(float x, float y, float z) {}
    public void scale(float x, float y, float z) {}
}
