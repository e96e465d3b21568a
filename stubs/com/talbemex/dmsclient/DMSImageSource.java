/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine): the camera's
 * frames a session reads; there is no camera here.
 */
package com.talbemex.dmsclient;

public class DMSImageSource {
}
