/*
 * Three audio focus levels: none, none but ducking allowed, and focused.
 */
package com.mivorio.dev169314.app165653;

enum AudioFocus
{
    NoFocusNoDuck,
    NoFocusCanDuck,
    Focused
}
