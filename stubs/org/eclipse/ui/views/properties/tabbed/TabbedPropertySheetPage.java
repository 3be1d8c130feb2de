// Stand-in for the tabbed properties' TabbedPropertySheetPage (not served for RAP): shows tabs and sections for a selection.
package org.eclipse.ui.views.properties.tabbed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.internal.views.properties.tabbed.view.TabbedPropertyComposite;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * A property sheet page showing, for the selection of a part, the tabs its contributor's tab
 * descriptor provider gives (registered under the extension point
 * org.eclipse.ui.views.properties.tabbed.propertyContributor with the contributor's id, as
 * attributes tabDescriptorProvider and labelProvider). Only tabs with a section that applies to the
 * selection are listed, ordered by their after-tab; the sections of the chosen tab are created
 * once, then given each new selection and refreshed. Tabs with the same ids keep their sections
 * when the selection changes.
 */
public class TabbedPropertySheetPage extends Page implements IPropertySheetPage {

	private static final String EXTENSION_POINT = "org.eclipse.ui.views.properties.tabbed.propertyContributor";

	private final ITabbedPropertySheetPageContributor mContributor;

	private ITabDescriptorProvider mProvider;

	private ILabelProvider mLabelProvider;

	private TabbedPropertySheetWidgetFactory mWidgetFactory;

	private TabbedPropertyComposite mControl;

	private List<ITabDescriptor> mTabs = new ArrayList<>();

	private final Map<String, TabContents> mContents = new LinkedHashMap<>();

	private String mSelectedTab;

	private IWorkbenchPart mPart;

	private ISelection mSelection;

	public TabbedPropertySheetPage(ITabbedPropertySheetPageContributor pContributor) {
		mContributor = pContributor;
		readContributor();
	}

