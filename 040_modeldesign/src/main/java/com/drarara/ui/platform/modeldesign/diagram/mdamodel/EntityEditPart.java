/*
 * Edit part showing one EntityShape as an EntityFigure on the model diagram, with attributes as
 * child parts and the shape's links as connections. On activation it subscribes to nested property
 * changes on the shape and on its diagram. propertyChanged then routes each event to
 * refreshVisuals, refreshChildren, or the removal of the entity's extension links. The name format
 * is cached in mFormatType: it is filled lazily from the diagram and replaced when a format-change
 * event arrives. getModelChildren filters attributes using the diagram's show-foreign and
 * show-inherited flags and orders them by globalPosInParent.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.ExtensionLink;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.actions.GenericOpenAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.platform.modeldesign.diagram.command.AbstractNameFormatAction;
import com.drarara.ui.platform.modeldesign.diagram.command.MDAActionAdapter;
import com.drarara.ui.platform.modeldesign.diagram.figure.SelfReferenceAnchor;
import com.drarara.ui.platform.modeldesign.diagram.part.AbstractDomainSubjectPart;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.RGB;

/**
 * Représentation de l'entité sur le modèle principal.
 *
 */
public class EntityEditPart extends AbstractDomainSubjectPart<EntityShape> implements NodeEditPart, DomainSubjectPropertiesProvider {

    /**
     * Property name that getChildrenProperty reports for this part's attribute children.
     */
    private static final String ALL_ATTRIBUTES = "allAttributes";

	/**
	 * Diagram-level flag, listened to on the diagram rather than the shape. A change to it re-runs
	 * getModelChildren through refreshChildren.
	 */
	public static final String PROPERTY_SHOW_INHERITED = "showInheritedAttr";

	/**
	 * Diagram-level flag with the same handling as PROPERTY_SHOW_INHERITED.
	 */
	public static final String PROPERTY_SHOW_FOREIGN = "showForeignAttr";

    /**
     * Propriété caractérisant le label de l'entité.
     */
    public static final String PROPERTY_LAB = "label";
    
    /**
     * Propriété caractérisant le nom de l'entité.
     */
    public static final String PROPERTY_NAME = "name";

    /**
     * La méta-propriété qui indique le format par défaut choisi pour cette entité.
     */
    public static final String PROPERTY_FORMAT = "entityNameFormat";


    /**
     * Méta-propriété spécifiant le code RGB de la couleur de bordure de l'entité.
     */
    public static final String PROPERTY_BORDER_COLOR = "borderColor";
	
    /**
	 * Propriété qui spécifie une entité parente à une entité.
	 */
	public static final String PROPERTY_PARENT_ENTITY = "parentEntity";

    /**
     * Le format du label/nom que l'utilisateur veut utiliser pour cette entité.
     */
    private DiagElemNameFormatType mFormatType = null;
    

	


	
	/**
	 * Constructor
	 * @param pEditor
	 */
	public EntityEditPart(ModelDiagramEditor pEditor) {
		super(pEditor, false, true, true);
	}

    /**
     * Returns the default border color for the entities.
     * @return Default border color for entities on the diagram.
     */
    public static final RGB getDefaultBorderColor() {
        // Used by refreshVisuals whenever the shape has no stored border color.
        return new RGB(0x38, 0x5D, 0x8A);
    }

