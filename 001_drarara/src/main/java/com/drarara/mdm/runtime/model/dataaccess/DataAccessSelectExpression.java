/*
 * Holds one parsed select expression against a view and answers questions about it: whether it
 * parsed, whether it is a single attribute reference, its data type, whether it may be read, and
 * how to sort on it. The constructor checks its arguments and, when parsing succeeded and the
 * expression is a single attribute, keeps that attribute; every attribute accessor then turns on
 * whether that field is null. The data type is computed from the parsing result on first use and
 * cached in transient fields. Because the cache is transient, the flag is false again after
 * deserialization and the type is recomputed on the next call.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.PositionedAttribute;
import com.drarara.platform.language.semql.elements.IExpression;

import java.io.Serializable;
import java.util.List;

public class DataAccessSelectExpression implements Serializable {

	private final ParsingResult<IExpression> parsingResult;

	private final SemQLViewAttribute semQLAttr;

	private final IDataAccessModel dataAccessModel;

	private final IView view;

	private transient DataTypeInfo dataTypeInfo;
	private transient boolean dataTypeInfoInitialized;

	public DataAccessSelectExpression(final IDataAccessModel pDataAccessModel, final IView view,
			final ParsingResult<IExpression> parsingResult) {
		Assert.assertArgumentNotNull(view, "view");
		Assert.assertArgumentNotNull(parsingResult, "parsingResult");
		Assert.assertArgumentCondition(parsingResult.getSemQLElement() instanceof IExpression, "parsingResult",
				"SemQLElement should be an IExpression but was " + parsingResult.getSemQLElement());
		this.dataAccessModel = pDataAccessModel;
		this.parsingResult = parsingResult;
		this.view = view;
		if(parsingResult.isOk() && parsingResult.isSingleAttributeExpression()){
			// Only the first positioned attribute is taken, and the cast throws ClassCastException
			// if the parser produced anything other than a SemQLViewAttribute.
			final SemQLViewAttribute theSemQLAttr = ((SemQLViewAttribute)parsingResult.getPositionedAttributes().get(0).getAttribute());
			this.semQLAttr = theSemQLAttr;
		} else {
			// Failed parses and compound expressions leave this null, which makes
			// isViewOrNestedAttribute false and getViewAttribute and getSemQLAttribute return
			// null.
			this.semQLAttr = null;
		}
	}

	@Deprecated
	public IDataAccessModel getDataAccessModel() {
		return this.dataAccessModel;
	}

	public IView getView() {
		return this.view;
	}

	public ParsingResult<IExpression> getParsingResult() {
		return parsingResult;
	}

	/**
	 * Stricter than isViewOrNestedAttribute: the single attribute must also report itself as a
	 * root attribute of the view.
	 */
	public boolean isViewAttribute(){
		if (this.semQLAttr !=null && this.semQLAttr.isRootViewAttribute()){
			return true;
		}
		return false;
	}

	public boolean isViewOrNestedAttribute() {
		if(this.semQLAttr !=null){
			return true;
		}
		return false;
	}

	public SemQLViewAttribute getSemQLAttribute(){
		if (isViewOrNestedAttribute()){
			return semQLAttr;
		}
		return null;
	}

	public IViewAttribute<? extends IAttribute> getViewAttribute() {
		if(this.semQLAttr !=null){
			return this.semQLAttr.getViewAttribute();
		}
		return null;
	}

	public List<INavigationNode> getViewPath() throws IllegalStateException {
		// Throws IllegalStateException when there is no single attribute, so callers should test
		// isViewOrNestedAttribute first.
		Assert.assertState(isViewOrNestedAttribute());
		return getSemQLAttribute().getManyToOneNodePath();
	}

	public LogicalDataType getLogicalType() {
		final DataTypeInfo typeInfo = getTypeInfo();
		return typeInfo == null ? null : typeInfo.getLogicalType();
	}

	public DataTypeInfo getTypeInfo() {
		// The separate flag lets a null result be cached as well, so an expression whose type
		// cannot be computed is not recomputed on every call.
		if (!dataTypeInfoInitialized) {
			dataTypeInfo = DataAccessDataTypeInfoUtil.computeDataTypeInfo(getParsingResult());
			dataTypeInfoInitialized = true;
		}
		return dataTypeInfo;
	}

	public String getExpression() {
		return this.parsingResult.getParsedText();
	}

	public boolean isValid() {
		return this.parsingResult.isOk();
	}

	public boolean isReadable(final IDataAccessModelSecurityProvider dataAccessModelSecurityProvider) {
		// A failed parse is never readable; otherwise the decision rests on SemQLDataAccessUtils
		// with the given security provider.
		if(!parsingResult.isOk()){
			return false;
		}

		return SemQLDataAccessUtils.isReadAuthroized(this.parsingResult, dataAccessModelSecurityProvider);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Calling toString triggers the lazy type computation if it has not yet run.
		builder.append("Type: ").append(getTypeInfo()).append(", Expression: ").append(getExpression());
		return builder.toString();
	}

	/**
	 * The data type of an expression, when it can be told from the expression alone.
	 */
	public static DataTypeInfo computeExpressionType(IExpression expression) {
		return DataAccessDataTypeInfoUtil.computeExpressionType(expression);
	}

	/**
	 * Gives the SQL function that turns a value of the type into text: null for STRING and
	 * LONG_TEXT, RAWTOHEX for UUID and BINARY, and TO_CHAR for any other type, including a null
	 * type, because every comparison then fails.
	 */
	public static String toCharFunction(final LogicalDataType logicalType){
		String toStringFunc = null;
		if (logicalType == LogicalDataType.STRING ||logicalType == LogicalDataType.LONG_TEXT){
			toStringFunc = null;
		} else if (logicalType == LogicalDataType.UUID || logicalType == LogicalDataType.BINARY){
			toStringFunc="RAWTOHEX";
		} else {
			toStringFunc="TO_CHAR";
		}
		return toStringFunc;
	}

	/**
	 * @return The expression for a sort (null if cannot be sorted, like for LOB)
	 */
	public String getSortExpression(){
		// An unknown (null) type still yields the expression; only a known LOB type gives null.
		// The second getLogicalType call reuses the cached type.
		if(getLogicalType()!=null && getLogicalType().isLOB()){
			return null;
		} else {
			return this.getExpression();
		}
	}

}
