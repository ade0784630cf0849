/*
 * Two overlay directions with no neutral value.
 */
package com.brivanix.lisasa.applock.newapplock.view.iamgeviewpager;

/**
 * Which side's pages slide over the others in ImagePagerTransformer.
 */
public enum Mode {
    LEFT_OVERLAY, RIGHT_OVERLAY
}
