/*
 * Single-method callback that receives one untyped result object.
 */
package com.dorromex.android.womansday.utils;

public interface ICallback {

    public void call(Object data);
}
