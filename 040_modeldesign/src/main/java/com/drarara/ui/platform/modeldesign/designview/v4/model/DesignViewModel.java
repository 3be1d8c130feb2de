/*
 * Contract a design editor works through. It provides the logical, data-access and SemQL models,
 * the tab and heading text, the tree hierarchy, and operations to create, move, reorder and remove
 * view components by drag and drop. Listeners receive property-change events for components, and
 * dispose releases the model's resources. Preview support and the preferred perspective are also
 * reported here.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.model;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;
import org.eclipse.swt.graphics.Image;

public interface DesignViewModel {
	
	public void dispose();
	
	public IModel getLogicalModel();
	
	public IBuiltInMetadataRegistry getBuiltInMetadataRegistry();
	
	public IDataAccessModel getDataAccessModel();
	
	public SemQLAttrMapping getSemQLAttributeMapping();
	
	public String getTabTitle(Locale locale);
		
	public String getHeadingTitle(Locale locale);
	
	/**
	 * The factory maps a component to the observable set of its children for tree viewers. In
	 * AbstractDesignViewModel, ROOT stands for the top of this hierarchy.
	 */
	public IObservableFactory<ViewComponent, IObservableSet<ViewComponent>> createHierarchyObservableFactory();
	
	public TreeStructureAdvisor createTreeStructureAdvisor();
	
	public Image getHeadingImage();
	
	public List<Class<? extends IDomainSubject>> managedDomainSubjects();
	
	/**
	 * The position says where in the target the new or moved components go. The boolean result
	 * tells whether the drop was accepted.
	 */
	public boolean dropCreate(String type, ViewComponent target, int position);
	
	public boolean dropMove(List<ViewComponent> components, ViewComponent target, int position);
	
	public void remove(List<ViewComponent> components);
	
	public boolean canMoveUp(List<ViewComponent> components);
	
	public boolean canMoveDown(List<ViewComponent> components);
	
	public void moveUp(List<ViewComponent> components);
	
	public void moveDown(List<ViewComponent> components);
	
	public Collection<String> getUsedExpressions();
	
	public void addPropertyChangeListener(PropertyChangeListener listener);
	
	public void removePropertyChangeListener(PropertyChangeListener listener);
	
	public boolean hasPreview();
	
	public String getPreviewUrl();
	
	public boolean isTreeView();
	
	public String getPreferedPerspectiveID();
}
