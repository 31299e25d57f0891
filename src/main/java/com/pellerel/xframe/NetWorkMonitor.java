package com.pellerel.xframe;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an object registered with NetWorkMonitorManager to be called, on the main
 * thread, when the network changes to one of the states in monitorFilter (all of them by
 * default). The method takes a single NetWorkState parameter.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NetWorkMonitor {
    NetWorkState[] monitorFilter() default {NetWorkState.WIFI, NetWorkState.GPRS, NetWorkState.NONE};
}
