package com.dorrenix.minifc.miniawt;

/**
 * Handed to the click handlers, which read nothing from it.
 */
public class PointerEvent
{
}
