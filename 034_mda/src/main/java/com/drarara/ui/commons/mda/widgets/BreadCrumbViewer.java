/*
 * Breadcrumb bar for domain subjects in which each tool item stands for one class in the
 * hierarchy. Each item shows that class's image, uses the class label as its tooltip, and has its
 * text bound to the displayName of the subject set for that class. Clicking an item opens the
 * editor page of the subject stored in the item's data. Clicking its arrow builds a drop-down from
 * the class's navigation nodes. fillToolItem must run for a class before doSetItemInput, because
 * doSetItemInput reads the text observable stored under that class.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.widgets.AbstractBreadCrumbViewer;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.IManagedForm;

public class BreadCrumbViewer extends AbstractBreadCrumbViewer<IDomainSubject, Class<?>>
{
	
	/**
	 * The ToolItem bean property observed through PojoProperties, that is, its getText and
	 * setText.
	 */
	private static final String TEXT = "text";
	/**
	 * The domain property whose value is pushed into each tool item's text.
	 */
	private static final String DISPLAY_NAME = "displayName";
	
	/**
	 * One adapter per tool item, each with its own drop-down menu parented to the item's tool bar.
	 */
	private class SubjectToolItemSelectionAdapter extends SelectionAdapter
	{
		private Menu mMenu;
		
		private SubjectToolItemSelectionAdapter(ToolItem pToolItem)
		{
			mMenu = new Menu(pToolItem.getParent());
			
		}
		
		private void buildMenuEntries(IDomainSubject pInput)
		{
			// The same menu is reused on every arrow click, so the old entries are disposed before
			// entries for the current subject are added.
			for(MenuItem item:mMenu.getItems())
			{
				item.dispose();
			}
			
			// Both the meta model and the navigation nodes are looked up from the subject's
			// runtime class; a null result adds no entries.
			Collection<UINavNodeDef> navNodes = MDAUIContext.instance().getUiMetaModel(pInput.getClass()).getNavNodeDefs(pInput.getClass());
			
			if(navNodes!=null)
			{
				for(final UINavNodeDef navNode : navNodes)
				{
					if(navNode.getCardinality()==UINavNodeDef.Cardinality.ONE_TO_ONE)
					{
						// The child is read by reflection through the node's children property. A
						// null child adds no menu entry.
						final IDomainSubject child = (IDomainSubject)InvocationUtils.getSimpleProperty(pInput, navNode.getChildrenPropertyName());
						
						if(child!=null)
						{
							MenuItem menuItem = new MenuItem(mMenu, SWT.PUSH);
							menuItem.setText(child.getDisplayName());
							menuItem.setImage(MDAUIContext.instance().getImageProvider().getImageForObject(child));
	
							menuItem.addSelectionListener(new SelectionAdapter()
							{
								public void widgetSelected(SelectionEvent pE)
								{
									MDAEditorUtility.openEditorPage(child, mFormEditor.getSite());
								}
							});
						}
					}
					else if(navNode.getCardinality()==UINavNodeDef.Cardinality.ONE_TO_MANY)
						{
							// A one-to-many node gets an entry only when its label node is
							// visible. Clicking that entry opens a table of the node's children
							// for pInput, not a page.
							if(navNode.isLabelNodeVisible())
							{
								MenuItem menuItem = new MenuItem(mMenu, SWT.PUSH);
								menuItem.setText(navNode.getLabel(mCurrentLocale));
								menuItem.setImage(MDAUIContext.instance().getImageProvider()
											.getFolderImageForClass(
													navNode.getChildrenSuperClass()));
								menuItem.setData(pInput);
								menuItem.addSelectionListener(new SelectionAdapter()
								{
									public void widgetSelected(SelectionEvent pE)
									{
										MDAEditorUtility.openEditorTable(pInput,
												navNode,
												mFormEditor.getSite());
									}
								});
							}
						}
				}
			}
		}
		
		public void widgetSelected(SelectionEvent pE)
		{
			// The subject comes from the clicked widget's data. A widget whose data is not an
			// IDomainSubject ignores the click.
			IDomainSubject input = getDomainSubjectFromEvent(pE);
			if(input!=null)
			{
				// SWT.ARROW in detail means the drop-down arrow was pressed rather than the item
				// body.
				if(pE.detail==SWT.ARROW)
				{
					buildMenuEntries(input);
					
					ToolItem item = (ToolItem)pE.widget;
					Rectangle rect = item.getBounds();
					Point pt = new Point(rect.x, rect.y);
					pt = item.getParent().toDisplay(pt);
					// Places the menu below the item, with x at the item's right edge minus 16.
					// For example, an item at display x 100 with width 40 puts the menu at x 124.
					mMenu.setLocation(pt.x + rect.width - 16, pt.y + rect.height);
					
					mMenu.setVisible(true);
				}
				else
				{
					MDAEditorUtility.openEditorPage(input, mFormEditor.getSite());
				}
			}
		}
		
		private IDomainSubject getDomainSubjectFromEvent(SelectionEvent pE)
		{
			if(pE.widget!=null)
			{
				Object widgetData = pE.widget.getData();
				if(widgetData!=null && widgetData instanceof IDomainSubject)
					return (IDomainSubject)widgetData;
			}
			return null;
		}
	}
	
	/**
	 * Text observables of the tool items, keyed by hierarchy class and filled by fillToolItem.
	 */
	private Map<Class<?>, IObservableValue> mSubjectToolItemObservables = new HashMap<Class<?>, IObservableValue>();
	/**
	 * Domain observables keyed by the same class and filled by doSetItemInput; clear disposes each
	 * of them.
	 */
	private Map<Class<?>, DomainObservableValue> mSubjectObservables = new HashMap<Class<?>, DomainObservableValue>();
	private IWorkUnit mWorkUnit;
	private DataBindingContext mBindingContext;
	private AbstractDomainEditor mFormEditor;
	private MetaModel mMetaModel;
	
	public BreadCrumbViewer(AbstractDomainEditor pFormEditor,IManagedForm pManagedForm,IWorkUnit pWorkUnit,DataBindingContext pBindingContext,List<Class<?>> pClassHie,Locale pCurrentLocale)
	{
		super(pManagedForm, pClassHie, pCurrentLocale);
		mFormEditor = pFormEditor;
		mWorkUnit = pWorkUnit;
		// The meta model is read once here and used for the tooltip labels.
		mMetaModel = mWorkUnit.getMetadataProvider().getMetaModel();
		mBindingContext = pBindingContext;
	}
	
	protected void clear()
	{
		for(DomainObservableValue val : mSubjectObservables.values())
		{
			val.dispose();
		}
	}

	@Override
	protected void fillToolItem(Class<?> pClass, ToolItem pItem)
	{
		pItem.setImage(MDAUIContext.instance().getImageProvider().getImageForClass(pClass));
		pItem.setToolTipText(mMetaModel.getClassLabel(pClass, mCurrentLocale));
		// Each call creates a new adapter and therefore a new Menu.
		pItem.addSelectionListener(new SubjectToolItemSelectionAdapter(pItem));
		IObservableValue observableValue = PojoProperties.value(TEXT).observe(pItem);
		mSubjectToolItemObservables.put(pClass, observableValue);
	}

	@Override
	protected IDomainSubject getOwnerObject(IDomainSubject pObject)
	{
		return pObject.getOwner();
	}
	
	@Override
	protected void doSetItemInput(IDomainSubject pObject, Class<?> pCurrentClass)
	{
		// This is null if fillToolItem has not run for this class.
		IObservableValue itemObservable = mSubjectToolItemObservables.get(pCurrentClass);
		// A new observable replaces any earlier one stored for this class. The binding uses
		// default update strategies, so the item text follows the subject's display name.
		DomainObservableValue subjectObservable = new DomainObservableValue(mWorkUnit, pObject,DISPLAY_NAME, String.class);
		mSubjectObservables.put(pCurrentClass, subjectObservable);
		mBindingContext.bindValue(itemObservable, subjectObservable,null,null);
	}
	
	@Override
	protected Class<?> getToolItemTypeInstance(IDomainSubject pObject)
	{
		return pObject.getClass();
	}
}
