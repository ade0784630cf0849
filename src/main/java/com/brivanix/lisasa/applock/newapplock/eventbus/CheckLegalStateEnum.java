/*
 * Seven bare named states with no fields or behaviour.
 */
package com.brivanix.lisasa.applock.newapplock.eventbus;

public enum CheckLegalStateEnum {
    URL_SUCCESS, URL_ERROR, URL_EXIST, FILE_DOWNLOAD, NO_TIP,
    CONNECTION_REFUSED,
    ONLY_ACCEPT
}
