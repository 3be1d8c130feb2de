/*
 * Builds a tree picker for SemQL attribute expressions, with a header row holding a title, a sort
 * toggle and a display-mode drop-down. The constructor passes the provider and filter to
 * updateAttributeProvider, which only stores them until createContent has built the tree. After
 * that, later calls swap the content provider in place, keep the expanded paths and can focus an
 * attribute spec. A tree selection sets the current attribute and the selectedTerminal flag from
 * the filter's isValidFinalExpression. The display mode lives in an inner label provider, and
 * setDisplayConfig, the observable factories and the double-click hook all use
 * attributeTreeViewer, which stays null until createContent runs.
 */
package com.drarara.ui.platform.commons.widgets;

import com.google.common.base.Preconditions;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionFilter;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProviders;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.ToolItemOpenMenu;
import com.drarara.ui.platform.commons.dialog.SemQLAttrTreeContentProvider;
import com.drarara.ui.platform.commons.i18n.Messages;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class AttributePickerViewer {
	/**
	 * A plain click on the display-options item cycles through these modes in declaration order:
	 * LABEL, NAME, NAME_AND_LABEL, LABEL_AND_NAME, then back to LABEL.
	 */
	public enum DisplayConfig {
		LABEL, NAME, NAME_AND_LABEL, LABEL_AND_NAME
	}

	/**
	 * Gives text from the attribute name, the delegate's localized label, or both, chosen by
	 * mConfig; every element is cast to SemQLAttributeExpression, so any other element type throws
	 * ClassCastException.
	 */
	private static class InternalLabelProvider extends LabelProvider implements
	IColorProvider {

		private final ISemQLAttributeLabelProvider mDelegateLabelProvider;
		/**
		 * Starts as NAME, so the tree shows raw attribute names until a mode is picked.
		 */
		private DisplayConfig mConfig = DisplayConfig.NAME;
		/**
		 * Fixed at construction from RWT.getLocale() and used for every delegate label lookup.
		 */
		private final Locale mLocale;

		private InternalLabelProvider(
				ISemQLAttributeLabelProvider pSemQLAttributesLabelProvider,
				Locale pLocale) {
			super();
			mDelegateLabelProvider = pSemQLAttributesLabelProvider;
			this.mLocale = pLocale;
		}

		@Override
		public String getText(Object pElement) {
			switch (mConfig) {
			case LABEL :
				return mDelegateLabelProvider
				.getLabel(
						(SemQLAttributeExpression) pElement,
						mLocale
						);
			case NAME :
				return ((SemQLAttributeExpression) pElement)
				.getAttributeName();
			case NAME_AND_LABEL :
				// For example, name "city" with label "City" gives "city - City"; LABEL_AND_NAME
				// gives "City - city".
				return MessageFormat.format(
						"{0} - {1}", //$NON-NLS-1$
						((SemQLAttributeExpression) pElement)
						.getAttributeName(),
						mDelegateLabelProvider
						.getLabel((SemQLAttributeExpression) pElement,
								mLocale));
			case LABEL_AND_NAME :
				return MessageFormat.format(
						"{0} - {1}", //$NON-NLS-1$
						mDelegateLabelProvider
						.getLabel((SemQLAttributeExpression) pElement,
								mLocale),
								((SemQLAttributeExpression) pElement)
								.getAttributeName());
			// Reached only if a constant is added to DisplayConfig without a case above.
			default :
				return super.getText(pElement);
			}

		}

		@Override
		public Image getImage(Object pElement) {
			Image img = mDelegateLabelProvider
					.getImage((SemQLAttributeExpression) pElement);

			// Fallback icon for any attribute the delegate has no image for.
			if (img == null) {
				return ExpressionEditorImages.SEMQL_ATTR_ATOMIC.getImage();
			}

			return img;
		}

		public DisplayConfig getConfig() {
			return mConfig;
		}

		public void setConfig(DisplayConfig pConfig) {
			mConfig = pConfig;
			// The event makes viewers using this provider redraw their labels; it does not re-sort
			// them, which setDisplayConfig handles.
			fireLabelProviderChanged(new LabelProviderChangedEvent(this));
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.
		 * Object)
		 */
		public Color getForeground(Object pElement) {
			// Null keeps the tree's default colors; the same holds for the background.
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.
		 * Object)
		 */
		public Color getBackground(Object pElement) {
			return null;
		}
	}
	/**
	 * Created once per picker, so the chosen display mode survives provider swaps.
	 */
	private final InternalLabelProvider mInternalLabelProvider;

	private TreeViewer attributeTreeViewer;

	private DataBindingContext mDataBindingContext;

	/**
	 * True only while the first selected element passes the filter's final-expression check;
	 * callers get this same instance through getSelectedTerminal and can bind to it.
	 */
	private final WritableValue<Boolean> selectedTerminal = new WritableValue(
			Boolean.valueOf(false), Boolean.class);

	/**
	 * An empty selection leaves this unchanged and only resets selectedTerminal to false.
	 */
	private SemQLAttributeExpression attribute = null;
	/**
	 * Created lazily by getSelectionObservable and then reused.
	 */
	private IObservableList mSelectionObservable;
	private SemQLAttributeExpressionProvider currentAttrProvider;
	private AttributeExpressionFilter attributeExpressionFilter;

	/**
	 * Name used by createContent to preselect an attribute; never null, because the setter maps
	 * null to the empty string.
	 */
	private String attributeQualifiedName = "";

	public AttributePickerViewer(
			final SemQLAttributeExpressionProvider pInitialAttributesProvider,
			final ISemQLAttributeLabelProvider pSemQLAttributesLabelProvider) {
		// Defaults the filter to the SCALAR expression type's filter.
		this(pInitialAttributesProvider, pSemQLAttributesLabelProvider,
				AttributeExpressionType.SCALAR.attributeExpressionFilter);
	}

	public AttributePickerViewer(
			final SemQLAttributeExpressionProvider pInitialAttributesProvider,
			final ISemQLAttributeLabelProvider pSemQLAttributesLabelProvider,
			final AttributeExpressionFilter attributeExpressionFilter) {
		super();
		// A null provider or label provider fails here with NullPointerException.
		Preconditions.checkNotNull(pInitialAttributesProvider);
		Preconditions.checkNotNull(pSemQLAttributesLabelProvider);
		mInternalLabelProvider = new InternalLabelProvider(
				pSemQLAttributesLabelProvider, RWT.getLocale());
		// No tree exists yet, so this call only records the provider and filter.
		this.updateAttributeProvider(pInitialAttributesProvider,
				attributeExpressionFilter, null);
	}

	public void updateAttributeProvider(
			final SemQLAttributeExpressionProvider attrProvider,
			final AttributeExpressionFilter attributeExpressionFilter,
			final AttributeSpecExpr pOptionalAttrSpecToFocus) {
		Preconditions.checkNotNull(attrProvider);
		Preconditions.checkNotNull(attributeExpressionFilter);

		// The stored provider is the wrapper from nonDeprecatedAttributeProvider, not the
		// argument; tree input, content provider and focus lookups all use the wrapper.
		this.currentAttrProvider = SemQLAttributeExpressionProviders
				.nonDeprecatedAttributeProvider(attrProvider);
		this.attributeExpressionFilter = attributeExpressionFilter;

		// Before createContent, or after the tree is disposed, only the stored provider and filter
		// change.
		if (attributeTreeViewer == null
				|| attributeTreeViewer.getControl().isDisposed()) {
			return;
		}

		// Expanded paths are captured before the content provider and input change, then reapplied
		// so the user's expansion carries over wherever the same paths still exist.
		final TreePath[] treePaths = attributeTreeViewer
				.getExpandedTreePaths();
		attributeTreeViewer
		.setContentProvider(new SemQLAttrTreeContentProvider(
				this.currentAttrProvider, attributeExpressionFilter));

		attributeTreeViewer.setInput(this.currentAttrProvider);
		attributeTreeViewer.setExpandedTreePaths(treePaths);

		// The nearest matching path is found; if the spec's qualified name contains the last
		// segment's SemQL text, that node is also expanded one level, otherwise it is only made
		// visible. Either way it is selected and revealed.
		if (pOptionalAttrSpecToFocus != null) {
			final List<SemQLAttributeExpression> path = SemQLAttrExpressionUtil
					.pathToNearestSemQLAttr(currentAttrProvider,
							pOptionalAttrSpecToFocus.getQualifiedName(),
							attributeExpressionFilter);
			final TreePath treePath = new TreePath(path.toArray());
			final SemQLAttributeExpression lastSegment = (SemQLAttributeExpression) treePath
					.getLastSegment();
			// An empty path gives a null last segment, and then nothing is expanded or selected.
			if (lastSegment != null) {
				if (pOptionalAttrSpecToFocus.getQualifiedName().contains(
						lastSegment.getSemQLText())) {
					attributeTreeViewer.expandToLevel(treePath, 1);
				} else {
					attributeTreeViewer.expandToLevel(treePath, 0);
				}
				attributeTreeViewer.setSelection(new StructuredSelection(
						lastSegment), true);
			}
		}
	}

	public Composite createContent(final Composite pParent) {
		final Composite container = new Composite(pParent, SWT.NONE);

		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(container);
		// Disposed through dispose() when the container is disposed.
		mDataBindingContext = new DataBindingContext();
		container.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent pEvent) {
				AttributePickerViewer.this.dispose();
			}
		});

		final Composite toolbarTitleComposite = new Composite(container,
				SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).margins(5, 0)
		.equalWidth(false).applyTo(toolbarTitleComposite);
		GridDataFactory.fillDefaults().grab(true, false)
		.applyTo(toolbarTitleComposite);

		final Label treeLabel = new Label(toolbarTitleComposite, SWT.LEFT);
		treeLabel.setText(Messages.getString("AttributePickerViewer_Attributes", //$NON-NLS-1$
				RWT.getLocale()));

		final ToolBar toolBar = new ToolBar(toolbarTitleComposite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false)
		.align(SWT.END, SWT.CENTER).applyTo(toolBar);

		// When checked it installs a default ViewerSorter, which orders by label text; when
		// unchecked it removes sorting and restores the provider's order.
		final ToolItem toolItem = new ToolItem(toolBar, SWT.CHECK);

		toolItem.setToolTipText(Messages.getString(
				"AttributePickerViewer_Sort"//$NON-NLS-1$
				, RWT.getLocale()));
		toolItem.setImage(CommonIcons.SORT.getImage());

		toolItem.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent pE) {

				if (toolItem.getSelection()) {
					attributeTreeViewer.setSorter(new ViewerSorter());
				} else {
					attributeTreeViewer.setSorter(null);
				}
			}
		});

		createDisplayOptionsToolItem(toolBar);

		// The content provider is built here from the stored provider and filter, because
		// updateAttributeProvider skipped this step while there was no tree.
		attributeTreeViewer = new TreeViewer(container);
		attributeTreeViewer
		.setContentProvider(new SemQLAttrTreeContentProvider(
				this.currentAttrProvider, attributeExpressionFilter));
		attributeTreeViewer.setLabelProvider(mInternalLabelProvider);
		attributeTreeViewer
		.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent pEvent) {

				final IStructuredSelection sel = (IStructuredSelection) pEvent
						.getSelection();
				// Only the first selected element counts for attribute and selectedTerminal.
				if (!sel.isEmpty()) {
					final SemQLAttributeExpression semQLAttr = (SemQLAttributeExpression) sel
							.getFirstElement();

					// The filter is read from the field at event time, so a filter set later by
					// updateAttributeProvider applies to later selections.
					selectedTerminal
					.setValue(attributeExpressionFilter
							.isValidFinalExpression(semQLAttr));
					attribute = semQLAttr;
				} else {
					selectedTerminal.setValue(false);
				}
			}
		});

		final GridData treeViewerLayoutData = new GridData(SWT.FILL, SWT.FILL,
				true, true);
		treeViewerLayoutData.horizontalSpan = 2;
		// The tree fills the remaining space below the header row.
		attributeTreeViewer.getTree().setLayoutData(treeViewerLayoutData);

		attributeTreeViewer.setInput(this.currentAttrProvider);

		// Preselection uses the name set before this call; setAttributeQualifiedName afterwards
		// only changes the field and does not move the selection.
		final SemQLAttributeExpression[] semQLAttrPath = SemQLAttrExpressionUtil
				.pathToNearestSemQLAttr(this.currentAttrProvider,
						this.getAttributeQualifiedName(),
						attributeExpressionFilter).toArray(
								new SemQLAttributeExpression[0]);

		if (semQLAttrPath.length > 0) {
			final TreePath treePath = new TreePath(semQLAttrPath);
			attributeTreeViewer.expandToLevel(treePath, 1);
			// Unlike the focus in updateAttributeProvider, this selection is set without the
			// reveal flag.
			attributeTreeViewer.setSelection(new StructuredSelection(treePath
					.getLastSegment()));
		}
		return container;
	}

	private String getAttributeQualifiedName() {
		return attributeQualifiedName;
	}

	/**
	 * The arrow opens a menu of the four modes, and a click on the item body moves to the next
	 * mode.
	 */
	protected void createDisplayOptionsToolItem(final ToolBar toolBar) {
		final ToolItem displayOptions = new ToolItem(toolBar, SWT.DROP_DOWN);
		displayOptions.setImage(ExpressionEditorImages.NAMELABEL.getImage());
		displayOptions.setToolTipText(Messages.getString(
				"AttributePickerViewer_DisplayOptions"//$NON-NLS-1$
				, RWT.getLocale()));

		// Popup menu selection
		final Menu displayMenu = new Menu(toolBar);
		final MenuItem nameOnly = new MenuItem(displayMenu, SWT.CHECK);
		nameOnly.setText(Messages.getString(
				"AttributePickerViewer_NameOnly"//$NON-NLS-1$
				, RWT.getLocale()));
		// Each item carries its mode as data, so one shared listener can map any item to its
		// DisplayConfig.
		nameOnly.setData(DisplayConfig.NAME);

		final MenuItem showLabelOnly = new MenuItem(displayMenu, SWT.CHECK);
		showLabelOnly.setText(Messages.getString(
				"AttributePickerViewer_LabelOnly"//$NON-NLS-1$
				, RWT.getLocale()));
		showLabelOnly.setData(DisplayConfig.LABEL);

		final MenuItem showNameAndLabel = new MenuItem(displayMenu, SWT.CHECK);
		showNameAndLabel.setText(Messages.getString(
				"AttributePickerViewer_NameLabel"//$NON-NLS-1$
				, RWT.getLocale()));
		showNameAndLabel.setData(DisplayConfig.NAME_AND_LABEL);

		final MenuItem showLabelAndName = new MenuItem(displayMenu, SWT.CHECK);
		showLabelAndName.setText(Messages.getString(
				"AttributePickerViewer_LabelName"//$NON-NLS-1$
				, RWT.getLocale()));
		showLabelAndName.setData(DisplayConfig.LABEL_AND_NAME);

		final MenuItem[] menuItems = new MenuItem[] {
				nameOnly,
				showLabelOnly,
				showNameAndLabel,
				showLabelAndName };

		final SelectionAdapter selListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent pE) {
				final MenuItem item = (MenuItem) pE.getSource();
				final DisplayConfig config = (DisplayConfig) item.getData();
				setDisplayConfig(config);
			}
		};

		for (final MenuItem item : menuItems) {
			item.addSelectionListener(selListener);
		}

		displayOptions.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent pE) {
				if (pE.detail == SWT.ARROW) {
					// SWT.CHECK items do not uncheck one another, so each opening recomputes every
					// mark from the provider's current mode.
					for (final MenuItem item : menuItems) {
						item.setSelection(item.getData().equals(
								mInternalLabelProvider.getConfig()));
					}
					ToolItemOpenMenu.displayDropDownMenu(displayOptions,
							displayMenu);
				} else {
					// rotate options
					final DisplayConfig currentConfig = mInternalLabelProvider
							.getConfig();
					final List<DisplayConfig> values = Arrays
							.asList(DisplayConfig.values());
					// For example, from LABEL_AND_NAME at index 3, (3 + 1) % 4 = 0 gives LABEL.
					final int idx = values.indexOf(currentConfig);
					final DisplayConfig nextConfig = values.get((idx + 1)
							% values.size());
					setDisplayConfig(nextConfig);
				}
			}
		});
	}

	protected void setDisplayConfig(final DisplayConfig pConfig) {
		mInternalLabelProvider.setConfig(pConfig);
		// A label change alone keeps the old order, so with a sorter active the tree is refreshed
		// to re-sort by the new text.
		if (attributeTreeViewer.getSorter() != null) {
			// force label provider resorting
			attributeTreeViewer.refresh();
		}
	}

	protected void dispose() {
		// Called by the container's dispose listener and uses the context createContent made.
		mDataBindingContext.dispose();
	}

	public SemQLAttributeExpression getAttribute() {
		// May still hold the last selected attribute after the selection has been cleared.
		return attribute;
	}

	public WritableValue<Boolean> getSelectedTerminal() {
		return selectedTerminal;
	}

	public void setAttributeQualifiedName(final String pAttributeQualifiedName) {
		if (pAttributeQualifiedName == null) {
			this.attributeQualifiedName = "";
		} else {
			this.attributeQualifiedName = pAttributeQualifiedName;
		}
	}

	public IObservableValue createSelectedAttributeObservable() {
		// Each call returns a new observable of the single selected element, updated on
		// post-selection events.
		return ViewersObservables.observeSinglePostSelection(attributeTreeViewer);
	}

	public void addAttributeDoubleClickListener(
			final IDoubleClickListener pListener) {
		attributeTreeViewer.addDoubleClickListener(pListener);
	}

	public TreeViewer getAttributeTreeViewer() {
		return attributeTreeViewer;
	}

	public IObservableList getSelectionObservable() {
		// Cached after the first call, so all callers share one observable of the tree's
		// multi-selection.
		if (mSelectionObservable == null) {
			mSelectionObservable = ViewersObservables
					.observeMultiSelection(attributeTreeViewer);
		}
		return mSelectionObservable;
	}

	public ILabelProvider getInternalLabelProvider() {
		// The same instance the tree uses, so its current display mode applies to any other
		// consumer.
		return mInternalLabelProvider;
	}

	public AttributeExpressionFilter getAttributeExpressionFilter() {
		return attributeExpressionFilter;
	}

}
