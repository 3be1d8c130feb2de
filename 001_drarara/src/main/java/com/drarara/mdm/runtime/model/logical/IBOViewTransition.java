/*
 * Marker interface with no members, for view transitions.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IBOViewTransition {

}
