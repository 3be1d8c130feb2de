/*
 * Shows the displayed hierarchy data's name as a title, with a breadcrumb of its ancestor path and
 * links to its previous and next siblings, and moves the browser model's navigation when one of
 * them is clicked. The detail form model drives it: each change of its form object rebuilds the
 * breadcrumb and sibling links, then updateControlsForSize picks, for both the breadcrumb and the
 * sibling navigation, either a large or a small variant that fits the width. The large variants
 * name the targets. The small ones show only an up icon or arrows. doCreateControl must run before
 * any update, because every update reads the widget fields it fills.
 */
package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElement;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.bo.hierarchy.SiblingData;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.ui.commons.util.images.CommonIcons;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * Control show the title of the current displayed hierarchy data.
 * <br>
 * Does the management of navigation in child data or sibling data
 * of the current data. 
 */
public class HierarchyDataDetailTitle extends AbstractDataUIControlManager {
	
	/**
	 * Re-runs the large or small choice whenever the main composite is resized, so the variants
	 * follow the available width.
	 */
	private class  ControlResizeHandler extends ControlAdapter{
		@Override
		public void controlResized(ControlEvent e) {
			updateControlsForSize();
		}
	}
	
	/**
	 * Runs a full update once when constructed and again on every change of the form object. That
	 * is why it may only be created after all widgets exist.
	 */
	private class  FormObjectChangeHandler implements IValueChangeListener{
		public FormObjectChangeHandler() {
			updateControlsForDetailData();
		}
		
		@Override
		public void handleValueChange(ValueChangeEvent event) {
			updateControlsForDetailData();
		}
	}
	
	
	
	/**
	 * MessageFormat puts the sibling's name into {0} inside link markup, e.g. "Berlin" gives "<a><
	 * Berlin</a>" for the previous link.
	 */
	private static final String PREVIOUS_SIBLING_PATTERN = "<a>< {0}</a>";
	private static final String NEXT_SIBLING_PATTERN = "<a>{0} ></a>";
	
	/**
	 * Gives the current navigation element and the hierarchy model. Every click moves the view
	 * through its setNavigation.
	 */
	private BusinessObjectBrowserModel browserModel;
	/**
	 * Its form object is the HierarchyData shown, read through getDetailData.
	 */
	private FormModel detailFormModel;
	
	/**
	 * Both listeners are kept so dispose can unregister exactly these instances.
	 */
	private IValueChangeListener formObjectChangeHandler;
	private ControlListener mainControlResizeHandler;
	
	private Composite mainControl;
	private Label titleLabel;
	/**
	 * The controls come in large and small pairs. updateControlsForSize keeps only one of each
	 * pair visible and in the layout.
	 */
	private Composite breadcrumbSmall;
	private Composite breadcrumbLarge;
	private Composite navigationLarge;
	private Link previousLinkLarge;
	private Link nextLinkLarge;
	private Label vsepLabelLarge;
	private Composite navigationSmall;
	private Label vsepLabelSmall;
	private Link previousLinkSmall;
	private Link nextLinkSmall;
	/**
	 * Constructor.
	 * @param detailFormModel
	 * 		The model of the form showing the detail data. 
	 */
	public HierarchyDataDetailTitle(BusinessObjectBrowserModel browserModel, FormModel detailFormModel) {
		super();
		this.browserModel = browserModel;
		this.detailFormModel = detailFormModel;
		
	}
	
	/**
	 * Content is refreshed before sizing, because the size decision measures the title and the
	 * large variants with their new texts.
	 */
	private  void updateControlsForDetailData(){
		HierarchyData detailData = getDetailData();
		titleLabel.setText(detailData != null? detailData.getDisplayName():"");
		
		updateLargeBreadcrumbControls();
		updateLargeNavigationControls();
		updateSmallNavigationControls();
		
		updateControlsForSize();
	}
	
