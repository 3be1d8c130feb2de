/*
 * Shows a business object view as a tree in which view entities and view transitions alternate.
 * The root is the view entity of the business object's root entity. An entity's children are the
 * view transitions for its sorted transitions, and a transition's child is the view entity of its
 * target. Two observable collections, built from the two navigation node definitions, watch the
 * input and reset it on any change so the tree is rebuilt. A comparator orders entities by name
 * and transitions by position.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.util.collections.ArrayUtil;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UITreeTableSectionViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Arbre pour l'affichage d'une vue de Business Object
 */
public class BusinessObjectViewTreeTableSectionViewer
	extends
		UITreeTableSectionViewer
{
	/**
	 * Definition for the transition nodes; the first definition of the constructor array goes to
	 * the superclass instead.
	 */
	private UINavNodeDef mSecondNavNodeDef;

	/**
	 * Constructeur de la section.
	 *
	 * @param pContext Contexte du composant.
	 * @param pComponentDef Défintion du composant.
	 * @param pUINavNodeDef Nœuds (entités puis transitions)
	 * @param pExpanded Bloc déployé ?
	 * @param pTableHeightHint Hauteur souhaitée du composant.
	 */
	public BusinessObjectViewTreeTableSectionViewer(
			MDAUIComponentContext pContext, UITableSectionDef pComponentDef,
			UINavNodeDef[] pUINavNodeDef, boolean pExpanded,
			int pTableHeightHint)
	{
		// The array needs at least two definitions, entities first then transitions, or indexing
		// throws ArrayIndexOutOfBoundsException.
		super(pContext, pComponentDef, pUINavNodeDef[0], pExpanded,
				pTableHeightHint);
		this.mSecondNavNodeDef = pUINavNodeDef[1];
	}

	protected void createAndSetInput()
	{
		// The input is the parent subject itself; getElements derives the single root from it.
		tableViewer.setInput(parentSubject);
	}

	protected void setContentProvider()
	{
		tableViewer.setContentProvider(new BusinessObjectViewContentProvider());
	}

	/**
	 * Content Provider de l'arbre des entités et transitions d'une vue de
	 * Business Object.
	 */
	private class BusinessObjectViewContentProvider
		implements
			ITreeContentProvider
	{
		/**
		 * Observed collections bound to the current input; both are rebuilt on each input change
		 * and disposed with the provider.
		 */
		private DomainObservableCollection mColEnt = null;

		private DomainObservableCollection mColTrans = null;

		public void dispose()
		{
			if (mColEnt != null)
			{
				mColEnt.dispose();
				mColEnt = null;
			}
			if (mColTrans != null)
			{
				mColTrans.dispose();
				mColTrans = null;
			}
		}

		public void inputChanged(final Viewer pViewer, Object pOldInput,
				final Object pNewInput)
		{
			// Collections bound to the previous input are disposed first, so their listeners stop
			// resetting the viewer.
			if (mColEnt != null)
			{
				mColEnt.dispose();
				mColEnt = null;
			}
			if (mColTrans != null)
			{
				mColTrans.dispose();
				mColTrans = null;
			}
			// A null input leaves both collections null, and getElements then yields an empty
			// tree.
			if (pNewInput != null)
			{
				mColEnt = new DomainObservableCollection(getContext()
					.getEventMgr(), (IDomainSubject) pNewInput,
						mUINavNodeDef.getChildrenPropertyName(), mUINavNodeDef
							.getChildrenSuperClass());

				mColTrans = new DomainObservableCollection(getContext()
					.getEventMgr(), (IDomainSubject) pNewInput,
						mSecondNavNodeDef.getChildrenPropertyName(),
						mSecondNavNodeDef.getChildrenSuperClass());

				// Any change in either collection rebuilds the whole tree
				ISetChangeListener listener = new ISetChangeListener()
				{
					public void handleSetChange(SetChangeEvent pEvent)
					{
						// Setting the same input again makes the viewer call inputChanged, which
						// replaces both collections and their listener.
						pViewer.setInput(pNewInput);
					}
				};
				mColTrans.addSetChangeListener(listener);
				mColEnt.addSetChangeListener(listener);
			}
		}

		public Object[] getElements(Object pInputElement)
		{
			// Only a BusinessObjectView input yields a root. A view without business object, or a
			// root entity absent from the view, gives an empty tree.
			if (pInputElement instanceof BusinessObjectView)
			{
				BusinessObject obj = ((BusinessObjectView) pInputElement)
					.getBusinessObject();
				if(obj!=null)
				{
					BOViewEntity entity = ((BusinessObjectView) pInputElement)
						.getBOViewEntity(obj.getRootBOEntity());
					if (entity != null)
					{
						return new Object[]{
							entity
						};
					}
				}
			}
			return ArrayUtil.EMPTY_ARRAY;
		}

		public Object[] getChildren(Object pParentElement)
		{
			// For each transition in getSortedTransitions order, the matching view transition is
			// kept. For example, three transitions with only the first and third in the view give
			// two children.
			if (pParentElement instanceof BOViewEntity)
			{
				BOViewEntity view = ((BOViewEntity) pParentElement);
				BOEntity bo = view.getBOEntity();
				if (bo != null)
				{
					List<BOViewTransition> viewTrans = new ArrayList<BOViewTransition>();
					for (BOTransition boViewTransition : bo
						.getSortedTransitions())
					{
						BOViewTransition trans = view
							.getBusinessObjectView()
							.getBOViewTransition(boViewTransition);
						if(trans!=null)
						{
							viewTrans.add(trans);
						}
					}
					return viewTrans.toArray();
				}

			}
			else if (pParentElement instanceof BOViewTransition)
			{
				BOViewTransition view = ((BOViewTransition) pParentElement);
				BOTransition bo = view.getBOTransition();
				if (bo != null)
				{
					// A transition has at most one child: the view entity of its target, looked up
					// in the same view.
					BOViewEntity ent = view.getBusinessObjectView()
						.getBOViewEntity(bo.getTargetBOEntity());
					if (ent != null)
					{
						return new Object[]{
							ent
						};
					}
				}

			}

			// Any other element, or a missing link, returns null rather than an empty array.
			return null;
		}

		public Object getParent(Object pElement)
		{
			return null;
		}

		public boolean hasChildren(Object pElement)
		{
			// Answers true for every element without consulting getChildren, so each node is shown
			// as expandable.
			return true;
		}
	}

	@Override
	protected void configureViewerSort(boolean pSortOnUpdate)
	{
		// The sort-on-update flag is not used; this comparator is installed in every case.
		tableViewer.setComparator(new BOViewViewerComparator());
	}

	/**
	 * Tri des entités par nom et des transitions par position.
	 */
	private class BOViewViewerComparator
		extends
			ViewerComparator
	{
		@Override
		public int compare(Viewer pViewer, Object pE1, Object pE2)
		{
			// Entities compare by BOEntity name, so "Customer" sorts before "Order".
			if (pE1 instanceof BOViewEntity && pE2 instanceof BOViewEntity)
			{
				return ((BOViewEntity) pE1).getBOEntity()
					.getName()
					.compareTo(
							((BOViewEntity) pE2).getBOEntity()
								.getName());
			}
			else if (pE1 instanceof BOViewTransition
					&& pE2 instanceof BOViewTransition)
			{
				// Transitions compare by position in parent, so positions 2 and 0 put the second
				// one first.
				return ((BOViewTransition) pE1).getBOTransition()
					.getPosInParent()
					.compareTo(
							((BOViewTransition) pE2).getBOTransition()
								.getPosInParent());
			}
			// Mixed or other pairs count as equal.
			return 0;
		}
	}

}
