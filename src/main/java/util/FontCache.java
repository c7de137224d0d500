/*
 * Memoises typefaces loaded from the app's assets in a static map keyed by asset path, so one name
 * always yields the same object.
 */
package util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Keeps each asset typeface by name, so it is made only on the first call.
 */
public class FontCache {private static final HashMap<String, Typeface> cache = new HashMap<>();
    public static Typeface get(String name, Context context){Typeface typeface = cache.get(name);
        // A miss loads the asset and stores it; the context is used only then.
        if(typeface == null){typeface = Typeface.createFromAsset(context.getAssets(), name); cache.put(name, typeface);}
        return typeface;}}
