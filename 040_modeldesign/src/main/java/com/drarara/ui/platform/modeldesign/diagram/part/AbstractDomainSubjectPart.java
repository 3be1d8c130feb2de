/*
 * Base GEF edit part for a domain model object that keeps its figure in step with the model
 * through the editor's work unit. activate registers this part as a nested property listener for
 * the children property, and for label, layout and link properties as the constructor flags
 * choose. deactivate removes the same registrations in reverse order. propertyChanged maps each
 * observed property name to a refresh of connections, visuals or children. performLayout adapts
 * the model children and links through the editor's ZestLayoutSupport and runs a Zest algorithm
 * over the figure's client area; the adapters write the results into the shapes.
 */
package com.drarara.ui.platform.modeldesign.diagram.part;

import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.platform.md.domain.model.AbstractLink;
import com.drarara.platform.md.domain.model.AbstractShape;
import com.drarara.ui.platform.modeldesign.diagram.editor.AbstractDiagramEditor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.zest.layouts.InvalidLayoutConfiguration;
import org.eclipse.zest.layouts.LayoutAlgorithm;
import org.eclipse.zest.layouts.LayoutEntity;
import org.eclipse.zest.layouts.LayoutRelationship;
import org.eclipse.zest.layouts.algorithms.DirectedGraphLayoutAlgorithm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDomainSubjectPart<T> extends  AbstractGraphicalEditPart implements IPojoNestedPropertyListener{
	private static final Logger sLogger =LoggerFactory.getLogger(AbstractDomainSubjectPart.class) ;


	
	protected AbstractDiagramEditor<?> mEditor;
	/**
	 * The three flags are set only in the constructor, so activate and deactivate always add and
	 * remove the same set of listeners.
	 */
	private boolean mObserveLabel;
	private boolean mObserveLayout;
	private boolean mObserveLinks;

	public AbstractDiagramEditor<?> getEditor(){
		return mEditor;
	}
	public AbstractDomainSubjectPart(AbstractDiagramEditor<?> editor,boolean observeLabel,boolean observeLayout,boolean observeLinks) {
		super();
		this.mEditor=editor;
		mObserveLabel=observeLabel;
		mObserveLayout=observeLayout;
		mObserveLinks=observeLinks;
	}
	
	/**
	 * Builds a figure constraint for a shape, replacing each null value with a default: position
	 * 10,10 and size -1,-1, which a draw2d XYLayout treats as the figure's preferred size. For
	 * example, a shape with x=50 and everything else null gives Rectangle(50, 10, -1, -1).
	 */
	public static Rectangle getLayoutConstraint(AbstractShape entity){
		int x = 10;
		int y = 10;
		int width = -1;
		int height = -1;

		Integer X=entity.getX();
		if(X!=null){
			x=X;
		}
		Integer Y=entity.getY();
		if(Y!=null){
			y=Y;
		}
		Integer W=entity.getWidth();
		if(W!=null){
			width=W;
		}
		Integer H=entity.getHeight();

		if(H!=null){
			height=H;
		}
		
		return new Rectangle(x, y, width, height);
	}
	
	public void activate() {
		// Returning early keeps a second activate from registering every listener twice.
		if (isActive()) {
			return;
		}
		super.activate();
		if(getChildrenProperty()!=null){
			// This is registered only when a subclass overrides getChildrenProperty to return a
			// non-null name.
			mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(),getChildrenProperty());
		}
		if(mObserveLabel){
			mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(),IPartConstant.PROPERTY_LABEL);
		}
		if(mObserveLayout){
			mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), IPartConstant.PROPERTY_X);
			mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), IPartConstant.PROPERTY_Y);
			mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), IPartConstant.PROPERTY_WIDTH);
			mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), IPartConstant.PROPERTY_HEIGHT);
		}
		if(mObserveLinks){
			mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), IPartConstant.PROPERTY_LINK_FROM);
			mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), IPartConstant.PROPERTY_LINK_TO);
		}
	}

	public void deactivate() {
		// The same flags and children property decide what is removed, so each registration made
		// in activate is undone before the superclass deactivates.
		if(mObserveLinks){
			mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), IPartConstant.PROPERTY_LINK_FROM);
			mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), IPartConstant.PROPERTY_LINK_TO);
		}
		if(mObserveLayout){
			mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), IPartConstant.PROPERTY_X);
			mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), IPartConstant.PROPERTY_Y);
			mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), IPartConstant.PROPERTY_WIDTH);
			mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), IPartConstant.PROPERTY_HEIGHT);
		}
		if(mObserveLabel){
			mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(),IPartConstant.PROPERTY_LABEL);
		}
		if(getChildrenProperty()!=null){
			mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(),getChildrenProperty());
		}
		super.deactivate();
	}

	@Override
	public void propertyChanged(NestedPropChangedEvent changeEvent) {
		// Link changes refresh only the connections on their side. Label and geometry changes
		// refresh the figure. Any other name, such as the children property, refreshes the
		// children.
		String propname = changeEvent.getObservedPropertyName();
		if(IPartConstant.PROPERTY_LINK_FROM.equals(propname)){
			refreshSourceConnections();
		}else if(IPartConstant.PROPERTY_LINK_TO.equals(propname)){
			refreshTargetConnections();
		}else if(IPartConstant.PROPERTY_LABEL.equals(propname) || //
				IPartConstant.PROPERTY_X.equals(propname) || //
				IPartConstant.PROPERTY_Y.equals(propname) || //
				IPartConstant.PROPERTY_HEIGHT.equals(propname) || //
				IPartConstant.PROPERTY_WIDTH.equals(propname)){
			refreshVisuals();
		}else{
			refreshChildren();
		}
	}

	
	@SuppressWarnings("unchecked")
	public T getCastedModel(){
		return (T)getModel();
	}

	/**
	 * The default of null means no children listener is registered; subclasses return the model
	 * property that holds their children.
	 */
	protected String getChildrenProperty(){
		return null;
	}

	/**
	 * The default is an empty set, so performLayout passes no relationships unless a subclass
	 * supplies links.
	 */
	protected Collection<AbstractLink> getModelLinks(){
		return Collections.emptySet();
	}
	public void performLayout(LayoutAlgorithm algorithm) {
		IFigure figure = getFigure();
		Set<LayoutEntity> nodes = new HashSet<LayoutEntity>();
		Set<LayoutRelationship> relations = new HashSet<LayoutRelationship>();
		// Each model child must be an AbstractShape; otherwise the cast below throws
		// ClassCastException.
		List<?> node =getModelChildren();
		

		for (Iterator<?> iterator = node.iterator(); iterator.hasNext();) {
			AbstractShape shape = (AbstractShape) iterator.next();
			nodes.add(mEditor.getZestLayoutSupport().getLayoutEntity(shape));
		}
		// For a DirectedGraphLayoutAlgorithm, links whose ends are the same shape are left out of
		// the layout; other algorithms receive them.
		boolean ignoreSelfReference = algorithm instanceof DirectedGraphLayoutAlgorithm;
		for (AbstractLink rel : getModelLinks()) {
			if(ignoreSelfReference && rel.isSelfReference()){
				continue;
			}
			relations.add(mEditor.getZestLayoutSupport().getLayoutRelationship(rel));
		}
		try{
			// Lays out inside the figure's client area from 0,0, neither asynchronously nor
			// continuously. The entity adapters write the new positions and sizes straight into
			// the shapes.
			algorithm.applyLayout(
					nodes.toArray(new LayoutEntity[nodes.size()]), 
					relations.toArray(new LayoutRelationship[relations.size()]),
					0, 
					0, 
					figure.getClientArea().width, 
					figure.getClientArea().height, 
					false, 
					false);
		}catch (InvalidLayoutConfiguration e) {
			// An invalid configuration is only logged, so the caller gets no error.
			sLogger.warn("Cannot apply layout",e);
		}
	}
}
