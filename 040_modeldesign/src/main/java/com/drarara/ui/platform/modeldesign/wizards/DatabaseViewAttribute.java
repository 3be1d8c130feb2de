/*
 * Describes one entity attribute that can become a database view column. For listing it keeps a
 * display name, a class label and an icon, and for the column it keeps an alias and a SemQL
 * expression. Three constructors cover atomic attributes, one definition attribute of a complex
 * attribute, and foreign attributes. addToDatabaseView then creates the column, optionally
 * prefixing a navigation path and alias.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.ui.commons.mda.MDAUIContext;

import java.util.Objects;

import javax.annotation.Nullable;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class DatabaseViewAttribute {
	private final String displayName;
	private final String classLabel;
	private final Image icon;
	private final String alias;
	private final String semQLExpression;

	/**
	 * Navigation prefix applied to a column: expressionPath goes before the SemQL expression and
	 * alias goes before the column alias.
	 */
	public static class LineageAttributeMetadata {

		private final String expressionPath;
		private final String alias;

		public LineageAttributeMetadata(final String expressionPath, final String alias) {
			this.expressionPath = expressionPath;
			this.alias = alias;
		}
	}

	DatabaseViewAttribute(AbstractAtomicAttribute attribute) {
		Objects.requireNonNull(attribute);
		this.displayName = attribute.getDisplayName();
		this.classLabel = classLabelFor(attribute.getClass());
		this.icon = iconFor(attribute.getClass());
		this.alias = attribute.getLabel();
		this.semQLExpression = attribute.getName();
	}

	DatabaseViewAttribute(ComplexAttribute attribute, DefinitionAttribute definitionAttribute) {
		Objects.requireNonNull(attribute);
		Objects.requireNonNull(definitionAttribute);
		// For a complex attribute "Address" with definition attribute "City", the expression
		// becomes "Address.City", the display name joins the two display names with " > ", and the
		// alias joins the two labels with " - ".
		this.displayName = attribute.getDisplayName() + " > " + definitionAttribute.getDisplayName();
		this.classLabel = classLabelFor(attribute.getClass());
		this.icon = iconFor(attribute.getClass());
		this.alias = attribute.getLabel() + " - " + definitionAttribute.getLabel();
		this.semQLExpression = attribute.getName() + "." + definitionAttribute.getName();
	}

	DatabaseViewAttribute(ForeignAttribute attribute) {
		Objects.requireNonNull(attribute);
		this.displayName = attribute.getDisplayName();
		this.classLabel = classLabelFor(attribute.getClass());
		this.icon = iconFor(attribute.getClass());
		this.alias = attribute.getLabel();
		// Foreign attributes are referenced by their name prefixed with "FDN_", the same form the
		// application wizard uses for columns and fields.
		this.semQLExpression = "FDN_" + attribute.getName();
	}

	String classLabel() {
		return classLabel;
	}

	String displayName() {
		return displayName;
	}

	Image icon() {
		return icon;
	}

	void addToDatabaseView(final DatabaseView databaseView, final @Nullable LineageAttributeMetadata navigationPrefixAndAlias) {
		Objects.requireNonNull(databaseView);
		final DatabaseViewColumn column = databaseView.addDatabaseViewColumn();
		// With a prefix whose path is "Customer" and alias is "Client", the column gets alias
		// "Client - " plus this alias and expression "Customer." plus this expression; without a
		// prefix, both values are used as they are.
		if (navigationPrefixAndAlias != null) {
			column.setAlias(navigationPrefixAndAlias.alias + " - " + this.alias);
			column.setSemQLExpression(navigationPrefixAndAlias.expressionPath + "." + this.semQLExpression);
		} else {
			column.setAlias(this.alias);
			column.setSemQLExpression(this.semQLExpression);
		}
	}

	private Image iconFor(Class<?> clazz) {
		return MDAUIContext.instance().getImageProvider().getImageForClass(clazz);
	}

	private String classLabelFor(Class<?> clazz) {
		// The class label comes from the domain metadata of the attribute's class and is localized
		// to the current RWT locale.
		return MDAContext.instance().getDomainManager().getMetadata(clazz).getMetaModel().getClassLabel(clazz,
				RWT.getLocale());
	}
}
