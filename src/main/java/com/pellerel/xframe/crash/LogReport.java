package com.pellerel.xframe.crash;

import com.pellerel.xframe.util.PathUtil;

/**
 * Where the app's log files live: mROOT is the app's root directory on external storage, ending
 * with a separator, and each kind of log (e.g. JLogManager's "JiLog/") takes a folder below it.
 */
public class LogReport {

    public static String mROOT = PathUtil.getApplicationRootPath();
}
