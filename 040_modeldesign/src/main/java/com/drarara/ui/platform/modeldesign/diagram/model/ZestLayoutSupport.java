/*
 * Caches one layout adapter per shape and one per link, so repeated lookups for the same model
 * object return the same adapter. Relationship adapters receive this support instance, so their
 * endpoints come from the same shape cache. The maps are keyed by the model objects' equals and
 * hashCode, and nothing in this class removes entries.
 */
package com.drarara.ui.platform.modeldesign.diagram.model;

import com.drarara.platform.md.domain.model.AbstractLink;
import com.drarara.platform.md.domain.model.AbstractShape;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.zest.layouts.LayoutEntity;
import org.eclipse.zest.layouts.LayoutRelationship;

public class ZestLayoutSupport {

	private Map<AbstractShape, LayoutEntity> mCacheShape = new HashMap<AbstractShape, LayoutEntity>();
	private Map<AbstractLink, LayoutRelationship> mCacheLink = new HashMap<AbstractLink, LayoutRelationship>();

	public LayoutEntity getLayoutEntity(AbstractShape shape) {
		LayoutEntity ent = mCacheShape.get(shape);
		// On a miss the adapter is created and stored before being returned, so later lookups
		// reuse it.
		if (ent == null) {
			ent = new LayoutEntityShapeAdapter(shape);
			mCacheShape.put(shape, ent);
		}
		return ent;
	}

	public LayoutRelationship getLayoutRelationship(AbstractLink link) {
		LayoutRelationship relationship = mCacheLink.get(link);
		if (relationship == null) {
			relationship = new LayoutRelationshipAdatapter(link, this);
			mCacheLink.put(link, relationship);
		}
		return relationship;
	}
}
