package com.lody.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.lody.virtual.os.VUserManager;
import com.lody.virtual.remote.InstallResult;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the VirtualApp sandbox engine: no real virtualization. It keeps in memory which
 * packages it holds and for which users, and starts a held package's launcher intent in the host.
 */
public class VirtualCore {
    /** installPackage flag: replace a copy the sandbox already holds. */
    public static final int UPDATE_IF_EXIST = 4;

    public interface UiCallback {
        void onAppOpened(String packageName, int userId);
    }

    private static final VirtualCore sCore = new VirtualCore();
    private final Map<String, Set<Integer>> packages = new HashMap<>();
    private final Map<String, UiCallback> callbacks = new HashMap<>();
    private Context context;

    public static VirtualCore get() {
        return sCore;
    }

    /** A new process: the engine starts empty, with only the owner user 0. */
    public synchronized void startup(Context base) {
        context = base;
        packages.clear();
        callbacks.clear();
        VUserManager.get().startup();
    }

    public void initialize(Context app) {
        context = app;
    }

    public void killAllApps() {
        // the stand-in runs no sandboxed process of its own
    }

    public void preOpt(String pkg) {
        // the stand-in has no code to compile ahead
    }

    public synchronized InstallResult installPackage(String path, int flags) {
        InstallResult result = new InstallResult();
        if (path == null || !new File(path).isFile() || !new File(path).canRead()) {
            return result;
        }
        String pkg = null;
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (path.equals(app.sourceDir)) {
                pkg = app.packageName;
            }
        }
        if (pkg == null || (packages.containsKey(pkg) && (flags & UPDATE_IF_EXIST) == 0)) {
            return result;
        }
        packages.computeIfAbsent(pkg, p -> new HashSet<>()).add(0);
        result.isSuccess = true;
        return result;
    }

    public synchronized boolean installPackageAsUser(int userId, String pkg) {
        if (VUserManager.get().getUserInfo(userId) == null || !packages.containsKey(pkg)) {
            return false;
        }
        packages.get(pkg).add(userId);
        return true;
    }

    public synchronized boolean isAppInstalled(String pkg) {
        return packages.containsKey(pkg);
    }

    public synchronized Intent getLaunchIntent(String pkg, int userId) {
        Set<Integer> users = packages.get(pkg);
        if (users == null || !users.contains(userId)) {
            return null;
        }
        return context.getPackageManager().getLaunchIntentForPackage(pkg);
    }

    public synchronized void setUiCallback(Intent intent, UiCallback callback) {
        callbacks.put(intent == null ? null : intent.toUri(0), callback);
    }

    public void startActivity(Intent intent, int userId) {
        context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        UiCallback callback;
        synchronized (this) {
            callback = callbacks.get(intent.toUri(0));
        }
        if (callback != null) {
            callback.onAppOpened(intent.getComponent().getPackageName(), userId);
        }
    }
}
