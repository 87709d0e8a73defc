// Stand-in for Material Components' shared-element callback used with MaterialContainerTransform;
// the platform callback's default handling is all the container transform here needs.
package com.google.android.material.transition.platform;

import android.app.SharedElementCallback;

public class MaterialContainerTransformSharedElementCallback extends SharedElementCallback {
}
