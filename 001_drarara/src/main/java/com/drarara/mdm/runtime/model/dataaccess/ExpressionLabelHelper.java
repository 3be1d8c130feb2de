package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IDisplayViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.mdm.runtime.semql.dataaccess.ISemQLDataAccessAttr;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessToParent;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.PositionedAttribute;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.rewrite.DefaultSemQLSymbolRewriteCallbck;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class can compute the label and description for a Display view attribute.
 * <p>
 * Unless the attribute uses a custom label, the label is computed from the Display view
 * expression, rewriting each attribute of the expression with its label.
 *
 */
public class ExpressionLabelHelper {

	private final IDataAccessModel dataAccessModel;

	// Cache the SemQL parser per entity.
	private final Map<IEntity, InternalParser> selectExpressionParsers = new ConcurrentHashMap<IEntity, ExpressionLabelHelper.InternalParser>();

	/**
	 * Constructor for {@link ExpressionLabelHelper}.
	 *
	 * @param dataAccessModel
	 *            the dataaccess model
	 */
	public ExpressionLabelHelper(final IDataAccessModel dataAccessModel) {
		this.dataAccessModel = Assert.assertArgumentNotNull(dataAccessModel);
	}

	/**
	 * Visit the labels of the semql parser and the attributes, then rewrite the expression using
	 * the attribute label rather than the attribute name or expression.
	 *
	 */
	private static final class AttributeToLabelRewriter
			extends DefaultSemQLSymbolRewriteCallbck {
		private final Locale pLocale;
		private final IRuntimeLabelProvider pDataAccessLabelProvider;

		/**
		 * Constructore for {@link AttributeToLabelRewriter}.
		 *
		 * @param pLocale
		 *            the {@link Locale} to use to compute the label.
		 * @param pDataAccessLabelProvider
		 *            the label provider model
		 */
		private AttributeToLabelRewriter(final Locale pLocale,
				final IRuntimeLabelProvider pDataAccessLabelProvider) {
			this.pLocale = pLocale;
			this.pDataAccessLabelProvider = pDataAccessLabelProvider;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String rewriteAttribute(final AttributeSpecExpr attributeSpec,
				final ISemQLAttr optionalSemQLAttr) {
			// A null attribute means the symbol resolved to no model attribute, as for variables,
			// so its SemQL text is kept as-is in the label.
			if (optionalSemQLAttr == null) {
				// For variables, we have no label, so return the SemQL text
				return attributeSpec.toSemQL();
			} else {
				final ISemQLDataAccessAttr dataAccessAttr = dataAccessAttr(
						optionalSemQLAttr);
				final String label = getLabel(pDataAccessLabelProvider, pLocale,
						dataAccessAttr);
				return label;
			}
		}

	}

	/**
	 * Retrieve (in cache) the select expression parser for "Select expressions" against a given
	 * {@link IEntity}
	 *
	 * @param entity
	 *            a data entry entity
	 * @return a parser
	 */
	private InternalParser getParser(final IEntity entity) {
		// Check-then-put is not atomic, so two threads may each build a parser for the same
		// entity; the later put wins and the earlier parser is discarded, which costs work but
		// keeps one parser per entity afterwards.
		if (!selectExpressionParsers.containsKey(entity)) {
			selectExpressionParsers.put(entity, new InternalParser(entity));
		}
		return selectExpressionParsers.get(entity);
	}

	/**
	 * Returns the description of the {@link IDisplayViewAttribute} in the given {@link Locale}.
	 *
	 * @param displayAttribute
	 *            a Display attribute
	 * @param pLocale
	 *            a locale
	 * @return a description
	 */
	public String getDescription(final IDisplayViewAttribute displayAttribute,
			final Locale pLocale) {
		// A custom label bypasses expression parsing entirely; the model's label provider owns
		// both the label and the description.
		if (displayAttribute.isUseCustomLabel()) {
			return dataAccessModel.getModel().getLabelProvider()
					.getDescription(displayAttribute, pLocale);
		} else {
			// The entity is looked up by name on every call, but the parser it selects is cached
			// per entity, and each parser caches results per expression string.
			final IEntity attributeEntity = dataAccessModel.getModel()
					.getEntity(displayAttribute.getEntityName());
			final ParsingResult<IExpression> result = getParser(attributeEntity)
					.parseExpression(displayAttribute.getSemQLExpression());
			// The description comes from the data access label provider, not the model's, and is
			// empty unless the expression is a single view attribute.
			return getDescription(dataAccessModel.getLabelProvider(), pLocale,
					result);
		}
	}

	/**
	 * Returns the label of the {@link IDisplayViewAttribute} in the given {@link Locale}.
	 *
	 * @param displayAttribute
	 *            a Display attribute
	 * @param pLocale
	 *            a locale
	 * @return a label
	 */
	public String getLabel(final IDisplayViewAttribute displayAttribute,
			final Locale pLocale) {
		if (displayAttribute.isUseCustomLabel()) {
			return dataAccessModel.getModel().getLabelProvider()
					.getLabel(displayAttribute, pLocale);
		} else {
			final IEntity attributeEntity = dataAccessModel.getModel()
					.getEntity(displayAttribute.getEntityName());
			final ParsingResult<IExpression> result = getParser(attributeEntity)
					.parseExpression(displayAttribute.getSemQLExpression());
			return getLabel(dataAccessModel.getLabelProvider(), pLocale, result);
		}
	}

	/**
	 * Returns the label of the parsed expression using the given {@link Locale}. Each attribute
	 * of the expression is replaced by its label; if parsing failed, the parsed text is returned.
	 *
	 * @param pDataAccessLabelProvider
	 *            a data access label provider
	 * @param pLocale
	 *            a locale
	 * @param pParsingResult
	 *            a parsed expression
	 * @return a label
	 */
	public static String getLabel(
			final IRuntimeLabelProvider pDataAccessLabelProvider,
			final Locale pLocale,
			final ParsingResult<IExpression> pParsingResult) {
		// A failed parse falls back to the raw parsed text, so a broken expression still yields a
		// readable label instead of an exception.
		if (!pParsingResult.isOk()) {
			return pParsingResult.getParsedText();
		}
		return SemQLRewriteUtil.rewriteSemQL(pParsingResult,
				new AttributeToLabelRewriter(pLocale, pDataAccessLabelProvider));
	}

	/**
	 * The label of an expression parsed by the expression editors' parser.
	 */
	public static String getLabel(final IRuntimeLabelProvider pDataAccessLabelProvider, final Locale pLocale,
			final com.drarara.platform.language.semql.parsing.ParsingResult<com.drarara.platform.language.semql.parsing.ast.IExpression> pParsingResult) {
		return getLabel(pDataAccessLabelProvider, pLocale, ParsingResult.<IExpression>of(pParsingResult));
	}

	/**
	 * Normalises a resolved attribute to a data access attribute. For a multi-attribute, only the
	 * first non-null member is used; any other type is rejected with a runtime exception.
	 */
	private static ISemQLDataAccessAttr dataAccessAttr(final ISemQLAttr pAttribute) {
		if (pAttribute instanceof ISemQLDataAccessAttr) {
			return (ISemQLDataAccessAttr) pAttribute;
		} else if (pAttribute instanceof MultiSemQLAttr) {
			// The cast assumes the members of a multi-attribute are data access attributes; if the
			// first non-null member is not, a ClassCastException follows.
			return (ISemQLDataAccessAttr) ((MultiSemQLAttr) pAttribute)
					.getFirstNonNullAttr();
		} else {
			throw new RuntimeException(new StringBuilder()
					.append("Unsupported attribute class ")
					.append(pAttribute.getClass()).toString());
		}
	}

	/**
	 * Returns the label of the given attribute path using the given {@link Locale}.
	 *
	 * @param pDataAccessLabelProvider
	 *            a data access label provider
	 * @param pLocale
	 *            a locale
	 * @param pAttribute
	 *            a data access attribute
	 * @return a label
	 */
	public static String getLabel(
			final IRuntimeLabelProvider pDataAccessLabelProvider,
			final Locale pLocale, final ISemQLDataAccessAttr pAttribute) {
		final StringBuilder bldr = new StringBuilder();
		// Filter out table names
		//
		final List<ISemQLAttr> path = new ArrayList<>(pAttribute.buildAttrPath());
		// When the element before the last is a view attribute, it stands for the table, so it is
		// dropped. For example, a path of node, table attribute, column gives the label
		// "node.column".
		if (path.size() >= 2
				&& path.get(path.size() - 2) instanceof SemQLViewAttribute) {
			// Remove the table name
			path.remove(path.size() - 2);
		}
		for (final ISemQLAttr iSemQLAttr : path) {
			// Segments are joined with "." and there is no leading separator; an empty path gives
			// an empty label.
			if (bldr.length() != 0) {
				bldr.append(".");
			}
			if (iSemQLAttr instanceof SemQLViewAttribute) {
				bldr.append(pDataAccessLabelProvider.getLabel(
						((SemQLViewAttribute) iSemQLAttr).getViewAttribute(),
						pLocale));
			} else if (iSemQLAttr instanceof SemQLDataAccessNodePath) {
				// For navigation, we have to return the label of the node
				// navigation label
				bldr.append(pDataAccessLabelProvider.getLabel(
						((SemQLDataAccessNodePath) iSemQLAttr)
								.getNavigationNode(),
						pLocale));
			} else if (iSemQLAttr instanceof SemQLDataAccessToParent) {
				// Parent navigation has no label of its own, so its SemQL name is used, the same
				// as for unknown kinds.
				bldr.append(iSemQLAttr.getName());
			} else {
				bldr.append(iSemQLAttr.getName());
			}
		}
		return bldr.toString();
	}

	/**
	 * Find the description of the parse expression if it is a simple attribute.
	 *
	 * @param pDataAccessLabelProvider
	 *            a data access label provider
	 * @param pLocale
	 *            a locale
	 * @param pParsingResult
	 *            the parsed expression
	 * @return a description or an empty String.
	 */
	public static String getDescription(
			final IRuntimeLabelProvider pDataAccessLabelProvider,
			final Locale pLocale,
			final ParsingResult<IExpression> pParsingResult) {
		// If we have a single attribute, try to get its description.
		if (pParsingResult.getPositionedAttributes().size() == 1) {
			final ISemQLDataAccessAttr attr = dataAccessAttr(
					pParsingResult.getPositionedAttributes().get(0).getAttribute());
			// Navigation paths and built-in attributes have no view-attribute description and fall
			// through to the empty string.
			if (attr instanceof SemQLViewAttribute) {
				return pDataAccessLabelProvider
						.getDescription(((SemQLViewAttribute) attr).getViewAttribute(), pLocale);
			}
		}
		return "";
	}

	/**
	 * Utility class to parse expressions of the select statement.
	 *
	 */
	private class InternalParser {
		private final Map<String, ParsingResult<IExpression>> parsedExpressionCache = new ConcurrentHashMap<>();
		private final SemQLParser semQLParser;

		/**
		 * Constructor for {@link InternalParser}.
		 *
		 * @param entity
		 *            the entity for which the expression will be parsed.
		 */
		public InternalParser(final IEntity entity) {
			final ISemQLAttrProvider attrPovider = SemQLAttrMapping
					.createTableAndFormAttributeAttrProvider(dataAccessModel,
							entity);
			// The parser resolves names through the table and form attribute provider for this
			// entity; the two other arguments are not used here.
			this.semQLParser = new SemQLParser(attrPovider, null, null);
		}

		/**
		 * Parse the given expression.
		 *
		 * @param selectExpression
		 *            a SemQL expression
		 * @return the the parsed expression
		 */
		public ParsingResult<IExpression> parseExpression(
				final String selectExpression) {
			// Cached results include failed parses, so an invalid expression is not reparsed on
			// each call. Two threads may both parse the same expression; the later result
			// overwrites the earlier one, which is harmless.
			if (parsedExpressionCache.containsKey(selectExpression)) {
				return parsedExpressionCache.get(selectExpression);
			}
			final ParsingResult<IExpression> parseResult = this.semQLParser
					.parseExpression(selectExpression);
			parsedExpressionCache.put(selectExpression, parseResult);
			return parseResult;
		}
	}

}
