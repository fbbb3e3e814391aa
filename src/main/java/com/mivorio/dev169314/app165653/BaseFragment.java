/*
 * Declares an abstract class with no fields or methods of its own.
 */
package com.mivorio.dev169314.app165653;

public abstract class BaseFragment
{
}
