/*
 * Command that copies a rectangle's position and size onto a shape model; setModel and setLayout
 * must both be called before execute.
 */
package com.drarara.ui.platform.modeldesign.diagram.command;

import com.drarara.platform.md.domain.model.AbstractShape;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public class ChangeLayoutCommand extends Command {

	private AbstractShape mModel;
	private Rectangle mLayout;

	public void execute() {
		mModel.setX(mLayout.x);
		mModel.setY(mLayout.y);
		mModel.setWidth(mLayout.width);
		mModel.setHeight(mLayout.height);
	}

	public void setModel(AbstractShape pModel) {
		mModel = pModel;
	}

	public void setLayout(Rectangle pLayout) {
		mLayout = pLayout;
	}


}
