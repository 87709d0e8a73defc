/*
 * Abstract IOBlock subtype that adds no members of its own.
 */
package com.rentalio.types;

public abstract class IOWriter extends IOBlock
{
}
