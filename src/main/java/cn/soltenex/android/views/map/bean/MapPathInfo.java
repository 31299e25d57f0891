package cn.soltenex.android.views.map.bean;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * A drawable region of the map: its name, its outline and the Region used to tell whether a
 * point (in viewport units) falls inside it.
 */
public class MapPathInfo {

    private final String name;
    private final Path path;
    private final Region region;

    public MapPathInfo(String name, Path path) {
        this.name = name;
        this.path = path;
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Rect clip = new Rect();
        bounds.roundOut(clip);
        region = new Region();
        region.setPath(path, new Region(clip));
    }

    public String getName() {
        return name;
    }

    public Path getPath() {
        return path;
    }

    public boolean contains(float x, float y) {
        return region.contains((int) x, (int) y);
    }
}
