// Stand-in for AndroidAutoSize (me.jessyan.autosize.internal.CustomAdapt), which no registry serves:
// an activity that implements it names the size its layout is designed for.
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    /** true: getSizeInDp is the design width; false: it is the design height. */
    boolean isBaseOnWidth();

    /** The design size in dp along the side chosen by isBaseOnWidth. */
    float getSizeInDp();
}