	@Override
	public void activate() {
	    // super.activate runs first. Four properties are then watched on the shape (border color,
	    // label, name, parent entity) and three on the diagram (format, show inherited, show
	    // foreign).
	    super.activate();
		ModelDiagram diagram = getCastedModel().getModelDiagram();
		mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), PROPERTY_BORDER_COLOR);
		mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), PROPERTY_LAB);
		mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), PROPERTY_NAME);
		mEditor.getWorkUnit().registerNestedPropertyListener(this, diagram, PROPERTY_FORMAT);
		mEditor.getWorkUnit().registerNestedPropertyListener(this, diagram, PROPERTY_SHOW_INHERITED);
		mEditor.getWorkUnit().registerNestedPropertyListener(this, diagram, PROPERTY_SHOW_FOREIGN);
		mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), PROPERTY_PARENT_ENTITY);
	}

	@Override
	public void deactivate() {
		// Unregisters the same seven pairs as activate, in reverse order, before super.deactivate,
		// so that the registrations stay paired with those made in activate.
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), PROPERTY_PARENT_ENTITY);
		
		ModelDiagram diagram = getCastedModel().getModelDiagram();
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, diagram, PROPERTY_SHOW_FOREIGN);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, diagram, PROPERTY_SHOW_INHERITED);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, diagram, PROPERTY_FORMAT);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), PROPERTY_NAME);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), PROPERTY_LAB);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), PROPERTY_BORDER_COLOR);
		super.deactivate();
	}
	
	@Override
	public void propertyChanged(NestedPropChangedEvent pChangeEvent) {
	      
        if (PROPERTY_FORMAT.equals(pChangeEvent.getObservedPropertyName())) {
            // If the new value is null, the next getFormatType call re-reads the diagram and falls
            // back to DEFAULT_TYPE.
            mFormatType = (DiagElemNameFormatType) pChangeEvent.getObservedPropertyNewValue();
            // on a tout a rafraîchir ici puisqu'on change le display
            refreshVisuals();
        } else if (PROPERTY_LAB.equals(pChangeEvent.getObservedPropertyName())) {
            // Under the NAME format the label is not displayed, so a label change needs no
            // repaint.
            if (!getFormatType().equals(DiagElemNameFormatType.NAME)) {
                refreshVisuals();
            }
        } else if (PROPERTY_NAME.equals(pChangeEvent.getObservedPropertyName())) {
            // Symmetric to the label case: under the LABEL format a name change is not visible.
            if (!getFormatType().equals(DiagElemNameFormatType.LABEL)) {
                refreshVisuals();
            }
        } else if (PROPERTY_SHOW_INHERITED.equals(pChangeEvent.getObservedPropertyName()) || PROPERTY_SHOW_FOREIGN.equals(pChangeEvent.getObservedPropertyName())) {
        	// Both flags feed getModelChildren, so the child list is rebuilt rather than the
        	// figure repainted.
        	refreshChildren();
        } else if (PROPERTY_BORDER_COLOR.equals(pChangeEvent.getObservedPropertyName())) {
            refreshVisuals();
        } else if (PROPERTY_PARENT_ENTITY.equals(pChangeEvent.getObservedPropertyName())) {
            // Acts only when the entity previously had a parent, in which case all its extension
            // links are removed from their diagrams. The links are copied into a set first, so the
            // removals do not change the collection being iterated. Setting a first parent, with
            // an old value of null, does nothing here.
            if (pChangeEvent.getObservedPropertyOldValue() != null) {
                Set<ExtensionLink> toRemove = new HashSet<ExtensionLink>(getCastedModel().getEntity().getExtensionLinks());
    			for (ExtensionLink extensionLink : toRemove) {
    			    extensionLink.getModelDiagram().removeExtensionLink(extensionLink);
    			}
    			return;
    		}
        } else {
            // Any property not handled above goes to the base class.
            super.propertyChanged(pChangeEvent);
        }   
	    
	}

	/**
	 * The lazy lookup first reads the diagram's entity name format, then falls back to
	 * DEFAULT_TYPE when the diagram has none. Once filled, the cached value is reused until a
	 * format event replaces it.
	 */
	private DiagElemNameFormatType getFormatType() {
	    if (mFormatType == null) {
	        mFormatType = getCastedModel().getModelDiagram().getEntityNameFormat();
	        if (mFormatType == null) {
	            mFormatType = AbstractNameFormatAction.DEFAULT_TYPE;
	        }
	    }
        return mFormatType;
    }
    

	@Override
	protected IFigure createFigure() {
		return new EntityFigure();
	}

	/**
	 * Création de policy (comportement du shape vis à vis des changements de son contexte dans le diagramme). 
	 */
	@Override
	protected void createEditPolicies() {

		// This policy handles creation requests for ReferenceLink starting from this entity.
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new EntityEditLayoutPolicy());
		
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new GenericNodeEditPolicy(mEditor.getCurrentPendingRequest()));
	
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new GraphicalEntityEditPolicy((ModelDiagramEditor) mEditor));
	}

	 @Override
	  public IFigure getContentPane() {
	    // Attribute child figures are placed in the EntityFigure's content pane instead of
	    // directly in the figure.
	    return ((EntityFigure)getFigure()).getContentPane();
	  }
	


	@Override
	protected List getModelSourceConnections() {
	    // Links leaving this shape become source connections. Links arriving at it, from
	    // getLinksTo, become target connections.
	    return ListUtil.asList(getCastedModel().getLinksFrom());
	}

	@Override
	protected List getModelTargetConnections() {
		return ListUtil.asList(getCastedModel().getLinksTo());
	}
    

    @Override
    public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart pConnection) {
        // Si on est pour un lien qui va de l'entite vers elle-meme, on veut cacher cette partie.
        if (pConnection.getSource() == pConnection.getTarget()) {
            // For a link from the entity to itself, the source anchor sits on the RIGHT and the
            // target anchor on the TOP. This gives the loop two distinct ends on the same figure.
            SelfReferenceAnchor anchor = new SelfReferenceAnchor(getFigure());
            anchor.setPosition(SelfReferenceAnchor.AnchorPosition.RIGHT);
            return anchor;
        }
        return new ChopboxAnchor(getFigure());
    }
    @Override
    public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart pConnection) {
        if (pConnection.getSource() == pConnection.getTarget()) {
            SelfReferenceAnchor anchor = new SelfReferenceAnchor(getFigure());
            anchor.setPosition(SelfReferenceAnchor.AnchorPosition.TOP);
            return anchor;
        }
        return new ChopboxAnchor(getFigure());
    }
    
    @Override
    public ConnectionAnchor getSourceConnectionAnchor(Request pRequest) {
        // During link creation there is no connection yet, so a plain chopbox anchor is used in
        // all cases.
        return new ChopboxAnchor(getFigure());
    }
    
    @Override
    public ConnectionAnchor getTargetConnectionAnchor(Request pRequest) {
        return new ChopboxAnchor(getFigure());
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void performRequest(Request pReq) {
        // Ouverture de l'entite.
        if (pReq.getType() == RequestConstants.REQ_OPEN) {
            
            // Only REQ_OPEN is handled, and every other request type is ignored without calling
            // super. The entity behind the shape, not the shape itself, is opened.
            Entity subject = getCastedModel().getEntity();
            
            ActionSelection selection = ActionSelectionAdapter.getActionSelectionFromSelection(new StructuredSelection(subject));
            // The open runs only when checkDiagramEditorStatus returns true for this editor and
            // subject.
            if (MDAActionAdapter.checkDiagramEditorStatus(mEditor, subject)) {
                GenericOpenAction.openObjects(selection, mEditor.getSite());
            }
        }
    }
    
    @Override
    protected String getChildrenProperty() {
    	return ALL_ATTRIBUTES;
    }

    
	@SuppressWarnings("unchecked")
	@Override
	protected List getModelChildren() {
		// Example: with foreign attributes hidden and inherited attributes shown, the result is
		// all attributes minus any ForeignAttribute. With both flags on, the declared-or-all
		// collection is used unfiltered.
		ModelDiagram diagram = getCastedModel().getModelDiagram();
		List<AbstractAttribute> attributes;
		if (!diagram.isShowForeignAttr()) {
			attributes = new ArrayList<>();
			Collection<AbstractAttribute> temp;
			if (diagram.isShowInheritedAttr()) {
				temp = getCastedModel().getAllAttributes();
			} else {
				temp = getCastedModel().getDeclaredAttributes();
			}
			for (AbstractAttribute abstractAttribute : temp) {
				if (!(abstractAttribute instanceof ForeignAttribute)) {
					attributes.add(abstractAttribute);
				}
			}

		} else {
			if (diagram.isShowInheritedAttr()) {
				attributes = ListUtil.asList(getCastedModel().getAllAttributes());
			} else {
				attributes = ListUtil.asList(getCastedModel().getDeclaredAttributes());
			}
		}
		// Sorting by the globalPosInParent property fixes the order in which attribute figures
		// appear.
		Collections.sort(attributes, ObjectUtils.propertyComparator("globalPosInParent"));
		return attributes;
	}

	@Override
	protected void refreshVisuals() {
		EntityFigure figure = (EntityFigure) getFigure();
		
		EntityShape model = getCastedModel();
		
		// The displayed text is built by the current format from the shape's name and label.
		String label = getFormatType().format(model.getName(), model.getLabel());
		String color = model.getBorderColor();
		// A null color uses the default. Otherwise the stored string is parsed by JFace's
		// StringConverter.asRGB, which expects a comma-separated "r,g,b" form.
		if (color == null) {
		    figure.setBgColor(EntityEditPart.getDefaultBorderColor());
		} else {
		    figure.setBgColor(StringConverter.asRGB(color));
		}
		figure.setEntityLabel(label);
		
        // The figure must already have a parent, since its layout constraint is set on that
        // parent.
        figure.getParent().setConstraint(figure, getLayoutConstraint(model));

        Entity entity = getCastedModel().getEntity();
        // The decorated image is set only when the shape has an entity, and is otherwise left
        // unchanged.
        if(entity != null){
            figure.setEntityImage(MDAUIContext.instance().getImageDecoratorRegistry().getDecoratedImageForObject(entity));
        }
	}

    @Override
    public IDomainSubject getDomainSubjectPropertiesSource() {
        return getCastedModel().getEntity();
    }
    
 
}
