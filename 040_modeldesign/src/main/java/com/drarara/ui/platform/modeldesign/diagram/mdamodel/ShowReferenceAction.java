/*
 * Shows a dialog listing every reference in which the shape's entity takes part and, for each
 * reference the user confirms, adds reference links to the shape's diagram. A link is added from
 * this shape to each other shape on the diagram whose entity sits at the far end of the reference.
 * A reference whose two ends are the same entity also gets a link that starts and ends on this
 * shape.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainLabelProvider;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.product.ProductUIActivator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Menu action bound to one entity shape and the diagram editor that supplies the dialog shell and
 * the work unit for labels.
 */
public class ShowReferenceAction extends Action {

	private final EntityShape entityShape;
	private final ModelDiagramEditor editor;

	public ShowReferenceAction(ModelDiagramEditor editor, EntityShape entity) {
		super(Messages.getString("ModelDiagramEditor_ShowReference", RWT.getLocale()), ProductUIActivator.instance().getImageProvider()
				.getImageDescriptorForClass(Reference.class));
		this.entityShape = entity;
		this.editor = editor;
	}

	@Override
	public void run() {
		createReferenceLink();
	}

	/**
	 * All links are created only after the dialog closes with OK; cancelling leaves the diagram
	 * untouched.
	 */
	private void createReferenceLink() {
		final Entity entity = this.entityShape.getEntity();
		// Collecting into a set first means a reference found in both the "from" and the "to"
		// lists, such as a self-reference, is offered only once.
		final Set<Reference> refs = new HashSet<>(entity.getUsedInReferencesFroms());
		refs.addAll(entity.getUsedInReferencesTos());
		final List<Reference> list = new ArrayList<>(refs);
		// Sorting by the displayName property gives the dialog a stable, readable order that does
		// not depend on HashSet iteration.
		Collections.sort(list, ObjectUtils.propertyComparator("displayName"));
		final ListSelectionDialog dialog = new ListSelectionDialog(this.editor.getSite().getShell(), list, ArrayContentProvider.getInstance(),
				new DomainLabelProvider(editor.getWorkUnit()),
				Messages.getString("AddReferenceLinkCommand_Message", RWT.getLocale()));
		if (dialog.open() == Window.OK) {
			for (final Object obj : dialog.getResult()) {
				final Reference ref = (Reference) obj;
				// A self-reference becomes one looped link on this shape, and selfReference() is
				// called only for this case.
				if (ref.getFromEntity().equals(ref.getToEntity())) {
					final ReferenceLink link = this.entityShape.getModelDiagram().addReferenceLink();
					link.setReference(ref);
					link.setFromShape(this.entityShape);
					link.setToShape(this.entityShape);
					link.selfReference();
				}
				// Other shapes are matched by entity, so every shape on the diagram that shows the
				// target entity gets its own link.
				for (final EntityShape other : this.entityShape.getModelDiagram().getEntityShapes()) {
					if (!this.entityShape.equals(other)) {
						// The outgoing case: this shape is the source, and the other shape shows
						// the referenced entity.
						if (ref.getFromEntity().equals(entity) && ref.getToEntity().equals(other.getEntity())) {
							final ReferenceLink link = this.entityShape.getModelDiagram().addReferenceLink();
							link.setReference(ref);
							link.setFromShape(this.entityShape);
							link.setToShape(other);
						}
						// The incoming case mirrors the outgoing one, with this shape as the
						// target.
						if (ref.getToEntity().equals(entity) && ref.getFromEntity().equals(other.getEntity())) {
							final ReferenceLink link = this.entityShape.getModelDiagram().addReferenceLink();
							link.setReference(ref);
							link.setToShape(this.entityShape);
							link.setFromShape(other);
						}
					}
				}
			}
		}
	}

}
