/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine): told when
 * the device turns.
 */
package com.talbemex.DMSUtils;

public interface DMSOrientationChangedListener {

    void OrientationChangedEvent();
}
