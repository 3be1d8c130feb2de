/*
 * Declares the class HomeButtonUtil, which has no fields or methods.
 */
package com.drarara.ui.platform.data.views;

public class HomeButtonUtil {

}
