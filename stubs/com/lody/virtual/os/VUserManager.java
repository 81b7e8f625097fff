package com.lody.virtual.os;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the sandbox engine's user manager: the users live in memory only. */
public class VUserManager {
    private static final VUserManager sManager = new VUserManager();
    private final Map<Integer, VUserInfo> users = new HashMap<>();

    public static VUserManager get() {
        return sManager;
    }

    /** Called by VirtualCore.startup: a new engine holds only the owner, user 0. */
    public synchronized void startup() {
        users.clear();
        users.put(0, new VUserInfo(0, "Owner", 0));
    }

    public synchronized VUserInfo getUserInfo(int userId) {
        return users.get(userId);
    }

    public synchronized VUserInfo createUser(String name, int flags) {
        int id = 0;
        while (users.containsKey(id)) {
            id++;
        }
        VUserInfo user = new VUserInfo(id, name, flags);
        users.put(id, user);
        return user;
    }
}
