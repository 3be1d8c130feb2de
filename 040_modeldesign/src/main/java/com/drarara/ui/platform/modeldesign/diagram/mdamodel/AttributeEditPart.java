/*
 * Shows one attribute of an entity shape as an icon plus text. The text is built from the
 * attribute's name and label according to the diagram's name format, and the type name is appended
 * when the diagram shows data types. On activation the part registers with the editor's work unit
 * for changes to the attribute's properties and to two settings on the grandparent's model;
 * deactivation removes the same registrations, and propertyChanged turns the events into redraws.
 * The parent model is cast to EntityShape and must be one. An open request opens the attribute
 * when the editor status check allows it.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.ui.commons.mda.actions.GenericOpenAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.platform.modeldesign.diagram.command.AbstractNameFormatAction;
import com.drarara.ui.platform.modeldesign.diagram.command.MDAActionAdapter;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.jface.viewers.StructuredSelection;

/** The Edit part that wraps the attribute instances. */
public class AttributeEditPart extends AbstractGraphicalEditPart implements
		DomainSubjectPropertiesProvider,
		IPojoNestedPropertyListener {

	/** Separator between the attribute name and its data type */
	private static final String SEMICOLON = ": ";

	/**
	 * Names of the properties watched on the work unit; the sort position goes to the parent
	 * entity part, and the format and show-data-type settings are watched on the grandparent's
	 * model.
	 */
	public final static String PROPERTY_SORT = "globalPosInParent";
	public final static String PROPERTY_LAB = "label";
	public final static String PROPERTY_NAME = "name";
	public final static String PROPERTY_FORMAT = "attrNameFormat";
	public final static String PROPERTY_SHOW_DATATYPE = "showDataType";
	public final static String PROPERTY_DATATYPE_LABEL = "typeName";
	public final static String PROPERTY_MANDATORY = "mandatoryAttribute";

	/** The editor this Edit part is owned by. */
	private ModelDiagramEditor mEditor;

	/** The cache for the name format **/
	private DiagElemNameFormatType mFormatType = null;
	
	public AttributeEditPart(final ModelDiagramEditor pEditor) {
		mEditor = pEditor;

	}

	/** {@inheritDoc} */
	@Override
	protected IFigure createFigure() {
		return new AttributeFigure();
	}

	/** {@inheritDoc} */
	@Override
	protected void createEditPolicies() {
		// Gives selection feedback with dragging turned off, so an attribute can be selected but
		// not moved.
		NonResizableEditPolicy policy = new NonResizableEditPolicy();
		policy.setDragAllowed(false);
		this.installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, policy);
	}

	/** {@inheritDoc} */
	@Override
	protected void refreshVisuals() {
		AttributeFigure figure = (AttributeFigure) this.getFigure();
		AbstractAttribute model = (AbstractAttribute) this.getModel();

		// Example: if the format yields "code" and the type name is "String", the text becomes
		// "code: String" while data types are shown.
		String label = getFormatType().format(model.getName(), model.getLabel());

		if (((EntityShape) getParent().getModel()).getModelDiagram()
				.isShowDataType()) {
			label += AttributeEditPart.SEMICOLON + model.getTypeName();
		}

		figure.setAttribute(model, label);

	}

	/**
	 * Reads the diagram's attribute format once and caches it, and falls back to the shared
	 * default when the diagram has none; later changes reach the cache only through
	 * propertyChanged.
	 */
	private DiagElemNameFormatType getFormatType() {
		if (mFormatType == null) {
			EntityShape shape = ((EntityShape) getParent().getModel());
			mFormatType = shape.getModelDiagram()
					.getAttrNameFormat();
			if (mFormatType == null) {
				mFormatType = AbstractNameFormatAction.DEFAULT_TYPE;
			}
		}
		return mFormatType;
	}

	/** {@inheritDoc} */
	@Override
	public void activate() {
		// Returning early when already active keeps the registrations below from being made a
		// second time.
		if (isActive()) {
			return;
		}
		super.activate();

		// Single listeners
		this.mEditor.getWorkUnit().registerNestedPropertyListener(this,
				getModel(), PROPERTY_MANDATORY);
		// Each registration needs a matching removal in deactivate, with the same listener, object
		// and property, or the work unit keeps notifying a discarded part.
		this.mEditor.getWorkUnit().registerNestedPropertyListener(this,
				getModel(),
				AttributeEditPart.PROPERTY_DATATYPE_LABEL);
		this.mEditor.getWorkUnit().registerNestedPropertyListener(this,
				getModel(), AttributeEditPart.PROPERTY_LAB);
		this.mEditor.getWorkUnit().registerNestedPropertyListener(this,
				getModel(), AttributeEditPart.PROPERTY_NAME);
		// The grandparent's model holds the diagram-wide format and show-data-type settings.
		this.mEditor.getWorkUnit().registerNestedPropertyListener(this,
				getParent().getParent().getModel(),
				AttributeEditPart.PROPERTY_FORMAT);
		this.mEditor.getWorkUnit().registerNestedPropertyListener(this,
				getParent().getParent().getModel(),
				AttributeEditPart.PROPERTY_SHOW_DATATYPE);

		// Registered on the Entity edit part as it is
		// already in charge of sorting.
		this.mEditor.getWorkUnit().registerNestedPropertyListener(
				(EntityEditPart) getParent(), getModel(),
				AttributeEditPart.PROPERTY_SORT);
	}

	/** {@inheritDoc} */
	@Override
	public void deactivate() {
		// Removals run in reverse order of registration and all happen before super.deactivate.
		this.mEditor.getWorkUnit().unregisterNestedPropertyListener(
				(EntityEditPart) getParent(), getModel(),
				AttributeEditPart.PROPERTY_SORT);
		this.mEditor.getWorkUnit().unregisterNestedPropertyListener(this,
				getParent().getParent().getModel(),
				AttributeEditPart.PROPERTY_SHOW_DATATYPE);
		this.mEditor.getWorkUnit().unregisterNestedPropertyListener(this,
				getParent().getParent().getModel(),
				AttributeEditPart.PROPERTY_FORMAT);
		this.mEditor.getWorkUnit().unregisterNestedPropertyListener(this,
				getModel(), AttributeEditPart.PROPERTY_NAME);
		this.mEditor.getWorkUnit().unregisterNestedPropertyListener(this,
				getModel(), AttributeEditPart.PROPERTY_LAB);
		this.mEditor.getWorkUnit().unregisterNestedPropertyListener(this,
				getModel(),
				AttributeEditPart.PROPERTY_DATATYPE_LABEL);
		this.mEditor.getWorkUnit().unregisterNestedPropertyListener(this,
				getModel(), PROPERTY_MANDATORY);

		super.deactivate();
	}

	/** {@inheritDoc} */
	public void propertyChanged(final NestedPropChangedEvent pChangeEvent) {
		if (PROPERTY_FORMAT.equals(pChangeEvent.getObservedPropertyName())) {
			// The new value replaces the cache directly; if it is null, the next getFormatType
			// reloads the diagram setting and falls back to the default.
			mFormatType = (DiagElemNameFormatType) pChangeEvent.getObservedPropertyNewValue();
			refreshVisuals();
		} else if (PROPERTY_SHOW_DATATYPE.equals(pChangeEvent.getObservedPropertyName()) || PROPERTY_MANDATORY.equals(pChangeEvent.getObservedPropertyName())) {
			// Both settings change what is drawn, either the type suffix or the mandatory icon, so
			// these events always redraw.
			refreshVisuals();
		} else if (PROPERTY_DATATYPE_LABEL.equals(pChangeEvent
				.getObservedPropertyName())) {
			// A type name change only matters while data types are shown.
			if (((EntityShape) getParent().getModel()).getModelDiagram()
					.isShowDataType()) {
				this.refreshVisuals();
			}
		} else {
			// The remaining events are label or name changes; under LABEL or NAME only the
			// matching property redraws, and under any other format both do.
			switch (getFormatType()) {
			case LABEL:
				if (PROPERTY_LAB.equals(pChangeEvent.getObservedPropertyName())) {
					this.refreshVisuals();
				}
				break;
			case NAME:
				if (PROPERTY_NAME.equals(pChangeEvent.getObservedPropertyName())) {
					this.refreshVisuals();
				}
				break;
			default:
				this.refreshVisuals();
				break;
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void performRequest(final Request pReq) {
		// Only open requests are handled; any other request type is ignored.
		if (pReq.getType() == RequestConstants.REQ_OPEN) {
			IDomainSubject subject = (IDomainSubject) getModel();
			ActionSelection selection = ActionSelectionAdapter
					.getActionSelectionFromSelection(new StructuredSelection(
							subject));
			if (MDAActionAdapter.checkDiagramEditorStatus(mEditor, subject)) {
				GenericOpenAction.openObjects(selection, mEditor.getSite());
			}
		}
	}

	/**
	 * The model is cast, so it must implement IDomainSubject.
	 */
	public IDomainSubject getDomainSubjectPropertiesSource() {
		return (IDomainSubject) getModel();
	}

}
