/*
 * Offers the merged attributes of several views of one entity, but keeps a merged attribute only
 * when none of its per-provider entries is null.
 */
package com.drarara.mdm.runtime.model.semql;

import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.platform.language.semql.FilteringAttributeProvider;
import com.drarara.platform.language.semql.ISemQLAttr;
import com.drarara.platform.language.semql.MultiSemQLAttr;

public class IntersectDataAccessAttributeProvider extends FilteringAttributeProvider
{
	public IntersectDataAccessAttributeProvider(IEntityViewMapping pViewMapping, String[] pViewTypes)
	{
		super(new MergedDataAccessAttributeProvider(pViewMapping, pViewTypes),
			new Predicate<ISemQLAttr>()
			{
				@Override
				public boolean apply(ISemQLAttr pAttribute)
				{
					// Relies on the merged provider returning MultiSemQLAttr values; with two view
					// types, entries [a, null] are dropped and [a, b] are kept.
					MultiSemQLAttr multiSemQLAttr = (MultiSemQLAttr) pAttribute;
					for (ISemQLAttr mergedAttr : multiSemQLAttr.getMergedAttrs())
					{
						if (mergedAttr == null)
							return false;
					}

					return true;
				}
			});
	}

}
