package cn.soltenex.android.views.map;

import android.graphics.Path;
import android.text.TextUtils;

import androidx.core.graphics.PathParser;

import cn.soltenex.android.views.map.bean.VectorPathInfo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import timber.log.Timber;

/**
 * Reads a vector map (the JSON of VectorPathInfo) and turns each region's path data into a Path.
 */
public class VectorMapParser {

    private final Gson mGson = new Gson();

    /**
     * Never returns null: empty or unreadable input gives a map without paths.
     */
    public VectorPathInfo parse(String json) {
        VectorPathInfo info = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                info = mGson.fromJson(json, VectorPathInfo.class);
            } catch (JsonParseException e) {
                Timber.e(e, "map json");
            }
        }
        if (info == null) {
            return new VectorPathInfo();
        }
        if (info.getPaths() != null) {
            for (VectorPathInfo.PathInfo pathInfo : info.getPaths()) {
                pathInfo.setPath(parsePath(pathInfo.getPathData()));
            }
        }
        return info;
    }

    /**
     * Path of one region's path data; bad or missing data gives an empty path.
     */
    public static Path parsePath(String pathData) {
        if (!TextUtils.isEmpty(pathData)) {
            try {
                Path path = PathParser.createPathFromPathData(pathData);
                if (path != null) {
                    return path;
                }
            } catch (RuntimeException e) {
                Timber.e(e, "map path data");
            }
        }
        return new Path();
    }
}
