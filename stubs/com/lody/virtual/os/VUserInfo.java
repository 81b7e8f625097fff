package com.lody.virtual.os;

/** Stand-in for the sandbox engine's user record. */
public class VUserInfo {
    public final int id;
    public final String name;
    public final int flags;

    VUserInfo(int id, String name, int flags) {
        this.id = id;
        this.name = name;
        this.flags = flags;
    }
}
