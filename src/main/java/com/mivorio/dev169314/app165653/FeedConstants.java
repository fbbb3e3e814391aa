/*
 * Declares an empty final class with no members.
 */
package com.mivorio.dev169314.app165653;

public final class FeedConstants
{
}
