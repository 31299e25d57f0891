package cn.soltenex.android.views.map.bean;

import android.graphics.Path;

import java.util.List;

/**
 * A vector map as VectorMapParser reads it: the viewport the path data is drawn in, and one
 * PathInfo per region. The same PathInfo is read with Gson from the per-province city files.
 * JSON keys: viewportWidth, viewportHeight, paths[{name, type, center[x, y], pathData}].
 */
public class VectorPathInfo {

    private float viewportWidth;
    private float viewportHeight;
    private List<PathInfo> paths;

    public float getViewportWidth() {
        return viewportWidth;
    }

    public float getViewportHeight() {
        return viewportHeight;
    }

    public List<PathInfo> getPaths() {
        return paths;
    }

    public void setPaths(List<PathInfo> paths) {
        this.paths = paths;
    }

    public static class PathInfo {
        /**
         * Region name (province or city), as the servers' details name it.
         */
        private String name;
        /**
         * 1 for a region of the base map; other types (borders, islands...) are not drawn as
         * regions.
         */
        public int type;
        /**
         * Label point [x, y] in viewport units.
         */
        private List<Float> center;
        /**
         * SVG / VectorDrawable path data.
         */
        private String pathData;
        /**
         * pathData as a Path, filled by VectorMapParser.
         */
        private transient Path path;

        public String getName() {
            return name;
        }

        public List<Float> getCenter() {
            return center;
        }

        public String getPathData() {
            return pathData;
        }

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }
    }
}
