package com.lody.virtual.remote;

/** Stand-in for the sandbox engine's install result. */
public class InstallResult {
    public boolean isSuccess;
}
