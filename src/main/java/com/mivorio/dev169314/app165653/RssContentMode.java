/*
 * Has one value, so every entry opens showing its RSS content.
 */
package com.mivorio.dev169314.app165653;

/**
 * How a feed screen opens a tapped entry.
 */
public enum RssContentMode {
    SHOW_RSS_CONTENT
}
