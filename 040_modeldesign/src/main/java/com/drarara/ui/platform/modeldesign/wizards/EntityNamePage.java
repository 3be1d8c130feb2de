/*
 * First page of an Entity wizard. It shows a metadata-driven form for the entity's names, labels,
 * parent reference, table name, type and history flags, plus a read-only text under the entity
 * type field describing the chosen type. The component list is built once and cached. The physical
 * table name and entity type are enabled only while the entity has no parent entity.
 * doCreateComponent recognizes the type field by identity with the definition cached in
 * getComponents.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.ui.Condition;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityType;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class EntityNamePage extends AbstractDomainWizardPage {

	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;
	private UIComponentDef mEntityTypeComp;

	public EntityNamePage() {
		super(EntityNamePage.class.getSimpleName(), Entity.class);
		// Only the components currently displayed take part in validation.
		setValidateOnlyDisplayed(true);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<>();
			mComponentDefs.add(uiMetaModel.getComponentDef("Entity.autoCalc"));
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(uiMetaModel.getComponentDef("Entity.Label").forceEnabled(true));
			mComponentDefs.add(uiMetaModel.getComponentDef("Entity.PluralLabel").forceEnabled(true));
			mComponentDefs.add(uiMetaModel.getComponentDef("Entity.EntityReferencesParentEntity").forceEnabled(true));
			// The expression enables a field only while parentEntity is null, and parentEntity is
			// listed as the property the expression reads.
			Condition baseEntityCond = Condition.partialCondition(
					"(it.getParentEntity()==null)",
					new String[]{"parentEntity"});
			mComponentDefs.add(uiMetaModel.getComponentDef("Entity.PhysicalTableName").forceEnabled(baseEntityCond));
			// The instance is kept so doCreateComponent can recognize this exact definition by
			// reference.
			mEntityTypeComp=uiMetaModel.getComponentDef("Entity.EntityType").forceEnabled(baseEntityCond);
			mComponentDefs.add(mEntityTypeComp);
			mComponentDefs.add(uiMetaModel.getComponentDef("Entity.HistorizeGolden").forceEnabled(true));
			// Unlike the other components, this one has no
			// forceEnabled override.
			mComponentDefs.add(uiMetaModel.getComponentDef("Entity.HistorizeMaster"));
		}
		return mComponentDefs;
	}
	
	@Override
	protected void doCreateComponent(UIComponentDef pComp, Composite pComponentsComposite) {
		super.doCreateComponent(pComp, pComponentsComposite);
		if(pComp==mEntityTypeComp) {
			// An empty label takes one grid cell before the description text.
			new Label(pComponentsComposite, SWT.NONE);
			Text text = new Text(pComponentsComposite, SWT.MULTI | SWT.WRAP);
			text.setEditable(false);
			GridData data = new GridData(GridData.FILL_BOTH);
			// The text is at least 90 pixels high with a preferred width of 300, so a multi-line
			// wrapped description fits.
			data.minimumHeight = 90;
			data.widthHint = 300;
			text.setLayoutData(data);
			
			DomainObservableValue entityTypeObservable = new DomainObservableValue(getWorkUnit(), getDomainObjectForPage(),"entityType",EntityType.class);
			Locale locale=RWT.getLocale();
			Map<Enum<?>, EnumValDef> enumValues = getUIMetaModel().getMetaModel().getEnumValues((EntityType.class), locale);
			// A ComputedValue recalculates whenever an observable read in calculate changes.
			// Reading entityTypeObservable makes the description follow the selected entity type.
			ComputedValue matchingBehaviorDescription = new ComputedValue(String.class) {

				@Override
				protected Object calculate() {
					EntityType value = (EntityType) entityTypeObservable.getValue();
					return enumValues.get(value).getDescription();
				}
			};
			// The binding pushes each recomputed description into the read-only text widget.
			getDataBindingContext().bindValue((IObservableValue) SWTObservables.observeText(text),
					(IObservableValue) matchingBehaviorDescription);
		}
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			// The Name field is forced enabled and is also the second entry of the component list.
			mFocusedComp = uiMetaModel.getComponentDef("Entity.Name").forceEnabled(true);
		}
		return mFocusedComp;
	}

}
