/*
 * Describes the entity that a data import writes into and works out which attributes an import
 * column may map to. The constructor picks the entity and resolves its form view and the name of
 * its source-ID attribute. getPossibleMappingAttributes walks every form section, parses each form
 * attribute's expression against the entity's data-entry view, and keeps the eligible attributes
 * and their expanded children. getLogicalType and getPossibleExpressionsList rebuild that map on
 * each call. The same walk fills mSourceAttribute, which stays null until a walk meets the
 * source-ID expression.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;
import com.drarara.mdm.runtime.model.logical.IFormSection;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;
import com.drarara.platform.runtime.activity.dataentry.IImportTarget;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.platform.runtime.activity.dataentry.MappingAttribute;
import com.drarara.platform.runtime.datactx.IDataAccessContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportTargetImpl implements IImportTarget {

	private IDataAccessContext mDataAccessContext;
	private IBOEntity mBOEntity;
	private IFormView mFormView;
	/**
	 * Holds an attribute name, compared directly with SemQL expressions and with expressions built
	 * for child attributes.
	 */
	private String mSourceID;
	private IBOTransition mTransition;
	private IBusinessObjectView mBOView;
	/**
	 * Set only as a side effect of getPossibleMappingAttributes; when several expressions match
	 * the source ID, the last one walked wins.
	 */
	private MappingAttribute mSourceAttribute;

	public ImportTargetImpl(IDataAccessContext pDataAccessContext, IBusinessObjectView pBOView, IBOTransition pTransition) {
		mDataAccessContext = pDataAccessContext;
		mBOView = pBOView;
		mTransition = pTransition;
		// Without a transition the import targets the root entity of the business object;
		// otherwise it targets the entity the transition leads to.
		if (mTransition == null) {
			mBOEntity = pBOView.getBusinessObject().getRootBOEntity();
		} else {
			mBOEntity = mTransition.getTargetBOEntity();
		}
		mFormView = pBOView.getFormView(mBOEntity);
		IView dataEntryView = mDataAccessContext.getDataAccessModel().getDataEntryView(mBOEntity.getEntity());
		mSourceID = DataAccessModelConstants.getSourceIDAttrName(dataEntryView);
	}

	/**
	 * Returns false only when matching is not fuzzy and the generator is MANUAL, so a null
	 * matching behavior with a MANUAL generator gives false, and a null generator type gives true.
	 */
	public boolean isSourceIDGenerationSupported() {
		//the source ID will be generated if the matching behavior is fuzzy or the PK attribute
		//ID generator has any generator type other than manual
		if (!(getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING) && getIDGeneratorType() == IDGeneratorType.MANUAL)
			return false;
		return true;
	}

	public Map<String, MappingAttribute> getPossibleMappingAttributes(ImportDataRowsProperties.IDOption pIDOption) {
		Map<String, MappingAttribute> possibleMappingAttributes = new HashMap<String, MappingAttribute>();
		for (IFormSection section : mFormView.getFormSections()) {
			for (IFormAttribute formAttribute : section.getFormAttributes()) {

				// The view depends only on mBOEntity, so each form attribute gets the same view.
				IView dataEntryView = mDataAccessContext.getDataAccessModel().getDataEntryView(mBOEntity.getEntity());

				DataAccessExpr dataAccessExpr = mDataAccessContext.getExpressionBuilder()
						.createExpression(dataEntryView, formAttribute.getSemQLExpression());

				// An expression that fails to parse, or is not a view or nested attribute, is
				// skipped together with its children.
				if (dataAccessExpr.getParsingResult().isOk() && dataAccessExpr.isViewOrNestedAttribute()) {

					SemQLViewAttribute semQLAttribute = dataAccessExpr.getSemQLAttribute();
					IViewAttribute<?> viewAttr = semQLAttribute.getViewAttribute();
					// The source-ID attribute is kept out of the map here whether or not
					// isPossibleAttr accepts it; it returns only through the SELECT_COLUMN step
					// below.
					if (formAttribute.getSemQLExpression().equals(mSourceID)) {
						mSourceAttribute = new MappingAttribute(viewAttr, formAttribute);
					} else if (isPossibleAttr(viewAttr)) {
						possibleMappingAttributes.put(formAttribute.getSemQLExpression(),
								new MappingAttribute(viewAttr, formAttribute));
					}
					// Children are keyed by an expression built from the parent's many-to-one path
					// and carry no form attribute; a key already in the map is overwritten.
					List<IViewAttribute<? extends IAttribute>> children = viewAttr.getExpandedChildren();
					for (IViewAttribute<? extends IAttribute> childAttribute : children) {
						if (isPossibleAttr(childAttribute)) {
							String childExpression = SemQLDataAccessUtils
									.buildAttributeExpression(semQLAttribute.getManyToOneNodePath(), childAttribute);
							if (childExpression.equals(mSourceID)) {
								mSourceAttribute = new MappingAttribute(childAttribute, null);
							} else {
								possibleMappingAttributes.put(childExpression, new MappingAttribute(childAttribute, null));
							}

						}

					}
				}
			}
		}
		// The value put here may be null if no walk found the source-ID expression.
		if (pIDOption == ImportDataRowsProperties.IDOption.SELECT_COLUMN) {
			possibleMappingAttributes.put(mSourceID, mSourceAttribute);
		}
		return possibleMappingAttributes;
	}

	public LogicalDataType getLogicalType(String pAttributeName, ImportDataRowsProperties.IDOption pIDOption) {
		// A name that is not among the possible expressions makes get return null, and this chain
		// then throws a NullPointerException.
		return getPossibleMappingAttributes(pIDOption).get(pAttributeName).getViewAttribute().getDataTypeInfo().getLogicalType();
	}

	public List<String> getPossibleExpressionsList(ImportDataRowsProperties.IDOption pIDOption) {
		// The keys come from a HashMap, so the list order is not fixed.
		return new ArrayList<String>(getPossibleMappingAttributes(pIDOption).keySet());
	}

	public String getSourceID() {
		return mSourceID;
	}

	public IBOEntity getBOEntity() {
		return mBOEntity;
	}

	public IBOTransition getTransition() {
		return mTransition;
	}

	public IBusinessObject getBusinessObject() {
		return mBOView.getBusinessObject();
	}

	/**
	 * Returns null when there is no entity to ask.
	 */
	public MatchingBehavior getMatchingBehavior() {
		if (mBOEntity == null || mBOEntity.getEntity() == null)
			return null;
		return mBOEntity.getEntity().getMatchingBehavior();
	}

	public IDGeneratorType getIDGeneratorType() {
		if (mBOEntity == null || mBOEntity.getEntity() == null || mBOEntity.getEntity().getPKAttribute() == null)
			return null;
		return mBOEntity.getEntity().getPKAttribute().getIDGeneratorType();
	}

	public MappingAttribute getSourceAttribute() {
		return mSourceAttribute;
	}

	/**
	 * With exact ID matching and a generator other than MANUAL, the source-ID attribute is
	 * accepted even if it is not writable. Any other attribute must be writable, write-authorized
	 * and not a LOB.
	 */
	private boolean isPossibleAttr(IViewAttribute<?> viewAttr) {

		IEntity entity = viewAttr.getView().getEntity();
		// if matching behaviour is ID match and Generator type is other than MANUAL, show the SourceID attr
		if (entity.getMatchingBehavior() == MatchingBehavior.EXACT_ID_MATCHING
				&& entity.getPKAttribute().getIDGeneratorType() != IDGeneratorType.MANUAL) {
			if (viewAttr.getName().equals(DataAccessModelConstants.getSourceIDAttrName(viewAttr.getView()))) {
				return true;
			}
		}
		if (viewAttr.isWritable(true)
				&& mDataAccessContext.getDataAccessSecurityProvider().isWriteAuthorized(viewAttr)
				&& !(viewAttr.getDataTypeInfo().getLogicalType().isLOB())) {
			return true;
		}
		return false;
	}

}
