/*
 * Base for list rows; each subclass builds or reuses its own view.
 */
package com.dorromex.android.womansday.adapters.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseItem {
    public abstract View getView(Context context, View view, ViewGroup container);
}
