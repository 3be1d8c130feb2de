// Stand-in for Zest's LayoutBendPoint (Zest layouts are not served for RAP): a bend point a layout gives a link.
package org.eclipse.zest.layouts;

/**
 * A bend point a layout may give a link; the stand-in's algorithms route links straight and give
 * none.
 */
public interface LayoutBendPoint {
}
