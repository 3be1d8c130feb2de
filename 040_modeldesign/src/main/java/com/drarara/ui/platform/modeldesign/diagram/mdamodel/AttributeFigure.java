/*
 * Draws an attribute row as two labels laid out side by side. One shows the icon for the
 * attribute's class; the other shows a mandatory or blank decorator icon next to the display text.
 * setAttribute fills both labels and can be called again to refresh them.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.platform.modeldesign.diagram.figure.CompartmentFigure;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.graphics.Image;

/** The attribute figure. */
public class AttributeFigure extends CompartmentFigure {

	private Label mIconLabel;

	private Label mTextLabel;

	/** Constructor. */
	public AttributeFigure() {
		super();
		// The horizontal layout puts the class icon to the left of the text label, following the
		// order in which they are added.
		this.setLayoutManager(new ToolbarLayout(true));
		this.setBorder(null);
		this.mIconLabel = new Label();
		this.add(mIconLabel);
		this.mTextLabel = new Label();
		this.add(mTextLabel);
	}

	public void setAttribute(final AbstractAttribute pAttr, final String pLabel) {
		Image attrImg = MDAUIContext.instance().getImageProvider().getImageForClass(pAttr.getClass());
		mIconLabel.setIcon(attrImg);
		// Non-mandatory attributes get a blank decorator rather than no icon, which also replaces
		// a mandatory icon left by an earlier call.
		if (pAttr.isMandatoryAttribute()) {
			mTextLabel.setIcon(ButtonImages.MANDATORYATTR.getImage());
		} else {
			mTextLabel.setIcon(ButtonImages.BLANKDECORATOR.getImage());
		}
		mTextLabel.setText(pLabel);
	}
}
