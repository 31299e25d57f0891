/*
 * Keeps a registry that maps observer objects to their @NetWorkMonitor methods, found by
 * reflection once at registration. Registering a Context while no callback exists makes the
 * manager register a ConnectivityManager callback; removing the last observer unregisters it and
 * clears the watching state. Each connectivity callback posts a task to the main thread. Under the
 * manager's lock, that task reads the current NetWorkState and compares it with mLastState. Only a
 * change is passed on, outside the lock, to each observer method whose monitorFilter contains the
 * new state.
 */
package com.pellerel.xframe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * Watches the device's connectivity and calls the @NetWorkMonitor methods of registered objects
 * when the kind of network changes (Wi-Fi, mobile, none). Watching starts with the first
 * registered object that is a Context (an activity, a service...) and stops when the last one
 * unregisters. Methods are called on the main thread with the new NetWorkState.
 */
public class NetWorkMonitorManager {

    /**
     * volatile so the double-checked locking in getInstance() publishes a fully built instance.
     */
    private static volatile NetWorkMonitorManager sInstance;

    /**
     * Concurrent because post() iterates it on the main thread without the lock, while register
     * and unregister may change it.
     */
    private final Map<Object, List<Method>> mObservers = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * The kind last reported, or the kind read at start; null while not watching.
     */
    private NetWorkState mLastState;

    public static NetWorkMonitorManager getInstance() {
        if (sInstance == null) {
            synchronized (NetWorkMonitorManager.class) {
                if (sInstance == null) {
                    sInstance = new NetWorkMonitorManager();
                }
            }
        }
        return sInstance;
    }

    private NetWorkMonitorManager() {
    }

    public synchronized void register(Object object) {
        // Registering the same object again is ignored, so each object is scanned once and called
        // once per change.
        if (object == null || mObservers.containsKey(object)) {
            return;
        }
        mObservers.put(object, findMonitorMethods(object.getClass()));
        // Only a Context can start watching, and its application context is used to get the
        // ConnectivityManager. A non-Context registered first waits until some Context registers.
        if (mNetworkCallback == null && object instanceof Context) {
            startWatching(((Context) object).getApplicationContext());
        }
    }

    public synchronized void unregister(Object object) {
        if (object == null) {
            return;
        }
        mObservers.remove(object);
        // Stopping also resets mLastState, so a later start reads the state again without
        // notifying anyone.
        if (mObservers.isEmpty()) {
            stopWatching();
        }
    }

    /**
     * Public or not, in the class or its superclasses: every method annotated @NetWorkMonitor that
     * takes exactly one NetWorkState.
     */
    private static List<Method> findMonitorMethods(Class<?> clazz) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            // Stops the walk at framework and JDK classes, so for an activity subclass only the
            // app's own classes are scanned.
            if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.getAnnotation(NetWorkMonitor.class) == null) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                // Methods with the wrong signature are logged and skipped here instead of failing
                // later at invoke.
                if (params.length != 1 || params[0] != NetWorkState.class) {
                    Timber.w("@NetWorkMonitor method %s needs one NetWorkState parameter", method);
                    continue;
                }
                // Lets private and package-private methods be invoked from post().
                method.setAccessible(true);
                methods.add(method);
            }
        }
        return methods;
    }

    private void startWatching(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return;
        }
        // Seeds the comparison, so an onAvailable for the network that is already up is not passed
        // on unless its kind differs.
        mLastState = currentState();
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                onNetworkChanged();
            }

            @Override
            public void onLost(Network network) {
                onNetworkChanged();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                onNetworkChanged();
            }
        };
        // Only networks with the internet capability produce callbacks.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        mConnectivityManager.registerNetworkCallback(request, mNetworkCallback);
    }

    private void stopWatching() {
        if (mConnectivityManager != null && mNetworkCallback != null) {
            try {
                mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            } catch (IllegalArgumentException e) {
                Timber.w(e, "network callback was not registered");
            }
        }
        mNetworkCallback = null;
        mConnectivityManager = null;
        mLastState = null;
    }

    @SuppressWarnings("deprecation")
    private NetWorkState currentState() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkState.NONE;
        }
        // Any connected type other than mobile, such as Ethernet, is reported as WIFI.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetWorkState.GPRS : NetWorkState.WIFI;
    }

    /**
     * Callbacks come on a connectivity thread and also for changes of the same kind (one Wi-Fi to
     * another); observers hear only of a change of kind, on the main thread.
     */
    private void onNetworkChanged() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                NetWorkState state;
                synchronized (NetWorkMonitorManager.this) {
                    // The task can run after stopWatching; a null manager means nothing is being
                    // watched, so the change is dropped.
                    if (mConnectivityManager == null) {
                        return;
                    }
                    state = currentState();
                    // Example: moving from one Wi-Fi network to another gives WIFI twice, and
                    // nothing is sent. Losing Wi-Fi while mobile data is up gives GPRS, and that
                    // is sent.
                    if (state == mLastState) {
                        return;
                    }
                    mLastState = state;
                }
                // Observers are called outside the lock, so the lock is not held while their
                // methods run.
                post(state);
            }
        });
    }

    private void post(NetWorkState state) {
        for (Map.Entry<Object, List<Method>> entry : mObservers.entrySet()) {
            for (Method method : entry.getValue()) {
                NetWorkMonitor monitor = method.getAnnotation(NetWorkMonitor.class);
                // Checked for each method on every change; with the default filter, every state
                // passes.
                if (!Arrays.asList(monitor.monitorFilter()).contains(state)) {
                    continue;
                }
                try {
                    // An exception thrown by an observer method arrives wrapped in
                    // InvocationTargetException and is logged, so the remaining observers are
                    // still called.
                    method.invoke(entry.getKey(), state);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Timber.e(e, "@NetWorkMonitor %s", method);
                }
            }
        }
    }
}
