/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine): the image
 * profiles a session reads with.
 */
package com.talbemex.dms;

public interface DMSIBase {

    enum DMS_PROFILES { LOW, MEDIUM, HIGH, IDLE }
}
