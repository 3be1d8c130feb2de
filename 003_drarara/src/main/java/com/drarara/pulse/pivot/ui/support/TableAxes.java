/*
 * Declares an empty public class with no fields or methods.
 */
package com.drarara.pulse.pivot.ui.support;

public class TableAxes {

}
