/*
 * Drop location passed to the design models, exposing only the object under the drop point.
 */
package com.drarara.ui.platform.modeldesign.designview.form;

public interface ViewPosition {

	Object getTargetObject();

}
