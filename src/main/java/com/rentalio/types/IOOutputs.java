package com.rentalio.types;

import java.util.ArrayList;

//region Outputs
public class IOOutputs extends ArrayList<IOOutput>
{
}
//endregion
