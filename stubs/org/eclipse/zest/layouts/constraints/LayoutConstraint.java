// Stand-in for Zest's LayoutConstraint (Zest layouts are not served for RAP): extra wishes of a node or link.
package org.eclipse.zest.layouts.constraints;

/**
 * Extra wishes a node or link can state to a layout; the stand-in's algorithms ask for none.
 */
public interface LayoutConstraint {
}
