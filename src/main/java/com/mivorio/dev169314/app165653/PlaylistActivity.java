/*
 * Activity with no members of its own, inheriting all behavior from PlayerBase.
 */
package com.mivorio.dev169314.app165653;

public final class PlaylistActivity extends PlayerBase
{
}
