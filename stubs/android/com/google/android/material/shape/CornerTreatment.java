// Stand-in for Material Components' CornerTreatment: the plain (sharp) corner of a shape.
package com.google.android.material.shape;

public class CornerTreatment {
}
