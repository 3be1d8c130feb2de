// Stand-in for GEF's SharedMessages (GEF is not served for RAP): the labels of the zoom-to-fit choices.
package org.eclipse.gef;

/**
 * Labels of the zoom choices that fit the diagram to the visible area.
 */
public final class SharedMessages {

	private SharedMessages() {
	}

	public static String getFitAllAction_Label() {
		return "Fit All";
	}

	public static String getFitHeightAction_Label() {
		return "Fit Height";
	}

	public static String getFitWidthAction_Label() {
		return "Fit Width";
	}
}
