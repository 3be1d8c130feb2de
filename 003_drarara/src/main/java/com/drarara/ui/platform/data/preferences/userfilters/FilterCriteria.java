/*
 * Holds one condition of a user filter: attribute, operator, value, logical type, and whether it
 * joins the previous condition with "or". It also defines each operator with the SQL text it
 * renders. isOperatorValid4LogicalType limits which operators a logical type accepts.
 */
package com.drarara.ui.platform.data.preferences.userfilters;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.util.Arrays;
import java.util.List;

public class FilterCriteria {
  
  /**
   * When true, CriteriaBasedFilter joins this condition to the one before it with "or" instead of
   * "and". The flag has no effect on the first condition.
   */
  private boolean mOrClause;
  
  public static enum Operator{
    EQUALS("="),NOT_EQUALS("<>"),
    GT(">"),
    LT("<"),
    GTE(">="),
    LTE("<="),
    LIKE("like"),
    NOT_LIKE("not like"),
    /**
     * Unary operators take no value, so no bind placeholder is rendered after them.
     */
    IS_NULL(true, "is null"),
    IS_NOT_NULL(true, "is not null");
    private boolean mUnary;
    private String mRepresentation;
    private Operator(String pRepresentation){
      this(false, pRepresentation);
    }
    private Operator(boolean pUnary, String pRepresentation){
      mUnary = pUnary;
      mRepresentation = pRepresentation;
    }
    public boolean isUnary(){
      return mUnary;
    }
    public String getRepresentation(){
      return mRepresentation;
    }
    public boolean isLikeOperator(){
      return this == LIKE || this == NOT_LIKE;
    }
  }

  /**
   * A new criterion starts with an empty attribute name, EQUALS, and no logical type or value.
   */
  private String mAttributeQualifiedName = "";
  private Operator mOperator = Operator.EQUALS;
  private LogicalDataType mLogicalType;
  private Object mValue;
  
  public LogicalDataType getLogicalType(){
    return mLogicalType;
  }
  
  public void setLogicalType(LogicalDataType pLogicalType){
    // Changing the logical type clears the value, so a value entered for the old type is not kept.
    // Setting the same type again leaves the value untouched.
    if(mLogicalType != pLogicalType){
      mValue = null;
      mLogicalType = pLogicalType;
    }
  }

  public String getAttributeQualifiedName() {
    return mAttributeQualifiedName;
  }

  public void setAttributeQualifiedName(String pAttributeQualifiedName) {
    mAttributeQualifiedName = pAttributeQualifiedName;
  }

  public Operator getOperator() {
    return mOperator;
  }

  public void setOperator(Operator pOperator) {
    mOperator = pOperator;
  }

  public Object getValue() {
    return mValue;
  }

  public void setValue(Object pValue) {
    this.mValue = pValue;
  }
  
  public boolean isOrClause(){
    return mOrClause;
  }
  
  public void setOrClause(boolean pOrClause){
    mOrClause = pOrClause;
  }
  
  /**
   * Boolean attributes allow only equality and null checks. Datetime and timestamp add ordering
   * comparisons but not like. Every other type, including a null type, accepts all operators, so
   * LIKE on TIMESTAMP returns false while LIKE on a null type returns true.
   */
  public static boolean isOperatorValid4LogicalType(Operator pOperator, LogicalDataType pAttrLogicalType){
    List<Operator> validOperators = null;
    if(pAttrLogicalType == LogicalDataType.BOOLEAN){
      validOperators = Arrays.asList(Operator.EQUALS, Operator.NOT_EQUALS,Operator.IS_NULL, Operator.IS_NOT_NULL);
    }
    else if(pAttrLogicalType == LogicalDataType.DATETIME || 
        pAttrLogicalType == LogicalDataType.TIMESTAMP ){
      validOperators = Arrays.asList(Operator.EQUALS, Operator.NOT_EQUALS,Operator.GT,
          Operator.LT,
          Operator.GTE,
          Operator.LTE,
          Operator.IS_NULL, Operator.IS_NOT_NULL);
    }
    else{
      validOperators = Arrays.asList(Operator.values());
    }
    return validOperators.contains(pOperator);
  }
  
  
}
