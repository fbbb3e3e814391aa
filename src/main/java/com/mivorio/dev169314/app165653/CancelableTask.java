/*
 * Subtype of Cancelable that adds no methods of its own.
 */
package com.mivorio.dev169314.app165653;

public interface CancelableTask extends Cancelable
{
}
