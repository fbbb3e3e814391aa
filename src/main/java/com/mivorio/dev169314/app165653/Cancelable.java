/*
 * Single-method contract for cancelling work, optionally interrupting it while it runs.
 */
package com.mivorio.dev169314.app165653;

public interface Cancelable
{
    boolean cancel(boolean mayInterrupt);
}
