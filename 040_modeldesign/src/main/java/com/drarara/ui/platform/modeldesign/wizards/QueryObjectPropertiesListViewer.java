/*
 * Shows an entity's queryable properties as a checklist under a toolbar with select-all,
 * unselect-all and a sort-by-name toggle. createListViewer builds the widgets once; forEntity then
 * fills the list for one entity and rebinds the sort toggle to that entity. getSelectedElements
 * returns the checked properties. The list holds primary key, atomic, complex-definition and
 * foreign attributes followed by references, and the toggle re-sorts the whole list by display
 * name.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

@ParametersAndReturnValuesAreNonnullByDefault
public final class QueryObjectPropertiesListViewer
{

	private final CheckboxTableViewer listViewer;

	private final ToolItem sortByName;

	/**
	 * Listener currently attached to the sort toggle. It is kept so forEntity can detach it before
	 * adding one for a new entity; otherwise each call would stack another listener that
	 * repopulates with an earlier entity.
	 */
	@Nullable
	private SelectionAdapter sortByNameSelectionAdaptor;

	/**
	 * Reached only through createListViewer. The toolbar and table both get GridData, so the
	 * container is expected to use a GridLayout.
	 */
	private QueryObjectPropertiesListViewer(Composite container, Locale locale) {

		ToolBar toolBar = new ToolBar(container, SWT.FLAT | SWT.HORIZONTAL);
		toolBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		ToolItem selectAll = addPushButton(toolBar,
				CommonIcons.SELECTALL.getImage(),
				Messages.getString("NamedQueryProperties_SelectAll", locale));

		ToolItem unselectAll = addPushButton(toolBar,
				CommonIcons.UNSELECTALL.getImage(),
				Messages.getString("NamedQueryProperties_UnselectAll", locale));

		sortByName = addCheckBoxButton(toolBar,
				CommonIcons.SORT.getImage(),
				Messages.getString("NamedQueryProperties_SortByName", locale));

		listViewer = CheckboxTableViewer.newCheckList(container, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(listViewer.getControl());
		listViewer.getTable().setLinesVisible(false);
		listViewer.setContentProvider(ArrayContentProvider.getInstance());
		listViewer.setLabelProvider(new LabelProvider()
		{
			@Override
			public Image getImage(Object element) {
				return ((QueryObjectProperty) element).icon();
			}

			@Override
			public String getText(Object element) {
				// Labels read as the display name followed by the class label in parentheses.
				return ((QueryObjectProperty) element).displayName() +
					   " (" + ((QueryObjectProperty) element).classLabel() + ")";
			}
		});

		selectAll.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) {
				listViewer.setAllChecked(true);
			}
		});
		unselectAll.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) {
				listViewer.setAllChecked(false);
			}
		});
	}

	public static QueryObjectPropertiesListViewer createListViewer(Composite container, Locale locale) {
		return new QueryObjectPropertiesListViewer(container, locale);
	}

	public QueryObjectPropertiesListViewer forEntity(Entity entity) {
		// Removing the old listener and adding the new one happen together under the tool item's
		// lock, so the toggle always has at most one listener from this viewer.
		synchronized(sortByName) {
			if (sortByNameSelectionAdaptor != null) {
				sortByName.removeSelectionListener(sortByNameSelectionAdaptor);
			}
			sortByName.addSelectionListener(
					sortByNameSelectionAdaptor = new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e) {
					populateWithEntityProperties(entity, sortByName.getSelection());
				}
			});
		}
		// The initial fill passes false, keeping the grouped order described in
		// populateWithEntityProperties.
		populateWithEntityProperties(entity, false);
		return this;
	}

	public QueryObjectProperty[] getSelectedElements() {
		Object[] checkedElement = listViewer.getCheckedElements();
		// Copies into a typed array; this relies on the input holding only QueryObjectProperty
		// elements, which populateWithEntityProperties ensures.
		return Arrays.copyOf(checkedElement, checkedElement.length, QueryObjectProperty[].class);
	}

	private static ToolItem addPushButton(ToolBar toolBar,
										  Image image,
										  String tooltTipText) {
		ToolItem button = new ToolItem(toolBar, SWT.PUSH);
		button.setImage(image);
		button.setToolTipText(tooltTipText);

		return button;
	}

	private static ToolItem addCheckBoxButton(ToolBar toolBar,
											  Image image,
											  String text) {
		ToolItem button = new ToolItem(toolBar, SWT.CHECK);
		button.setImage(image);
		button.setToolTipText(text);

		return button;
	}

	/**
	 * Order without sorting: primary key attributes, atomic attributes, one entry per definition
	 * attribute of each complex attribute, foreign attributes, then references. When sortByName is
	 * true, the combined list is re-sorted by display name.
	 */
	private void populateWithEntityProperties(Entity entity, boolean sortByName) {
		// A copy is sorted so the entity's own collection is left untouched; references are
		// ordered by name before being appended.
		List<Reference> references = new ArrayList<>(entity.getUsedInReferencesTos());
		references.sort(Comparator.comparing(Reference::getName));

		List<QueryObjectProperty> properties = new ArrayList<>();

		properties.addAll(
				entity.getAllPKAttributes()
						.stream()
						.map(QueryObjectProperty::new)
						.collect(Collectors.toList())
		);
		properties.addAll(
				entity.getAllAtomicAttributes()
						.stream()
						.map(QueryObjectProperty::new)
						.collect(Collectors.toList())
		);
		properties.addAll(
				entity.getAllComplexAttributes()
						.stream().flatMap(complexAttribute ->
														 complexAttribute.getDefinitionAttributes().stream()
																		 .map(it -> new QueryObjectProperty(complexAttribute, it))
				)
						.collect(Collectors.toList())
		);
		properties.addAll(
				entity.getAllForeignAttributes()
						.stream()
						.map(QueryObjectProperty::new)
						.collect(Collectors.toList())
		);
		properties.addAll(
				references.stream()
						.map(QueryObjectProperty::new)
						.collect(Collectors.toList())
		);

		if(sortByName) {
			properties.sort(Comparator.comparing(QueryObjectProperty::displayName));
		}
		// Replaces the whole list content on every call, including each toggle of the sort button.
		listViewer.setInput(properties);
	}

}
