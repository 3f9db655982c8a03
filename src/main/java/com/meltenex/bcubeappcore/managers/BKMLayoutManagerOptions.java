/*
 * Navigation modes: reset the screen stack when starting a screen, or the layout stack when
 * reusing one.
 */
package com.meltenex.bcubeappcore.managers;

public enum BKMLayoutManagerOptions
{
    BKMLayoutManagerOptionNone,
    BKMLayoutManagerOptionResetScreenStack,
    BKMLayoutManagerOptionResetLayoutStack
}
