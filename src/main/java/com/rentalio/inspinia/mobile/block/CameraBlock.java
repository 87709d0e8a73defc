/*
 * Registers a plugin for camera object blocks, matched through the annotation's className. Its
 * initialize, refresh and receive hooks are empty, so this class adds no views of its own and
 * ignores refreshes and received inputs.
 */
package com.rentalio.inspinia.mobile.block;

import android.content.Context;

import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiPluginAttr;

@IApiPluginAttr(
        className = "com.rentalio.sdk.security.IOCameraObjectBlock",
        name = "CameraBlock"
)
public class CameraBlock extends IApiPlugin {
    public CameraBlock(Context contextx, IApiControlBlock controlBlockx) {
        super(contextx, controlBlockx);
    }

    @Override
    protected void onInitialize() {

    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected void onReceive(IApiIOInput ioInput) {

    }
}
