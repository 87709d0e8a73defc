// Stand-in for Material Components' MaterialArcMotion: a quarter-arc path between two points.
package com.google.android.material.transition.platform;

import android.graphics.Path;
import android.transition.PathMotion;

public class MaterialArcMotion extends PathMotion {
    @Override
    public Path getPath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        if (startY > endY) {
            path.quadTo(endX, startY, endX, endY);
        } else {
            path.quadTo(startX, endY, endX, endY);
        }
        return path;
    }
}
