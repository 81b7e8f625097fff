package com.dalrozo.what;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;

/**
 * The app's front to the sandbox engine.
 */
public class AppSandbox {
    private static final AppSandbox sInstance = new AppSandbox();
    private Context mContext;

    public static AppSandbox getInstance() {
        return sInstance;
    }

    public void startup(Context base) {
        mContext = base;
        VirtualCore.get().startup(base);
    }

    public void initialize(Context context) {
        mContext = context;
        VirtualCore.get().initialize(context);
    }

    public void killAllApps() {
        VirtualCore.get().killAllApps();
    }

    /**
     * Installs the device's copy of pkg into the sandbox; replace lets it overwrite a copy already
     * there. False when the device has no such package or the engine refuses it.
     */
    public boolean installApk(String pkg, boolean replace) {
        String path = getSourcePath(pkg);
        return path != null && VirtualCore.get().installPackage(path, replace ? VirtualCore.UPDATE_IF_EXIST : 0).isSuccess;
    }

    public boolean isInstalled(String pkg) {
        return VirtualCore.get().isAppInstalled(pkg);
    }

    public boolean isInstalledOutside(String pkg) {
        return getSourcePath(pkg) != null;
    }

    public String getSourcePath(String pkg) {
        try {
            return mContext.getPackageManager().getApplicationInfo(pkg, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Intent getLaunchIntent(String pkg, int userId) {
        return VirtualCore.get().getLaunchIntent(pkg, userId);
    }

    public void launchIntent(Intent intent, int userId) {
        VirtualCore.get().startActivity(intent, userId);
    }

    /** Has the engine prepare pkg's code before its first launch; without force, only a package it holds. */
    public void preOptimize(String pkg, boolean force) {
        if (force || isInstalled(pkg)) {
            VirtualCore.get().preOpt(pkg);
        }
    }
}
