/*
 * Holds one versioncode int behind a getter with no setter; the fixed serialVersionUID keeps
 * serialized copies compatible.
 */
package com.brivanix.lisasa.applock.newapplock.entity.check;

import java.io.Serializable;

/**
 * The update check answer; only "versioncode" is read.
 */
public class CheckUpdateEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int versioncode;

    public int getVersioncode() {
        return versioncode;
    }
}
