/*
 * Places entity shapes on a model diagram in one of two modes, chosen by the class given to the
 * constructor. For EntityShape, the user picks existing model entities from a sorted list dialog.
 * Each picked entity gets a shape, plus extension and reference links to shapes already on the
 * diagram. For Entity, a new-entity wizard creates the entity, and its shape is linked to any
 * shape of its parent. setLayout must be called before execute, because both modes read the
 * rectangle's position and size. canExecute refuses a read-only work unit.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.ExtensionLink;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainLabelProvider;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.wizards.AbstractEntityWizard;
import com.drarara.ui.platform.modeldesign.wizards.NewEntityWizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.dialogs.ListSelectionDialog;

public class AddEntityCommand extends Command {
	private Rectangle mLayout;
	private ModelDiagramEditor mEditor;
	private ModelDiagram mDiagram;

	public static final String ACTION_ID = "Model.addEntity";
	/**
	 * Selects the mode in execute; any class other than EntityShape or Entity makes execute do
	 * nothing.
	 */
	private Class<?> mClass;

	public void setLayout(Rectangle pLayout) {
		mLayout = pLayout;
	}

	public AddEntityCommand(ModelDiagramEditor pEditor, ModelDiagram pDiagram, Class<?> pCLass) {
		mEditor = pEditor;
		mDiagram = pDiagram;
		mClass = pCLass;
	}

	public void execute() {
		if (EntityShape.class.equals(mClass)) {
			createEntityShape();
		} else if (Entity.class.equals(mClass)) {
			createEntityDirect();
		}
	}

	/**
	 * Select existing entities in the model and create the shapes.
	 */
	private void createEntityShape() {
		// The constructor copies the model's entities into a new ArrayList, so the sort below
		// reorders only the dialog's copy.
		List<Entity> list = new ArrayList<Entity>(mDiagram.getModel()
				.getEntities());
		Collections.sort(list,
				ObjectUtils.propertyComparator("displayName")); //$NON-NLS-1$
		ListSelectionDialog dialog = new ListSelectionDialog(mEditor.getSite()
				.getShell(), list, ArrayContentProvider.getInstance(),
				new DomainLabelProvider(mEditor.getWorkUnit()), Messages
						.getString("AddEntityShapeCommand_Message", RWT
								.getLocale())); //$NON-NLS-1$
		if (dialog.open() == Window.OK) {
			// Selected entities are handled in order, so a later one links to shapes made for
			// earlier ones in the same selection. For example, select A, then B, a child of A:
			// when A is handled B has no shape yet, and when B is handled the check on A's
			// children adds a link from B's shape to A's shape.
			for (Object obj : dialog.getResult()) {
				Entity entity = (Entity) obj;
				EntityShape shape = mDiagram.addEntityShape();
				shape.setEntity(entity);
				shape.setX(mLayout.x);
				shape.setY(mLayout.y);
				shape.setWidth(mLayout.width);
				shape.setHeight(mLayout.height);
				// The diagram's shape list includes the shape just added, hence the equality check
				// that skips it.
				for (EntityShape another : mDiagram.getEntityShapes()) {
					if (!shape.equals(another)) {
						Entity otherEntity = another.getEntity();
						// Shapes that show the same entity as the new shape get no links to it.
						if (!otherEntity.equals(entity)) {
							// The other entity is a child of the new one, so an extension link
							// runs from the child's shape to the new shape and carries the child
							// entity.
							if (entity.equals(otherEntity.getParentEntity())) {
								ExtensionLink link = mDiagram
										.addExtensionLink();
								link.setEntity(otherEntity);
								link.setFromShape(another);
								link.setToShape(shape);
							}
							// The new entity is a child of the other one, so the link runs from
							// the new shape to the parent's shape.
							if (otherEntity.getChildrenEntities().contains(
									entity)) {
								ExtensionLink link = mDiagram
										.addExtensionLink();
								link.setEntity(entity);
								link.setFromShape(shape);
								link.setToShape(another);
							}
							// References that start at the other entity and end at the new one are
							// drawn from the other shape to the new shape.
							for (Reference ref : otherEntity
									.getUsedInReferencesFroms()) {
								if (entity.equals(ref.getToEntity())) {
									ReferenceLink link = mDiagram
											.addReferenceLink();
									link.setReference(ref);
									link.setFromShape(another);
									link.setToShape(shape);
								}
							}
							// References that end at the other entity and start at the new one are
							// drawn from the new shape to the other shape.
							for (Reference ref : otherEntity
									.getUsedInReferencesTos()) {
								if (entity.equals(ref.getFromEntity())) {
									ReferenceLink link = mDiagram
											.addReferenceLink();
									link.setReference(ref);
									link.setFromShape(shape);
									link.setToShape(another);
								}
							}
						}
					}
				}
				// References from the entity to itself become a link whose two ends are the same
				// shape; selfReference is called after both ends are set.
				for (Reference ref : entity.getUsedInReferencesFroms()) {
					if (entity.equals(ref.getToEntity())) {
						ReferenceLink link = mDiagram.addReferenceLink();
						link.setReference(ref);
						link.setFromShape(shape);
						link.setToShape(shape);
						link.selfReference();
					}
				}
			}
		}		
	}

	/**
	 * Create a new entity and the shape.
	 */
	private void createEntityDirect() {
		AbstractEntityWizard wiz = new NewEntityWizard();
		// The wizard is initialised with the editor's work unit and the diagram's model before the
		// dialog opens.
		wiz.init(mEditor.getWorkUnit(), mDiagram.getModel());
		try {
			final WizardDialog dlg = new WizardDialog(mEditor.getSite()
					.getShell(), wiz);
			int retcode = dlg.open();
			if (retcode == WizardDialog.OK) {
				Entity newEntity = wiz.getReturnedDomainSubject();
				EntityShape shape = mDiagram.addEntityShape();
				shape.setEntity(newEntity);
				shape.setX(mLayout.x);
				shape.setY(mLayout.y);
				shape.setWidth(mLayout.width);
				shape.setHeight(mLayout.height);
				// Only the parent relation is linked here; one extension link is made for each
				// shape on the diagram that shows the parent.
				Entity parent = newEntity.getParentEntity();
				if (parent != null) {
					for (EntityShape another : mDiagram.getEntityShapes()) {
						if (!shape.equals(another)
								&& another.getEntity().equals(parent)) {
							ExtensionLink link = mDiagram
									.addExtensionLink();
							link.setEntity(newEntity);
							link.setFromShape(shape);
							link.setToShape(another);
						}
					}
				}

			}
		} finally {
			// Runs after OK, cancel or an exception, so the wizard's nested work unit is released
			// in every case.
			wiz.releaseNestedWorkUnit();
		}
	}

	/**
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 */
	public boolean canExecute() {
		// The error dialog opens on every call while the work unit is read-only, not just once.
		boolean ro = mEditor.isWorkUnitReadOnly();
		if (ro) {
			MessageDialog.openError(
					mEditor.getSite().getShell(),
					mEditor.getTitle(),
					Messages.getString("AddEntityCommand_ErrorDialog", RWT
							.getLocale())); //$NON-NLS-1$
		}
		return !ro;
	}
}
