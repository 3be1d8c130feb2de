/*
 * Lets the user pick one of a set of candidates in a tree. The tree shows them either as one list
 * sorted by display name or grouped under their runtime class. The constructor sorts and groups
 * the candidates first. It then lays out a label and a toggle button in a two-column grid, above a
 * tree that spans both columns. The toggle switches the tree's input between the sorted collection
 * and the class map, and CandidateObjectContentProvider renders both. The chooser starts in flat
 * mode, and callers react to picks through the two listener methods.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainLabelProvider;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.commons.util.jfaceproviders.CandidateObjectContentProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CandidateObjectChooser
{
	private TreeViewer mViewer;
	private Collection mCandidates;
	private Map<Class<?>, Collection> mCandidatesMap;
	
	public CandidateObjectChooser(Composite pParent, Collection pCandidates, INestedPropertyEventManager pEventMgr, UIMetaModel uiMetaModel, int pTreeHeight)
	{
		// Must run first, because setFlatView at the end of the constructor reads both fields.
		setCandidates(pCandidates);
		
		// The constructor takes over pParent's layout, so pParent should hold only this chooser.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		pParent.setLayout(layout);
		
		Label label = new Label(pParent, SWT.NONE);
		label.setText(Messages.getString("CandidateObjectChooser_SelectObjectLabel", RWT.getLocale())); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,true,true));

		
		Button button = new Button(pParent, SWT.TOGGLE);
		button.setSize(20, 20);
		button.setImage(ButtonImages.FLATVIEW.getImage());
		button.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,false,true));
		button.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent pE)
			{
				Button butt = (Button)pE.widget;
				// A pressed toggle means flat view. The button then shows the hierarchical icon,
				// which is the view it would switch to next.
				boolean flat = butt.getSelection();
				
				if(flat)
				{
					butt.setImage(ButtonImages.HIERARCHICALVIEW.getImage());
				}
				else
				{
					butt.setImage(ButtonImages.FLATVIEW.getImage());
				}
				setFlatView(flat);
			}
			
			public void widgetDefaultSelected(SelectionEvent pE)
			{
				// Empty
				
			}
		});
		
		mViewer = new TreeViewer(pParent);
		mViewer.setLabelProvider(new DomainLabelProvider(pEventMgr, uiMetaModel));
		
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.horizontalSpan = 2;
		layoutData.heightHint = pTreeHeight;
		mViewer.getTree().setLayoutData(layoutData);
		
		mViewer.setContentProvider(new CandidateObjectContentProvider());
		
		// A programmatic setSelection does not fire SWT selection events, so setFlatView is called
		// directly to match the pressed state.
		button.setSelection(true);
		setFlatView(true);
	}
	
	private void setCandidates(Collection<?> pCandidates)
	{
		// Makes a copy sorted by display name, with null elements ordered first. Every element
		// must be an IDomainSubject, because the comparator casts to it.
		mCandidates = ListUtil.sortedCopy(pCandidates, new Comparator<Object>(){
			@Override
			public int compare(Object pO1, Object pO2)
			{
				if(pO1 == null)
					return -1;
				else if(pO2 == null) 
					return 1; 
				else
					return ((IDomainSubject)pO1).getDisplayName().compareTo(((IDomainSubject)pO2).getDisplayName());
			}});
		
		// The map is built from the unsorted input, so each group keeps the input order.
		mCandidatesMap = buildMap(pCandidates);
	}
	
	private void setFlatView(boolean pFlat)
	{
		if(pFlat)
		{
			// In hierarchical view a class node may be selected, and no class node exists in the
			// flat list. The selection is therefore moved to the first sorted candidate before the
			// input is switched.
			ITreeSelection selection = (ITreeSelection)mViewer.getSelection();
			Object selected = selection.getFirstElement();
			if(selected instanceof Class){
				mViewer.setSelection(new StructuredSelection(mCandidates.iterator().next()), false);
			}
			mViewer.setInput(mCandidates);
		}
		else
		{
			mViewer.setInput(mCandidatesMap);
		}
	}
	
	/**
	 * Groups candidates by exact runtime class, so a subclass gets its own group. For example, two
	 * Person objects and one Company object give two keys, with lists of sizes 2 and 1.
	 */
	private static Map<Class<?>, Collection> buildMap(Collection pCandidates)
	{
		HashMap<Class<?>, Collection> map = new HashMap<Class<?>, Collection>();
		
		for(Object o:pCandidates)
		{
			if(map.get(o.getClass())==null)
			{
				map.put(o.getClass(), new ArrayList());
			}
			map.get(o.getClass()).add(o);
		}
		return map;
	}
	
	public void addSelectionChangedListener(ISelectionChangedListener pChangeListener)
	{
		mViewer.addSelectionChangedListener(pChangeListener);
	}
	
	public void addDoubleClickListener(IDoubleClickListener pListener)
	{
		mViewer.addDoubleClickListener(pListener);
	}
	
}