	/**
	 * For each area, the large variant is shown only if the client width holds the title plus that
	 * variant's preferred width. Otherwise the small one is shown. The GridData exclude flags keep
	 * the hidden variant from taking grid space.
	 */
	private void updateControlsForSize(){
		Rectangle clientArea = mainControl.getClientArea();
		
		Point titlePreferredSize = getTitlePreferredSize();
		
		
		// E.g. a width of 400, a title of 250 and a large breadcrumb of 180 give 430 > 400, so the
		// small breadcrumb is shown.
		boolean showLargeBreadcrumb = clientArea.width >= titlePreferredSize.x + getLargeBreadcrumbPreferredSize().x;
		breadcrumbLarge.setVisible(showLargeBreadcrumb);
		breadcrumbSmall.setVisible(!showLargeBreadcrumb);
		
		((GridData)breadcrumbLarge.getLayoutData()).exclude = !showLargeBreadcrumb;
		((GridData)breadcrumbSmall.getLayoutData()).exclude = showLargeBreadcrumb;
		
		boolean showLargeNavigation = clientArea.width >= titlePreferredSize.x + getLargeNavigationPreferredSize().x;
		navigationLarge.setVisible(showLargeNavigation);
		navigationSmall.setVisible(!showLargeNavigation);
		
		((GridData)navigationLarge.getLayoutData()).exclude = !showLargeNavigation;
		((GridData)navigationSmall.getLayoutData()).exclude = showLargeNavigation;
		
		
		// Both flags are true, so every descendant is laid out again after the exclude flags
		// changed, not only the direct children.
		mainControl.layout(true,true);
	}
	
	/**
	 * Returns 0x0 when the label is missing or disposed, so the width checks then compare against
	 * the other size alone. The two methods below follow the same rule.
	 */
	private Point getTitlePreferredSize(){
		if(titleLabel != null && !titleLabel.isDisposed()){
			return this.titleLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		}else{
			return new Point(0,0);
		}
	}
	
	private Point getLargeBreadcrumbPreferredSize(){
		if(breadcrumbLarge != null && !breadcrumbLarge.isDisposed()){
			return this.breadcrumbLarge.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		}else{
			return new Point(0,0);
		}
	}
	
	private Point getLargeNavigationPreferredSize(){
		if(navigationLarge != null && !navigationLarge.isDisposed()){
			return this.navigationLarge.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		}else{
			return new Point(0,0);
		}
	}

	/**
	 * Builds the widgets first and registers the listeners last. The change handler's constructor
	 * updates every widget at once, so this order is needed.
	 */
	@Override
	protected Control doCreateControl(Composite parent) {
		
		mainControl = new Composite(parent, SWT.NONE);
		// Uses two columns: the title takes the first, and the breadcrumb area and navigation area
		// stack as two rows in the second.
		GridLayoutFactory.fillDefaults().numColumns(2).margins(5, 0).spacing(0, 0).applyTo(mainControl);
		
		
		
		titleLabel = new Label(mainControl, 1);
		titleLabel.setData("org.eclipse.rap.rwt.customVariant","detailContentTitle");
		// The title spans both rows and grabs the extra space, so it sits vertically centered
		// beside the two stacked areas.
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.CENTER).span(1, 2).applyTo(titleLabel);
		
		GridDataFactory.fillDefaults().applyTo(createBreadcrumbArea(mainControl));
		GridDataFactory.fillDefaults().applyTo(createNavigationArea(mainControl));

		mainControlResizeHandler = new ControlResizeHandler();
		mainControl.addControlListener(mainControlResizeHandler);
		
		formObjectChangeHandler = new FormObjectChangeHandler();
		detailFormModel.getFormObjectHolder().addValueChangeListener(formObjectChangeHandler);
		
		
		
