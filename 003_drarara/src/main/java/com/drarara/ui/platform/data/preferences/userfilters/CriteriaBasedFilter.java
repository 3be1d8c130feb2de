/*
 * Turns an ordered list of FilterCriteria into a QueryCondition, which holds a condition string
 * and a map of named bind values. Each criterion adds its attribute name and operator text, joined
 * to the previous one with "and" or "or". Non-unary operators also add a bind placeholder whose
 * name comes from an IBindNameProvider. Adding a criterion through addCriteria makes the inherited
 * validity check run again.
 */
package com.drarara.ui.platform.data.preferences.userfilters;

import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.data.impl.BindingMapUtil;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CriteriaBasedFilter extends AbstractFilter {
  
  private List<FilterCriteria> mCriterias = new ArrayList<FilterCriteria>();

  public CriteriaBasedFilter(IView pView, String pName,
      IDataAccessModelSecurityProvider pSecurityProvider) {
    super(pView, pName, pSecurityProvider);
  }
  
  public CriteriaBasedFilter(IView pView,
      IDataAccessModelSecurityProvider pSecurityProvider) {
    this(pView, null, pSecurityProvider);
  }

  /**
   * Returns the live list, so criteria added through it skip the validity reset that addCriteria
   * performs.
   */
  public List<FilterCriteria> getCriterias() {
    return mCriterias;
  }
  
  /**
   * Resets the valid state after adding, so the filter's validity is worked out again with the new
   * criterion.
   */
  public void addCriteria(FilterCriteria pCriteria){
    mCriterias.add(pCriteria);
    reset();
  }

  private void reset() {
    reconsiderValid();
  }



  @Override
  public QueryCondition buildQueryCondition(IBindNameProvider pBindNameProvider) {
    return buildCondition(pBindNameProvider, mCriterias);
  }

  public QueryCondition buildCondition(IBindNameProvider pBindNameProvider,
      List<FilterCriteria> pCriterias) {
    StringBuilder builder = new StringBuilder();
    Map<String, Object> bindings = new HashMap<>();


    // Criteria are joined left to right without parentheses. The first criterion's or flag is
    // ignored, and each later flag only picks the connector placed before it. For example, A,
    // B(or), C gives "A or B and C", whose grouping is then decided by SQL precedence.
    for (int i = 0; i < pCriterias.size(); i++) {
      FilterCriteria clause = pCriterias.get(i);

      if (i != 0) {
        if (clause.isOrClause()) {
          builder.append(" or ");
        }
        else {
          builder.append(" and ");
        }
      }

      // A long text column compared with an operator that is neither like nor unary is wrapped as
      // dbms_lob.substr(col, 4000, 1). Only its first 4000 characters take part in the comparison.
      if(clause.getLogicalType() == LogicalDataType.LONG_TEXT &&
          !clause.getOperator().isLikeOperator() &&
          ! clause.getOperator().isUnary()){
        builder.append("dbms_lob.substr(");
        builder.append(clause.getAttributeQualifiedName());
        builder.append(", 4000, 1)");
      }
      else{
        builder.append(clause.getAttributeQualifiedName());
      }
      
      builder.append(' ');
      builder.append(clause.getOperator().getRepresentation());
      if (!clause.getOperator().isUnary()) {
        builder.append(' ');
        // The wished bind name is the filter name, an underscore, then the attribute name.
        // String.valueOf turns a null filter name into "null", giving for example "null_CITY". Two
        // criteria on the same attribute ask for the same wished name, and the provider returns
        // the name actually used.
        String wishedBindName = new StringBuilder(String.valueOf(getName())).append('_')
            .append(clause.getAttributeQualifiedName() != null?clause.getAttributeQualifiedName():"")
            .toString();
        String bindValueName = pBindNameProvider.getBindingName(wishedBindName);
        BindingMapUtil.putNoOverride(bindings, bindValueName,
            clause.getValue());

        // If the provider returns the wished name unchanged, a filter named F with an equals
        // criterion on CITY renders "CITY = :F_CITY".
        builder.append(':').append(bindValueName);
      }
    }
    String condition = builder.toString();
    return new QueryCondition(condition, bindings);
  }

  @Override
  public CriteriaBasedFilter clone() {
    return (CriteriaBasedFilter) super.clone();
  }

}
