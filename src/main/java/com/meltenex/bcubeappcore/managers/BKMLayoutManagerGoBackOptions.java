/*
 * Back-navigation modes. The layout manager applies AllDestruction to every screen and passes the
 * others to the top screen.
 */
package com.meltenex.bcubeappcore.managers;

public enum BKMLayoutManagerGoBackOptions
{
    BKMLayoutManagerOptionGoBackNone,
    BKMLayoutManagerOptionGoBackSingleLayout,
    BKMLayoutManagerOptionGoBackAllLayouts,
    BKMLayoutManagerOptionGoBackAllScreens,
    BKMLayoutManagerOptionGoBackAllDestruction
}