		return mainControl;
	}
	
	
	/**
	 * Builds the large and small navigation variants in one area. Both previous links call
	 * navigatePrevious and both next links call navigateNext, so they differ only in what text
	 * they show.
	 */
	private Control createNavigationArea(Composite parent){
		Composite navigationArea = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(navigationArea);
		
		
		navigationLarge = new Composite(navigationArea, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.RIGHT, SWT.CENTER).applyTo(navigationLarge);
		
		
		// Holds three cells in order: previous link, separator, next link.
		GridLayoutFactory.fillDefaults().spacing(0, 0).numColumns(3).applyTo(navigationLarge);
		
		previousLinkLarge = new Link(navigationLarge, SWT.NONE);
		previousLinkLarge.setData("org.eclipse.rap.rwt.customVariant","detailBreadcrumbData");
		GridDataFactory.fillDefaults().applyTo(previousLinkLarge);
		
		previousLinkLarge.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				navigatePrevious();
			}
		});
		
		vsepLabelLarge = new Label(navigationLarge, SWT.NONE);
		vsepLabelLarge.setText(" | ");
		vsepLabelLarge.setData("org.eclipse.rap.rwt.customVariant","detailBreadcrumbData");
		
		GridDataFactory.fillDefaults()
			.indent(0, 2).applyTo(vsepLabelLarge);
		
		
		nextLinkLarge = new Link(navigationLarge, SWT.NONE);
		nextLinkLarge.setData("org.eclipse.rap.rwt.customVariant","detailBreadcrumbData");
		GridDataFactory.fillDefaults().applyTo(nextLinkLarge);
		
		nextLinkLarge.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				navigateNext();
			}
		});
		
		
		navigationSmall = new Composite(navigationArea, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.RIGHT, SWT.CENTER).applyTo(navigationSmall);
		GridLayoutFactory.fillDefaults().spacing(0, 0).numColumns(3).applyTo(navigationSmall);
		
		previousLinkSmall = new Link(navigationSmall, SWT.NONE);
		// The small links keep fixed arrow text, and updates only change their visibility.
		previousLinkSmall.setText("<a>< </a>");
		previousLinkSmall.setData("org.eclipse.rap.rwt.customVariant","detailBreadcrumbData");
		GridDataFactory.fillDefaults().applyTo(previousLinkSmall);
		
		previousLinkSmall.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				navigatePrevious();
			}
		});
		
		vsepLabelSmall = new Label(navigationSmall, SWT.NONE);
		vsepLabelSmall.setText(" | ");
		vsepLabelSmall.setData("org.eclipse.rap.rwt.customVariant","detailBreadcrumbData");
		
		GridDataFactory.fillDefaults()
			.indent(0, 2).applyTo(vsepLabelSmall);
		
		
		nextLinkSmall = new Link(navigationSmall, SWT.NONE);
		nextLinkSmall.setText("<a>></a>");
		nextLinkSmall.setData("org.eclipse.rap.rwt.customVariant","detailBreadcrumbData");
		GridDataFactory.fillDefaults().applyTo(nextLinkSmall);
		
		nextLinkSmall.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				navigateNext();
			}
		});
		
		return navigationArea;
		
	}
	
	/**
	 * Only sets visibility, since the arrows have fixed text. When there is no detail data, the
	 * controls keep their last state.
	 */
	private void updateSmallNavigationControls(){
		
		if(getDetailData() != null){
			SiblingData previousSibling = browserModel.getHierarchyModel().getPreviousSibling(getDetailData());
			SiblingData nextSibling = browserModel.getHierarchyModel().getNextSibling(getDetailData());
			
			// The separator is shown only when there are both a previous and a next sibling.
			vsepLabelSmall.setVisible(previousSibling != null && nextSibling != null);
			
			if(previousSibling != null){
				previousLinkSmall.setVisible(true);
			} else{
				previousLinkSmall.setVisible(false);
			}
			
			if(nextSibling != null){
				nextLinkSmall.setVisible(true);
			} else{
				nextLinkSmall.setVisible(false);
			}
			
			((GridData)vsepLabelSmall.getLayoutData()).exclude = !vsepLabelLarge.getVisible();
			((GridData)previousLinkSmall.getLayoutData()).exclude = !previousLinkLarge.getVisible();
			((GridData)nextLinkSmall.getLayoutData()).exclude = !nextLinkLarge.getVisible();
			
			
			
		}
	}
	
	/**
	 * Sets visibility and the link text from the sibling's name, then excludes hidden cells from
	 * the grid so the remaining ones close up.
	 */
	private void updateLargeNavigationControls(){
		if(getDetailData() != null){
			
			
			SiblingData previousSibling = browserModel.getHierarchyModel().getPreviousSibling(getDetailData());
			SiblingData nextSibling = browserModel.getHierarchyModel().getNextSibling(getDetailData());
			
			vsepLabelLarge.setVisible(previousSibling != null && nextSibling != null);
			
			if(previousSibling != null){
				previousLinkLarge.setVisible(true);
				// When the node descriptor overrides the display name expression, the name is read
				// from the sibling's row under that expression's select string and cast to String.
				// Otherwise the row's own display name is used.
				if(getDetailData().getNodeDescriptor().isDisplayNameExpressionOverridden()){
					previousLinkLarge.setText(MessageFormat.format(PREVIOUS_SIBLING_PATTERN, 
																											(String) previousSibling.getDataRow().getValue(getDetailData().getNodeDescriptor().getDisplayNameExpressionDescriptor().getSelectExpressionAsString())));
				} else {
					previousLinkLarge.setText(MessageFormat.format(PREVIOUS_SIBLING_PATTERN, 
																											previousSibling.getDataRow().getDisplayName()));
				}
				
			} else{
				previousLinkLarge.setVisible(false);
			}
			
			if(nextSibling != null){
				nextLinkLarge.setVisible(true);
				if(getDetailData().getNodeDescriptor().isDisplayNameExpressionOverridden()){
					nextLinkLarge.setText(MessageFormat.format(NEXT_SIBLING_PATTERN, 
																											(String) nextSibling.getDataRow().getValue(getDetailData().getNodeDescriptor().getDisplayNameExpressionDescriptor().getSelectExpressionAsString())));
				} else {
					nextLinkLarge.setText(MessageFormat.format(NEXT_SIBLING_PATTERN, 
																											nextSibling.getDataRow().getDisplayName()));
				}
				
			} else{
				nextLinkLarge.setVisible(false);
			}
			
			((GridData)vsepLabelLarge.getLayoutData()).exclude = !vsepLabelLarge.getVisible();
			((GridData)previousLinkLarge.getLayoutData()).exclude = !previousLinkLarge.getVisible();
			((GridData)nextLinkLarge.getLayoutData()).exclude = !nextLinkLarge.getVisible();
			
		}
	}
	
	/**
	 * Returns null when the form has no object. The update methods check for this before touching
	 * sibling data.
	 */
	private HierarchyData getDetailData(){
		return (HierarchyData)this.detailFormModel.getFormObject();
	}
	
	/**
	 * If the navigation's parent is data, that data's parent level is returned. If the parent is a
	 * level, that level is returned. E.g. with navigation on a child level of data D, which sits
	 * in level L, the result is L. A top element with no parent gives null.
	 */
	private HierarchyLevel getParentLevelForBreadcrumb(){
		HierarchyElement currentNavigation = browserModel.getNavigation();
		
		if (currentNavigation.getParent() == null){
			return null;
		}
		
		if (currentNavigation.getParent() instanceof HierarchyData){
				return (HierarchyLevel) currentNavigation.getParent().getParent();
		} else if (currentNavigation.getParent() instanceof HierarchyLevel){
				return (HierarchyLevel) currentNavigation.getParent();
		} else {
			// Any other parent type is rejected with an exception.
			throw new RuntimeException("Unexpected parent");
		}
	}
	
	/**
	 * Creates the large breadcrumb empty, because updateLargeBreadcrumbControls fills it. The
	 * small variant is a single up icon, with a 16x16 size hint.
	 */
	private Control createBreadcrumbArea(final Composite parent){
		final Composite breadcrumbArea = new Composite(parent,SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(breadcrumbArea);
		
		breadcrumbLarge = new Composite(breadcrumbArea, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.RIGHT, SWT.CENTER).applyTo(breadcrumbLarge);
		
		breadcrumbSmall = new Composite(breadcrumbArea, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.RIGHT, SWT.CENTER).hint(16,16).applyTo(breadcrumbSmall);
		GridLayoutFactory.fillDefaults().applyTo(breadcrumbSmall);
		
		final Label upLink = new Label(breadcrumbSmall, SWT.NONE);
		upLink.setImage(CommonIcons.BREADCRUMBUP.getImage());
		upLink.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		
		GridDataFactory.fillDefaults().indent(0, 2).align(SWT.FILL, SWT.CENTER).applyTo(upLink);
		
		upLink.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				// Extra mouse-ups of a multi-click are ignored, so one double click navigates up
				// only once.
				if (e.count > 1) {
					return;
				}
				// Navigates to the level found by getParentLevelForBreadcrumb, which is null at
				// the top of the hierarchy.
				browserModel.setNavigation(getParentLevelForBreadcrumb());
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// The first click of a double click has already navigated up on its mouse-up.
			}
		});
		
		return breadcrumbArea;
	}
	
	/**
	 * Rebuilds the large breadcrumb from scratch on each update. Old children are disposed first
	 * so links do not pile up.
	 */
	private void updateLargeBreadcrumbControls(){
		
		for(Control child:breadcrumbLarge.getChildren()){
			child.dispose();
		}
		
		if(getParentLevelForBreadcrumb() == null){
			return;
		}
		
		// The column count leaves room for one link per element plus a separator between each
		// pair, e.g. 3 elements give 5 columns.
		HierarchyElement[] path = getParentLevelForBreadcrumb().getPath();
		
		GridLayoutFactory.fillDefaults().numColumns(path.length+(path.length-1)).applyTo(breadcrumbLarge);
		
		boolean firstLevel = true;
		
		// A separator goes before an element only after a HierarchyLevel has cleared firstLevel.
		for(final HierarchyElement hierarchyElement:path){
			if(!firstLevel){
				Label separator = new Label(breadcrumbLarge, SWT.NONE);
				separator.setText(">");
				GridDataFactory.fillDefaults().indent(0, 2).applyTo(separator);
			}

			Link link = new Link(breadcrumbLarge, SWT.NONE);
			GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.CENTER).applyTo(link);
			
			if(hierarchyElement instanceof HierarchyLevel){
					// Only a level element clears the flag. Levels and data get different theme
					// variants.
					if(firstLevel){
						firstLevel = false;
					}
					link.setData("org.eclipse.rap.rwt.customVariant","detailBreadcrumbLevel");
			} else if(hierarchyElement instanceof HierarchyData){
				link.setData("org.eclipse.rap.rwt.customVariant","detailBreadcrumbData");
			}
			
			link.setText("<a>" + hierarchyElement.getDisplayName()+"</a>");

			// Each link captures its own final element, so a click navigates to exactly that path
			// entry.
			link.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					browserModel.setNavigation(hierarchyElement);
				}

			});
		}
		
		
	}
	
	/**
	 * Unregisters both listeners before the base disposal. The resize listener is only removed
	 * while the main composite is still alive.
	 */
	@Override
	public void dispose() {
		if(mainControlResizeHandler != null && !mainControl.isDisposed()){
			mainControl.removeControlListener(mainControlResizeHandler);
		}
		if(this.formObjectChangeHandler != null){
			this.detailFormModel.getFormObjectHolder().removeValueChangeListener(this.formObjectChangeHandler);
		}
		super.dispose();
	}
	
	/**
	 * Perform the navigation to the previous sibling of the currently displayed data.
	 */
	private void navigatePrevious(){
		
		// The current data page is read before the sibling is looked up, so the sibling can be
		// searched for in the page as it was loaded.
		HierarchyLevel currentLevel = getDetailData().getParent();
		
		List<HierarchyData> currentDataPage = browserModel
					.getHierarchyModel().getCurrentChildDataPage(currentLevel);
		SiblingData sibling = browserModel.getHierarchyModel().getPreviousSibling(getDetailData());
		
		if (sibling != null){
			// A value of -1 means the view is on the data itself. An index means it is on one of
			// the data's child levels, and that same child level of the sibling is targeted.
			int targetLevelIndex = -1;
			HierarchyElement currentNavigation = browserModel.getNavigation();
			
			if (currentNavigation instanceof HierarchyLevel){
				// E.g. viewing the second child level of the current data gives index 1, so
				// navigation goes to the sibling's child level 1.
				targetLevelIndex = getDetailData().getChildLevels().indexOf(currentNavigation);
			}
			
			// Maps the page's data to their rows and finds the sibling's row by its position in
			// the page.
			int targetDataIndex =  ListUtil.transform(currentDataPage,HierarchyData.TO_ENTITYDATAROW).indexOf(sibling.getDataRow());
			
			// If the sibling is not on the loaded page, the previous page is fetched and its last
			// entry is taken as the sibling.
			if (targetDataIndex == -1){
				browserModel
					.getHierarchyModel().fetchPreviousChildDataPage(currentLevel);
				
				currentDataPage = browserModel
						.getHierarchyModel().getCurrentChildDataPage(currentLevel);
				
				targetDataIndex = currentDataPage.size()-1;
			}
			
			if (targetLevelIndex != -1){
				browserModel.setNavigation(currentDataPage.get(targetDataIndex).getChildLevels().get(targetLevelIndex));
			} else {
				browserModel.setNavigation(currentDataPage.get(targetDataIndex));
			}
		
		}
		
	}
	
	/**
	 * Perform the navigation to the next sibling of the currently displayed data.
	 */
	private void navigateNext(){
		// Mirrors navigatePrevious, except that a missing sibling triggers a fetch of the next
		// page and index 0 is taken as its first entry.
		HierarchyLevel currentLevel = getDetailData().getParent();
		List<HierarchyData> currentDataPage = browserModel
				.getHierarchyModel().getCurrentChildDataPage(currentLevel);
		
		SiblingData sibling = browserModel.getHierarchyModel().getNextSibling(getDetailData());
		
		if (sibling != null){
			int targetLevelIndex = -1;
			HierarchyElement currentNavigation = browserModel.getNavigation();
			
			if (currentNavigation instanceof HierarchyLevel){
				targetLevelIndex = getDetailData().getChildLevels().indexOf(currentNavigation);
			}
			
			int targetDataIndex =  ListUtil.transform(currentDataPage,HierarchyData.TO_ENTITYDATAROW).indexOf(sibling.getDataRow());
			
			if (targetDataIndex == -1){
				browserModel
					.getHierarchyModel().fetchNextChildDataPage(currentLevel);
				
				currentDataPage = browserModel
						.getHierarchyModel().getCurrentChildDataPage(currentLevel);
				
				targetDataIndex = 0;
			}
			
			if (targetLevelIndex != -1){
				browserModel.setNavigation(currentDataPage.get(targetDataIndex).getChildLevels().get(targetLevelIndex));
			} else {
				browserModel.setNavigation(currentDataPage.get(targetDataIndex));
			}
		
		}
	}
}
