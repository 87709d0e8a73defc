// Stand-in for Glide's RequestBuilder: puts the loaded image into an ImageView.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class RequestBuilder {
    private final Bitmap bitmap;

    RequestBuilder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Returns nothing, unlike Glide, whose into gives back the target.
     */
    public void into(ImageView view) {
        view.setImageBitmap(bitmap);
    }
}
