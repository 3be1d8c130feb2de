/*
 * A property sheet section that shows one metadata-defined table, a UITableSectionViewer, for the
 * selected domain subject. createControls adjusts the spacing of the surrounding grid and takes
 * the page's contribution manager when the page is an MDATabbedPropertySheetPage. The first
 * setInput builds the widgets, and also a TableSectionToolbar when a contribution manager is
 * available. Later setInput calls only store the input, which refresh then passes to the viewer.
 * The toolbar's actions are filled when the section is shown and disposed when it is hidden.
 */
package com.drarara.ui.commons.mda.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.mda.widgets.ITableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;
import com.drarara.ui.commons.mda.widgets.toolbar.ITableSectionToolbar;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class MDATableSection extends AbstractPropertySection {

	protected UITableSectionDef componentDef;
	protected UINavNodeDef mNavNodeDef;
	
	private Composite parent;
	private IDomainSubject input;

	private UITableSectionViewer viewer;
	private boolean created = false;

	private DataBindingContext dataBindingContext;
	/**
	 * Taken from the page in createControls, or replaced by a ToolBarManager over the section's
	 * own title toolbar when displayLabel is true.
	 */
	private IContributionManager toolbarManager = null;
	/**
	 * Created only if a contribution manager exists when the widgets are built; while it is null,
	 * the show and hide hooks do nothing.
	 */
	private ITableSectionToolbar toolbar = null;

	private ITableSectionCustomizer tableSectionCustomizer;
	private final boolean displayLabel;
	
	public MDATableSection(UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef, boolean displayLabel) {
	    this(pSectionDef, pNavNodeDef, null, displayLabel);
	}

	public MDATableSection(UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef, ITableSectionCustomizer customizer, boolean displayLabel) {
		super();
		componentDef = pSectionDef;
		mNavNodeDef = pNavNodeDef;
		tableSectionCustomizer = customizer;
		this.displayLabel = displayLabel;
	}

	@Override
	public void createControls(Composite pParent, TabbedPropertySheetPage pATabbedPropertySheetPage) {
		super.createControls(pParent, pATabbedPropertySheetPage);
		// Changes the layout of the composite that holds the sections, not pParent's own layout,
		// and only when it is a GridLayout.
		Layout layout = pParent.getParent().getLayout();
		if (layout instanceof GridLayout) {
			((GridLayout)layout).verticalSpacing = 8;
			((GridLayout)layout).marginTop = 2;
		}
		parent = pParent;
		// With any other page type the manager stays null, unless a titled section later supplies
		// its own.
		if (pATabbedPropertySheetPage instanceof MDATabbedPropertySheetPage) {
			toolbarManager = ((MDATabbedPropertySheetPage) pATabbedPropertySheetPage).getContributionManager();
		}
		
	}


	/**
	 * Dispose children controls
	 */
	@Override
	public final void dispose() {
		// Dispose children
		if (viewer != null) {
			viewer.dispose();
		}
		// Should be empty, ultra safe do do this only if we created a data binding context
		if (dataBindingContext != null) {
			dataBindingContext.dispose();
		}
		super.dispose();
	}

	@Override
	public final void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		input = extractDomainSubject(selection);
		if (!created) {
			final Composite composite;
			if (displayLabel) {
				final Section section = getWidgetFactory().createSection(parent, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
				section.setText(componentDef.getLabel());
				composite = getWidgetFactory().createComposite(section);
				section.setClient(composite);

				// With a title, actions go to a toolbar in the section's title bar instead of the
				// page's bars, because the manager is replaced.
				ToolBar tb = new ToolBar(section, SWT.FLAT | SWT.HORIZONTAL);
				section.setTextClient(tb);
				toolbarManager = new ToolBarManager(tb);			    
			} else {
				composite = getWidgetFactory().createComposite(parent);
			}

			GridLayout layout = UIComponentLayoutFactory.createSectionLayout(1, 0);
			composite.setLayout(layout);

			dataBindingContext = new DataBindingContext();

			// The same access rule as MDASection: the section is read-only only for an
			// AbstractDomainEditor without READ_WRITE access.
			boolean readOnly = false;
			if (getPart() instanceof AbstractDomainEditor) {
				readOnly = ((AbstractDomainEditor) getPart()).getEditorAccessType() != IMDASecurityProvider.MDAAccessType.READ_WRITE;
			}

			MDAUIComponentContext context = new MDAUIComponentContext(
					part.getAdapter(IWorkUnit.class), dataBindingContext,
					part.getAdapter(IValueChangeListener.class),
					new ManagedFormAdapter(getWidgetFactory(), parent), RWT.getLocale(), part.getSite(), readOnly);

			// The viewer is created through an overridable factory method, and the toolbar is
			// attached before createContent builds its controls.
			viewer = createTableSectionViewer(context);
			if (toolbarManager != null) {
				toolbar = new TableSectionToolbar(viewer, toolbarManager, MDAUIContext.instance().getTableSectionToolbarFactory().getActionCache());
				viewer.setTableSectionToolbar(toolbar);
			}
			viewer.createContent(composite);

			// Set after the first build, so a new selection only updates input.
			created = true;
		}
	}

	protected UITableSectionViewer createTableSectionViewer(MDAUIComponentContext context) {
		// The section is expanded and its table gets no height hint.
		UITableSectionViewer viewer = new UITableSectionViewer(context, componentDef, mNavNodeDef, true, SWT.DEFAULT);
		// The customizer is optional and is passed on only when one was given.
		if (tableSectionCustomizer != null) {
			viewer.setTableSectionCustomizer(tableSectionCustomizer);
		}
		return viewer;
	}

	protected IDomainSubject extractDomainSubject(ISelection pSelection) {
		if (pSelection instanceof IStructuredSelection) {
			Object sel = ((IStructuredSelection) pSelection).getFirstElement();
			if (sel instanceof IDomainSubject) {
				return (IDomainSubject) sel;
			}
		}
		return null;
	}

	@Override
	public void aboutToBeShown() {
		// The actions are filled each time the section is shown and disposed each time it is
		// hidden, so they exist only while it is visible.
		if (toolbar != null) {
			toolbar.fillToolBar();
		}
	}

	@Override
	public void aboutToBeHidden() {
		if (toolbar != null) {
			toolbar.disposeAll();
		}

	}

	/**
	 * Precondition: setInput has run, because viewer is created there.
	 */
	public final void refresh() {
		viewer.setInput(input);
	}

	@Override
	public boolean shouldUseExtraSpace() {
		// Lets the tabbed page give this section the remaining vertical space.
		return true;
	}

}
