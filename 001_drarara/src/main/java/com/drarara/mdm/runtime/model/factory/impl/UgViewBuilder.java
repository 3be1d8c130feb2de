package com.drarara.mdm.runtime.model.factory.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Builds the UG view over the UG_ table of a fuzzy entity, aliased S, with one row per golden
 * record and load.
 */
class UgViewBuilder extends AbstractViewBuilder {
	private static final String S = "S"; //$NON-NLS-1$
	
	public UgViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews) {
		super(builtInMetadataRegistry, view, allEmptyViews);
	}

	@Override
	protected void populateViewAttributes() {
		view.setStandard(false);
		// The LoadID attribute is kept so it can later become the first half of the view's
		// composite id.
		BuiltInViewAttribute loadIdViewAttribute = addBuiltinAttribute(S, "LoadID"); //$NON-NLS-1$
		addBuiltinAttribute(S, "ClassName"); //$NON-NLS-1$
		addBuiltinAttribute(S, "ConfirmationStatus"); //$NON-NLS-1$
		addBuiltinAttribute(S, "OriginalConfirmationStatus"); //$NON-NLS-1$
		addBuiltinAttribute(S, "IsConfirmed"); //$NON-NLS-1$
		addBuiltinAttribute(S, "IsNew"); //$NON-NLS-1$
		
		IEntity entity = view.getEntity();
		IPKAttribute entityPkAttribute = entity.getPKAttribute();
		String pkAttributeName = entityPkAttribute.getName();
		// The view's primary key maps straight to the entity's physical PK column under alias S,
		// so it joins to UM's Gold_ and OriginalGold_ attributes by value.
		PkViewAttribute pkViewAttribute = view.addPkViewAttribute(pkAttributeName, S + "." + entityPkAttribute.getPhysicalName(), entityPkAttribute, entityPkAttribute.getDataTypeInfo()); //$NON-NLS-1$
		addDisplayNameCandidate(pkViewAttribute);
		// The entity's attributes, that the checkout and the consolidation of the task write in UG.
		addUserStandardAttributes(S);
		
		// The id is load plus PK, because the same golden PK appears again in each load.
		view.setIdAttributes(loadIdViewAttribute, pkViewAttribute);
		// The join names must match the Gold_ and OriginalGold_ PK attributes that UmViewBuilder
		// defines, or the lineage resolves no rows.
		addLinageToMany("DupsCurrentMasters", ViewType.UM, Visibility.INTERNAL, new JoinPredicate(pkAttributeName, "Gold_" + pkAttributeName)); //$NON-NLS-1$ //$NON-NLS-2$
		addLinageToMany("DupsOriginalMasters", ViewType.UM, Visibility.INTERNAL, new JoinPredicate(pkAttributeName, "OriginalGold_" + pkAttributeName)); //$NON-NLS-1$ //$NON-NLS-2$
		// The masters of a golden record of the task, under the name that the golden views give
		// their masters (the dups task's merge, checkout and viewer read it).
		addLinageToMany("MasterRecords", ViewType.UM, Visibility.INTERNAL, new JoinPredicate(pkAttributeName, "Gold_" + pkAttributeName)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void configureSqlMapping() {
		FromClause fromClause = FromClause.table("UG_" + view.getEntity().getPhysicalName(), S); //$NON-NLS-1$
		// The query needs a V_LOADID parameter bound at run time; without it the view is not
		// limited to one load.
		String whereClause = S + ".B_LOADID = :V_LOADID"; //$NON-NLS-1$
		List<OrderByExpression> defaultOrderBy = Arrays.asList(OrderByExpression.desc(S + ".B_LOADID")); //$NON-NLS-1$
		view.configureSqlMappingInformation(fromClause, whereClause, defaultOrderBy);
	}

}
