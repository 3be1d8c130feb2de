/*
 * Wizard page that offers one radio button, with a description label, per FilterType and keeps the
 * choice in mFilterType, which getFilterType returns. The selection listener keeps a single button
 * selected and records its type. A double-click on a button or its description selects that type
 * and moves to the next page. Each widget stores its type under the FTYPE_DATA key, which is how
 * the listeners map a widget back to a type.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard page to choose the type of filter used to check out golden records.
 *
 */
public class DupsCheckoutFilterTypePage extends WizardPage {
	/**
	 * Declaration order sets the button order on the page, and each constant's name() builds its
	 * message keys.
	 */
	enum FilterType {
		GOLDEN_DUPS_PENDING,
		GOLDEN_DUPS,
		ANY_GOLDEN
	}
	
	/**
	 * The enum's class name serves as the key under which every button and description label
	 * stores its FilterType.
	 */
	private static final String FTYPE_DATA = FilterType.class.getName();
	
	private FilterType mFilterType = FilterType.GOLDEN_DUPS_PENDING;
	/**
	 * Filled in createControl in FilterType.values() order; setFilterType relies on it being
	 * filled.
	 */
	private Button[] mRadioButtons;
	
	protected DupsCheckoutFilterTypePage() {
		super(DupsCheckoutFilterTypePage.class.getSimpleName());
	}

	@Override
	public void createControl(final Composite pParent) {
		setTitle(Messages.getString("SelectFilterTypePage_Title", RWT.getLocale()));
		setDescription(Messages.getString("SelectFilterTypePage_Description", RWT.getLocale()));
		
		final Composite pageContent = new Composite(pParent, SWT.NONE);
		GridLayout pageContentLayout = new GridLayout(1, false);
		pageContentLayout.marginHeight = 15;
		pageContentLayout.marginWidth = 20;
		pageContent.setLayout(pageContentLayout);
		setControl(pageContent);
		
		Label label = new Label(pageContent, SWT.NONE);
		label.setText(Messages.getString("SelectFilterTypePage_SelectType", RWT.getLocale()));
		FontUtil.defaultMakeBold(label);
		
		final FilterType[] filterTypes = FilterType.values();
		mRadioButtons = new Button[filterTypes.length];
		SelectionListener buttonSelListener = new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Radio buttons also fire this event when they are deselected, so only the button
				// that became selected is handled; the loop then clears every other button.
				Button selectedButton = (Button) pE.widget;
				if (selectedButton.getSelection()) {
					FilterType selectedFilterType = (FilterType) pE.widget.getData(FTYPE_DATA);
					
					for (Button button : mRadioButtons) {
						button.setSelection(button == selectedButton);
					}
					mFilterType = selectedFilterType;
				}
				
			}
		};
		
		MouseAdapter dblClickListener = new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent pE) {
				// Description labels carry the type too, so a double-click on them also selects
				// the type and advances the page.
				FilterType selectedFilterType = (FilterType) pE.widget.getData(FTYPE_DATA);
				setFilterType(selectedFilterType);
				getContainer().showPage(getNextPage());
			}
		};
		
		
		for (int i = 0; i < filterTypes.length; i++) {
			Button button = new Button(pageContent, SWT.RADIO);
			final FilterType type = filterTypes[i];
			button.setData(FTYPE_DATA, type);
			// Preselects the button whose type matches mFilterType, GOLDEN_DUPS_PENDING by
			// default.
			button.setSelection(type == mFilterType);
			// For GOLDEN_DUPS this builds "SelectFilterTypePage_FilterType_GOLDEN_DUPS_Label"; the
			// description key below follows the same pattern.
			String labelKey = new StringBuilder("SelectFilterTypePage_FilterType_")
					.append(type.name())
					.append("_Label")
					.toString();
			button.setText(Messages.getString(labelKey, RWT.getLocale()));
			button.addSelectionListener(buttonSelListener);
			button.addMouseListener(dblClickListener);
			GridData buttonGridData = new GridData();
			buttonGridData.verticalIndent = 15;
			buttonGridData.horizontalIndent = 15;
			button.setLayoutData(buttonGridData);
			
			Label descLabel = new Label(pageContent, SWT.WRAP);
			descLabel.setData(FTYPE_DATA, type);
			descLabel.addMouseListener(dblClickListener);
			String descriptionKey = new StringBuilder("SelectFilterTypePage_FilterType_")
					.append(type.name())
					.append("_Description")
					.toString();
			descLabel.setText(Messages.getString(descriptionKey, RWT.getLocale()));
			GridData descGridData = new GridData(GridData.FILL_HORIZONTAL);
			// An indent of 50, against the button's 15, sets the description in under the button
			// text.
			descGridData.horizontalIndent = 50;
			
			descGridData.widthHint = 500;
			descLabel.setLayoutData(descGridData);
			
			mRadioButtons[i] = button;
		}
		
	}

	protected void setFilterType(FilterType selectedFilterType) {
			for (Button button : mRadioButtons) {
				// Identity comparison works because each enum constant is a single instance.
				button.setSelection(button.getData(FTYPE_DATA) == selectedFilterType);
			}
			mFilterType = selectedFilterType;
		
	}

	public FilterType getFilterType() {
		return mFilterType;
	}

}
