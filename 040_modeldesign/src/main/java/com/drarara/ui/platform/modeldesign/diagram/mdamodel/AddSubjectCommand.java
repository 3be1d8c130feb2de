/*
 * Adds content to a model diagram in one of three ways, chosen by the class given to the
 * constructor. EntityShape places shapes for existing entities picked from a list sorted by
 * display name. Entity creates a new entity through a wizard and places its shape. ReferenceLink
 * hands the stored shape to a reference action. For both shape paths, setLayout must be called
 * before execute, since every new shape copies its position and size from that rectangle.
 * Extension and reference links to shapes already on the diagram are then created automatically;
 * any other class makes execute do nothing.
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

public class AddSubjectCommand extends Command {

	private final ModelDiagramEditor mEditor;
	private final ModelDiagram mDiagram;

	/**
	 * Only the EntityShape constructor sets this; the diagram constructor leaves it null.
	 */
	private final EntityShape entity;

	/**
	 * Read without a null check on both shape paths, so it must be set before execute for those.
	 */
	private Rectangle mLayout;

	public final static String ACTION_ID = "Model.addEntity";

	public void setLayout(final Rectangle pLayout) {
		mLayout = pLayout;
	}

	/**
	 * Compared with equals in execute, so a subclass of one of the three listed classes takes no
	 * branch.
	 */
	private Class<?> clazz;

	public AddSubjectCommand(final ModelDiagramEditor pEditor,
			final ModelDiagram pDiagram, final Class<?> pCLass) {
		mEditor = pEditor;
		mDiagram = pDiagram;
		clazz = pCLass;
		entity = null;
	}

	public AddSubjectCommand(final ModelDiagramEditor pEditor,
			final EntityShape entityShape, final Class<?> pCLass) {
		mEditor = pEditor;
		mDiagram = entityShape.getModelDiagram();
		clazz = pCLass;
		entity = entityShape;
	}

	@Override
	public void execute() {
		if (EntityShape.class.equals(clazz)) {
			createEntityShape();
		} else if (Entity.class.equals(clazz)) {
			createEntityDirect();
		} else if (ReferenceLink.class.equals(clazz)) {
			createReferenceLink();
		}

	}

	private void createReferenceLink() {
		// Runs the action with the stored shape, which is null when the command was built from a
		// diagram.
		ShowReferenceAction action = new ShowReferenceAction(mEditor, entity);
		action.run();
	}

	private void createEntityShape() {
		// Sorting a copy leaves the order of the model's own entity list unchanged.
		List<Entity> list = new ArrayList<Entity>(mDiagram.getModel()
				.getEntities());
		Collections.sort(list,
				ObjectUtils.propertyComparator(new String[] { "displayName" }));
		ListSelectionDialog dialog = new ListSelectionDialog(mEditor.getSite()
				.getShell(), list, ArrayContentProvider.getInstance(),
				new DomainLabelProvider(mEditor.getWorkUnit()),
				Messages.getString("AddEntityShapeCommand_Message", RWT.getLocale()));
		// Cancel leaves the diagram untouched; on OK each selected entity gets its own shape, and
		// all of them share the same layout bounds.
		if (dialog.open() == Window.OK) {
			for (Object obj : dialog.getResult()) {
				Entity entity = (Entity) obj;
				EntityShape shape = this.mDiagram.addEntityShape();
				shape.setEntity(entity);
				shape.setX(mLayout.x);
				shape.setY(mLayout.y);
				shape.setWidth(mLayout.width);
				shape.setHeight(mLayout.height);
				// Auto-create extension links
				for (EntityShape other : mDiagram.getEntityShapes()) {
					// The new shape is skipped here, and so is any other shape of the same entity,
					// so this loop never links shapes of one entity to each other.
					if (shape.equals(other)) {
						continue;
					}
					Entity otherEntity = other.getEntity();
					if (otherEntity.equals(entity)) {
						continue;
					}
					// The existing shape extend the new one
					if (entity.equals(otherEntity.getParentEntity())) {
						ExtensionLink link = this.mDiagram.addExtensionLink();
						link.setEntity(otherEntity);
						link.setFromShape(other);
						link.setToShape(shape);
					}

					// The new shape extend the existing one
					if (otherEntity.getChildrenEntities().contains(entity)) {
						ExtensionLink link = mDiagram.addExtensionLink();
						link.setEntity(entity);
						link.setFromShape(shape);
						link.setToShape(other);

					}
					// Add referenceLinks
					for (Reference reference : otherEntity.getUsedInReferencesFroms()) {
						if (entity.equals(reference.getToEntity())) {
							ReferenceLink link = mDiagram
									.addReferenceLink();
							link.setReference(reference);
							link.setFromShape(other);
							link.setToShape(shape);
						}
					}
					for (Reference reference : otherEntity.getUsedInReferencesTos()) {
						if (entity.equals(reference.getFromEntity())) {
							ReferenceLink link = mDiagram
									.addReferenceLink();
							link.setReference(reference);
							link.setFromShape(shape);
							link.setToShape(other);
						}
					}

				}
				// Self references are never reached in the loop above, because same-entity shapes
				// are skipped there, so each is added here once with both ends on the new shape
				// and is marked with selfReference.
				for (Reference reference : entity.getUsedInReferencesFroms()) {
					if (entity.equals(reference.getToEntity())) {
						ReferenceLink link = mDiagram.addReferenceLink();
						link.setReference(reference);
						link.setFromShape(shape);
						link.setToShape(shape);
						link.selfReference();
					}
				}

			}

		}

	}

	private void createEntityDirect() {
		// The finally block releases the wizard's nested work unit whether the dialog is
		// cancelled, finishes or throws.
		final AbstractEntityWizard wiz = new NewEntityWizard();
		wiz.init(mEditor.getWorkUnit(),mDiagram.getModel());
		try {
			WizardDialog dlg = new WizardDialog(
					mEditor.getSite().getShell(), wiz);
			int retcode = dlg.open();
			if (retcode == Window.OK) {
				Entity newEntity = wiz.getReturnedDomainSubject();
				EntityShape shape = mDiagram.addEntityShape();
				shape.setEntity(newEntity);
				shape.setX(mLayout.x);
				shape.setY(mLayout.y);
				shape.setWidth(mLayout.width);
				shape.setHeight(mLayout.height);
				// Only extension links toward the parent entity are made here, one for each shape
				// of the parent, so a parent shown twice gets two links.
				Entity parent = newEntity.getParentEntity();
				if (parent != null) {
					// Search parent shapes to link the shape to
					for (EntityShape other : mDiagram.getEntityShapes()) {
						if (shape.equals(other)) {
							continue;
						}
						if (other.getEntity().equals(parent)) {
							// The new shape extend the existing one
							ExtensionLink link = mDiagram
									.addExtensionLink();
							link.setEntity(newEntity);
							link.setFromShape(shape);
							link.setToShape(other);
						}
					}
				}
			}
		}
		finally{
			wiz.releaseNestedWorkUnit();
		}
	}

	@Override
	public boolean canExecute() {
		// Each call on a read-only work unit opens the error dialog before returning false.
		boolean ro = mEditor.isWorkUnitReadOnly();
		if (ro) {
			MessageDialog.openError(mEditor.getSite().getShell(),
					mEditor.getTitle(),
					Messages.getString("AddEntityCommand_ErrorDialog", RWT.getLocale()));
		}
		return !ro;
	}

}
