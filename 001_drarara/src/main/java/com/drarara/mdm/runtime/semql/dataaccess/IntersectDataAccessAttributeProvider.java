/*
 * Builds a merged provider over the given view types and filters it with a predicate. The
 * predicate is true only when no merged member of an attribute is null.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.platform.language.semql.attributes.FilteringAttributeProvider;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;

public class IntersectDataAccessAttributeProvider extends FilteringAttributeProvider {

	public IntersectDataAccessAttributeProvider(
			IEntityViewMapping pViewMapping, String[] pViewTypes) {
		super(new MergedDataAccessAttributeProvider(pViewMapping, pViewTypes),
				new Predicate<ISemQLAttr>() {
					@Override
					public boolean apply(ISemQLAttr attribute) {
						MultiSemQLAttr multiSemQLAttr = (MultiSemQLAttr) attribute;
						for (ISemQLAttr mergedAttr : multiSemQLAttr
								.getMergedAttrs()) {
							// A single null member is enough to reject the attribute. An empty
							// merged list passes.
							if (mergedAttr == null)
								return false;
						}
						return true;
					}
				});
	}

}
