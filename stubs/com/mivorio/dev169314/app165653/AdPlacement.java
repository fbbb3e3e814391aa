// Stand-in for the ad service's placements: a plain replacement holding the one placement the app names.
package com.mivorio.dev169314.app165653;

enum AdPlacement {
    NONE
}
