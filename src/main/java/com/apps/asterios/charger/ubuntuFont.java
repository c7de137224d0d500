/*
 * Text view that sets its typeface to ubuntu.ttf from FontCache when it is built through the
 * layout-inflation constructor.
 */
package com.apps.asterios.charger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import util.FontCache;

public class ubuntuFont extends TextView {public ubuntuFont(Context context, AttributeSet attrs){super(context, attrs);applyTypeface(context);}
    private void applyTypeface(Context context){setTypeface(FontCache.get("ubuntu.ttf", context));}}
