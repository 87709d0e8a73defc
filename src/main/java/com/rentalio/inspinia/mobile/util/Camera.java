/*
 * Holds one camera's RTSP stream address, display name and preview bitmap. It also keeps a
 * changeable selection flag and the door control blocks linked to the camera.
 */
package com.rentalio.inspinia.mobile.util;

import android.graphics.Bitmap;

import com.rentalio.inspinia.mobile.api.IApiControlBlock;

import java.util.ArrayList;
import java.util.List;

public class Camera {

    private boolean selected;
    private final Bitmap bitmap;
    private final String name;
    private final String rtspURL;

    /**
     * Starts empty and is returned as is by getDoors, so callers fill it in place.
     */
    private List<IApiControlBlock> doors = new ArrayList<>();


    public Camera(String rtspURL, String name, Bitmap bitmap) {
        this.rtspURL = rtspURL;
        this.name = name;
        this.bitmap = bitmap;
    }

    public Bitmap getImage() {
        return bitmap;
    }

    public String getRtspURL() {
        return rtspURL;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<IApiControlBlock> getDoors() {
        return doors;
    }
}
