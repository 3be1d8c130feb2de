/*
 * Builds a query condition from an ordered, user-edited list of attribute, operator and value
 * criteria. Each Criterion is an inner instance of its filter, and its setters call the filter's
 * reconsiderValid until the criterion is removed and marked detached. buildCondition joins the
 * criteria left to right with "and" or "or", renders each as attribute, operator and a named bind
 * parameter, and collects the values into a binding map. Validation requires at least one
 * criterion and checks each criterion's attribute and its operator against the logical type.
 */
package com.drarara.ui.platform.data.preferences.userfilters;

import com.drarara.commons.util.lang.EllipsisUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.data.impl.BindingMapUtil;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CriteriaFilter extends AbstractFilter {

    /**
     * The representation is the literal text placed in the condition; unary operators take no
     * value and produce no bind parameter.
     */
    public enum Operator {
        EQUALS("="),
        NOT_EQUALS("<>"),
        GT(">"),
        LT("<"),
        GTE(">="),
        LTE("<="),
        LIKE("like"),
        NOT_LIKE("not like"),
        IS_NULL(true, "is null"),
        IS_NOT_NULL(true, "is not null");

        private boolean mUnary;
        private String mRepresentation;

        Operator(String pRepresentation) {
            this(false, pRepresentation);
        }

        Operator(boolean pUnary, String pRepresentation) {
            mUnary = pUnary;
            mRepresentation = pRepresentation;
        }

        public boolean isUnary() {
            return mUnary;
        }

        public String getRepresentation() {
            return mRepresentation;
        }

		/**
		 * Used by buildCondition to keep LIKE and NOT LIKE off the LOB substring wrapping.
		 */
		public boolean isLikeOperator() {
			return (this == LIKE || this == NOT_LIKE);
		}
    };
    

    /**
     * Created only through addCriterion, because the constructor is private; it starts with an
     * empty attribute name and EQUALS.
     */
    public class Criterion{

        /**
         * Selects "or" instead of "and" to join this criterion to the previous one; for the first
         * criterion it is ignored.
         */
        private boolean mOrClause;

        private String mAttributeQualifiedName="";
        private Operator mOperator=Operator.EQUALS;
        private LogicalDataType mLogicalType;
        private Object mValue;

        private Criterion() {

        }

        public LogicalDataType getLogicalType() {
            return mLogicalType;
        }

        /**
         * Setting the same type again keeps the value; any change clears it, because an old value
         * may not fit the new type.
         */
        public void setLogicalType(LogicalDataType pLogicalType) {
            if(mLogicalType != pLogicalType) {
                // Reset the value when this happens.
                mValue = null;
                mLogicalType = pLogicalType;
            }
            reconsiderFilterValid();
        }

        public String getAttributeQualifiedName() {
            return mAttributeQualifiedName;
        }

        public void setAttributeQualifiedName(String pAttributeQualifiedName) {

            mAttributeQualifiedName = pAttributeQualifiedName;
            reconsiderFilterValid();
        }

        public Operator getOperator() {
            return mOperator;
        }

        public void setOperator(Operator pOperator) {
            mOperator = pOperator;
            reconsiderFilterValid();
        }

        /**
         * After removeCriterion marks this criterion detached, further edits to a reference still
         * held elsewhere no longer change the filter's validity.
         */
        private void reconsiderFilterValid(){
            if (!detached){
                CriteriaFilter.this.reconsiderValid();
            }
        }

        public Object getValue() {
            return mValue;
        }

        public void setValue(Object pValue) {
            mValue = pValue;
            reconsiderFilterValid();
        }

        public boolean isOrClause() {
            return mOrClause;
        }

        public void setOrClause(boolean pOrClause) {
            mOrClause = pOrClause;
            reconsiderFilterValid();
        }

        private boolean detached;
        private void detached(){
            detached = true;
        }

        /**
         * Returns the first error in this order: empty attribute name, non-queryable attribute,
         * operator invalid for the logical type; it returns null when valid. The value itself is
         * not checked.
         */
        public String validate(Locale locale){
            if (getAttributeQualifiedName().isEmpty()){
                return Messages.getString("CriteriaSearch_AttributeNameRequired", locale);
            }
            if (!CriteriaFilter.this.isValidQueryableAttribute(getAttributeQualifiedName())){
                return Messages.getString("CriteriaSearch_InvalidAttributeName", locale, getAttributeQualifiedName());
            }
            if (!isOperatorValid4LogicalType(getOperator(), getLogicalType())){
                return Messages.getString("CriteriaSearch_InvalidOperator", locale, getAttributeQualifiedName());
            }

            return null;
        }
    }

    /**
     * BOOLEAN allows only equality and null tests, and DATETIME or TIMESTAMP add ordering
     * comparisons but no LIKE. Any other type, including a null type, allows every operator; for
     * example, LIKE on BOOLEAN gives false.
     */
    public static boolean isOperatorValid4LogicalType(
            Operator pOperator,
            LogicalDataType pAttrLogicalType) {

        List<Operator> validOperators = null;

        if (pAttrLogicalType == LogicalDataType.BOOLEAN) {
            validOperators = Arrays.asList(
                    Operator.EQUALS,
                    Operator.NOT_EQUALS,
                    Operator.IS_NULL,
                    Operator.IS_NOT_NULL);
        } else if (pAttrLogicalType == LogicalDataType.DATETIME || pAttrLogicalType == LogicalDataType.TIMESTAMP) {
            validOperators = Arrays.asList(
                    Operator.EQUALS,
                    Operator.NOT_EQUALS,
                    Operator.GT,
                    Operator.LT,
                    Operator.GTE,
                    Operator.LTE,
                    Operator.IS_NULL,
                    Operator.IS_NOT_NULL);
        } else {
            validOperators = Arrays.asList(Operator.values());
        }

        return validOperators.contains(pOperator);
    }

    private List<Criterion> criteria=new ArrayList<Criterion>();

    public CriteriaFilter(IView pView, String pName, IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider) {
        super(pView, pName, pDataAccessModelSecurityProvider);
    }

    public CriteriaFilter(IView pView, IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider) {
        this(pView, null, pDataAccessModelSecurityProvider);
    }

    @Override
    protected String getPreConditionValidationErrors(Locale locale) {
        // The empty-list error comes first; after that, only the message of the first invalid
        // criterion is reported.
        if (getCriteria().isEmpty()){
            return Messages.getString("CriteriaSearch_AtLeastOneCriterionRequired", locale);
        }
        for (Criterion criterion : getCriteria()) {
            String critValid = criterion.validate(locale);
            if (critValid != null){
                return critValid;
            }
        }
        return null;
    }

    public List<Criterion> getCriteria(){
        // Returns a read-only view, so criteria are added and removed only through addCriterion
        // and removeCriterion, which recompute validity.
        return Collections.unmodifiableList(criteria);
    }

    public Criterion addCriterion(){
        Criterion crit=new Criterion();
        crit.detached=false;
        criteria.add(crit);
        reconsiderValid();
        return crit;
    }

    @Override
    public QueryCondition buildQueryCondition(IBindNameProvider pBindNameProvider) {
        return buildCondition(pBindNameProvider, criteria);
    }

    /**
     * Builds from whatever list is passed. For example, [Name = v1] followed by [Age > v2 with
     * orClause] yields "Name = :n1 or Age > :n2", where the bind names come from the provider.
     */
    public QueryCondition buildCondition(IBindNameProvider pBindNameProvider, List<Criterion> pCriterias) {
        StringBuilder builder = new StringBuilder();
        Map<String, Object> bindings = new HashMap<>();
        for (int i = 0; i < pCriterias.size(); i++){
            Criterion clause = pCriterias.get(i);
            // No parentheses are added, so mixed "and" and "or" rely on the query language's
            // precedence.
            if (i != 0) {
                if (clause.isOrClause()) {
                    builder.append(" or ");
                } else {
                    builder.append(" and ");
                }
            }
            // The wrapping applies only to comparison operators, so only the first 4000 characters
            // of the LOB take part; LIKE and the null tests use the column directly.
            if(clause.getLogicalType() == LogicalDataType.LONG_TEXT
                    && !clause.getOperator().isLikeOperator()
                    && !clause.getOperator().isUnary()) {
                // Oracle database doesn't support LOBs in = operator. We have to use SUBSTR
                builder.append("dbms_lob.substr(");
                builder.append(clause.getAttributeQualifiedName());
                builder.append(", 4000, 1)");
            } else {
                builder.append(clause.getAttributeQualifiedName());
            }
            builder.append(' ');
            builder.append(clause.getOperator().getRepresentation());
            if (!clause.getOperator().isUnary()){
                builder.append(' ');
                // The requested bind name is the filter name, an underscore and the attribute,
                // such as "f1_Customer.Name"; a null filter name becomes "null" by string
                // concatenation. The provider returns the name that is actually used.
                String wishedBindName = getName()+'_'+(clause.getAttributeQualifiedName()!=null?clause.getAttributeQualifiedName():"");
                String bindValueName = pBindNameProvider.getBindingName(wishedBindName);
                BindingMapUtil.putNoOverride(bindings, bindValueName, clause.getValue());
                builder.append(':').append(bindValueName);


            }
        }
        String condition = builder.toString();
        return new QueryCondition(condition, bindings);
    }

    @Override
    public CriteriaFilter clone() {
        // Relies on AbstractFilter.clone for the copy and only narrows the return type.
        return (CriteriaFilter)super.clone();
    }

    /**
     * List.remove throws for an index out of range; marking the criterion detached stops a stale
     * reference from revalidating the filter.
     */
    public void removeCriterion(int index) {
        Criterion criterion = criteria.remove(index);
        criterion.detached();
        reconsiderValid();
    }


    @Override
    public String getProposedFilterName() {
        // Describes only the first criterion, as "attribute operator value" cut to 30 characters
        // by EllipsisUtil, such as "Name = Smith". The result is null when there are no criteria
        // or the first criterion has no attribute text, and a null value appears as "null".
        StringBuilder builder=new StringBuilder();
        String proposedFilterName=null;
        if (criteria.size()>0) {
            Criterion clause = criteria.get(0);
            if (!StringUtils.hasText(clause.getAttributeQualifiedName())) {
                return null;
            }
            builder.append(clause.getAttributeQualifiedName());
            builder.append(' ').append(clause.getOperator().getRepresentation());
            if (!clause.getOperator().isUnary() ){
                builder.append(' ').append(clause.getValue());
            }
            proposedFilterName=  EllipsisUtil.ellipsisEnd(builder.toString(), 30);
        }
        return proposedFilterName;
    }
}