	private void readContributor() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return;
		}
		for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
			// Only the tabDescriptorProvider and labelProvider attributes of a matching element
			// are read here. Other contributor attributes the Eclipse page uses, such as the type
			// mapper and the property categories, are ignored.
			if (mContributor.getContributorId().equals(element.getAttribute("contributorId"))) {
				try {
					if (element.getAttribute("tabDescriptorProvider") != null) {
						mProvider = (ITabDescriptorProvider) element.createExecutableExtension("tabDescriptorProvider");
					}
					if (element.getAttribute("labelProvider") != null) {
						mLabelProvider = (ILabelProvider) element.createExecutableExtension("labelProvider");
					}
				} catch (CoreException e) {
					throw new IllegalStateException("Cannot read the tabbed properties of " + mContributor.getContributorId(), e);
				}
			}
		}
	}

	public TabbedPropertySheetWidgetFactory getWidgetFactory() {
		return mWidgetFactory;
	}

	@Override
	public void createControl(Composite pParent) {
		mWidgetFactory = new TabbedPropertySheetWidgetFactory();
		mControl = new TabbedPropertyComposite(pParent, mWidgetFactory);
	}

	@Override
	public Control getControl() {
		return mControl;
	}

	@Override
	public void setFocus() {
		if (mControl != null) {
			mControl.setFocus();
		}
	}

	@Override
	public void selectionChanged(IWorkbenchPart pPart, ISelection pSelection) {
		if (mControl == null || mControl.isDisposed() || pSelection == null) {
			return;
		}
		mPart = pPart;
		mSelection = pSelection;
		List<ITabDescriptor> tabs = orderTabs(applicableTabs(pPart, pSelection));
		if (!ids(tabs).equals(ids(mTabs))) {
			disposeContents();
			mTabs = tabs;
			createTabButtons();
		}
		if (mLabelProvider != null) {
			mControl.getTitle().setText(nonNull(mLabelProvider.getText(pSelection)));
			mControl.getTitle().setImage(mLabelProvider.getImage(pSelection));
		}
		if (mTabs.isEmpty()) {
			mSelectedTab = null;
			mControl.updateScrolledArea();
			return;
		}
		String selected = ids(mTabs).contains(mSelectedTab) ? mSelectedTab : mTabs.get(0).getId();
		showTab(findTab(selected), !selected.equals(mSelectedTab));
	}

	private static String nonNull(String pText) {
		return pText == null ? "" : pText;
	}

	private List<ITabDescriptor> applicableTabs(IWorkbenchPart pPart, ISelection pSelection) {
		List<ITabDescriptor> tabs = new ArrayList<>();
		// In this stub a contributor registered without a tabDescriptorProvider gets no tabs at
		// all. The Eclipse page instead builds its tabs from the propertyTabs and propertySections
		// extensions registered for the contributor id.
		if (mProvider == null) {
			return tabs;
		}
		for (ITabDescriptor tab : mProvider.getTabDescriptors(pPart, pSelection)) {
			if (!applicableSections(tab, pPart, pSelection).isEmpty()) {
				tabs.add(tab);
			}
		}
		return tabs;
	}

	private static List<ISectionDescriptor> applicableSections(ITabDescriptor pTab, IWorkbenchPart pPart,
			ISelection pSelection) {
		List<ISectionDescriptor> sections = new ArrayList<>();
		for (Object descriptor : pTab.getSectionDescriptors()) {
			if (((ISectionDescriptor) descriptor).appliesTo(pPart, pSelection)) {
				sections.add((ISectionDescriptor) descriptor);
			}
		}
		return sections;
	}

	/** Keeps the given order, except that a tab naming an after-tab follows that tab. */
	static List<ITabDescriptor> orderTabs(List<ITabDescriptor> pTabs) {
		// This stub orders tabs only by their after-tab and never reads getCategory. The Eclipse
		// page first groups tabs by the category order its contributor declares, then applies the
		// after-tab within each category.
		List<ITabDescriptor> ordered = new ArrayList<>();
		List<ITabDescriptor> pending = new ArrayList<>();
		for (ITabDescriptor tab : pTabs) {
			if (ITabDescriptor.TOP.equals(tab.getAfterTab()) || findIn(pTabs, tab.getAfterTab()) == null) {
				ordered.add(tab);
			} else {
				pending.add(tab);
			}
		}
		boolean placed = true;
		while (!pending.isEmpty() && placed) {
			placed = false;
			for (ITabDescriptor tab : new ArrayList<>(pending)) {
				ITabDescriptor after = findIn(ordered, tab.getAfterTab());
				if (after != null) {
					int index = ordered.indexOf(after) + 1;
					while (index < ordered.size() && tab.getAfterTab().equals(ordered.get(index).getAfterTab())) {
						index++;
					}
					ordered.add(index, tab);
					pending.remove(tab);
					placed = true;
				}
			}
		}
		ordered.addAll(pending);
		return ordered;
	}

	private static ITabDescriptor findIn(List<ITabDescriptor> pTabs, String pId) {
		for (ITabDescriptor tab : pTabs) {
			if (tab.getId().equals(pId)) {
				return tab;
			}
		}
		return null;
	}

	private ITabDescriptor findTab(String pId) {
		return findIn(mTabs, pId);
	}

	private static List<String> ids(List<ITabDescriptor> pTabs) {
		List<String> ids = new ArrayList<>();
		for (ITabDescriptor tab : pTabs) {
			ids.add(tab.getId());
		}
		return ids;
	}

	private void createTabButtons() {
		for (Control child : mControl.getList().getChildren()) {
			child.dispose();
		}
		for (ITabDescriptor tab : mTabs) {
			Button button = mWidgetFactory.createButton(mControl.getList(), tab.getLabel(), SWT.TOGGLE);
			button.setData(tab.getId());
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pEvent) {
					ITabDescriptor chosen = findTab((String) pEvent.widget.getData());
					if (chosen != null) {
						showTab(chosen, !chosen.getId().equals(mSelectedTab));
					}
				}
			});
		}
		mControl.getList().getParent().layout(true, true);
	}

	private void showTab(ITabDescriptor pTab, boolean pSwitched) {
		if (pSwitched && mSelectedTab != null && mContents.containsKey(mSelectedTab)) {
			mContents.get(mSelectedTab).hide();
		}
		mSelectedTab = pTab.getId();
		for (Control button : mControl.getList().getChildren()) {
			((Button) button).setSelection(mSelectedTab.equals(button.getData()));
		}
		List<ISectionDescriptor> sections = applicableSections(pTab, mPart, mSelection);
		TabContents contents = mContents.get(mSelectedTab);
		if (contents == null || !contents.hasSections(sections)) {
			if (contents != null) {
				contents.dispose();
			}
			contents = new TabContents(sections);
			mContents.put(mSelectedTab, contents);
			pSwitched = true;
		}
		contents.show(pSwitched);
		mControl.updateScrolledArea();
	}

	private void disposeContents() {
		for (TabContents contents : mContents.values()) {
			contents.dispose();
		}
		mContents.clear();
	}

	@Override
	public void dispose() {
		disposeContents();
		if (mWidgetFactory != null) {
			mWidgetFactory.dispose();
		}
		super.dispose();
	}

	/**
	 * The sections of one tab, each in its own composite of the tab area.
	 */
	private final class TabContents {

		private final List<String> mIds = new ArrayList<>();

		private final List<ISection> mSections = new ArrayList<>();

		private final List<Composite> mComposites = new ArrayList<>();

		private boolean mShown;

		TabContents(List<ISectionDescriptor> pDescriptors) {
			for (ISectionDescriptor descriptor : pDescriptors) {
				ISection section = descriptor.getSectionClass();
				Composite composite = mWidgetFactory.createComposite(mControl.getTabComposite());
				GridLayout layout = new GridLayout(1, false);
				layout.marginWidth = 0;
				layout.marginHeight = 0;
				composite.setLayout(layout);
				composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, section.shouldUseExtraSpace()));
				section.createControls(composite, TabbedPropertySheetPage.this);
				for (Control child : composite.getChildren()) {
					if (child.getLayoutData() == null) {
						child.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
					}
				}
				mIds.add(descriptor.getId());
				mSections.add(section);
				mComposites.add(composite);
			}
		}

		boolean hasSections(List<ISectionDescriptor> pDescriptors) {
			List<String> ids = new ArrayList<>();
			for (ISectionDescriptor descriptor : pDescriptors) {
				ids.add(descriptor.getId());
			}
			return ids.equals(mIds);
		}

		void show(boolean pSwitched) {
			mShown = true;
			for (Composite composite : mComposites) {
				composite.setVisible(true);
				((GridData) composite.getLayoutData()).exclude = false;
			}
			for (ISection section : mSections) {
				section.setInput(mPart, mSelection);
				if (pSwitched) {
					section.aboutToBeShown();
				}
				section.refresh();
			}
		}

		void hide() {
			mShown = false;
			for (ISection section : mSections) {
				section.aboutToBeHidden();
			}
			for (Composite composite : mComposites) {
				if (composite.isDisposed()) {
					continue;
				}
				composite.setVisible(false);
				((GridData) composite.getLayoutData()).exclude = true;
			}
		}

		void dispose() {
			if (mShown) {
				hide();
			}
			for (ISection section : mSections) {
				section.dispose();
			}
			for (Composite composite : mComposites) {
				composite.dispose();
			}
		}
	}
}
