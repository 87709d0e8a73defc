// Stand-in for Glide: starts an image request for a context.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    /**
     * The context is ignored, unlike Glide, which ties requests to its lifecycle.
     */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
