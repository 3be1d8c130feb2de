/*
 * Exposes an IField as an OutputAdapter by forwarding its label and name, with equality and
 * hashing based only on the wrapped field, so two adapters over equal fields count as one entry in
 * a set or map.
 */
package com.drarara.ui.platform.modeldesign.custompages.enricher;

import com.drarara.engine.extensionpoint.IField;

public class FieldOutputAdapter implements OutputAdapter {
	private final IField field;
	
	public FieldOutputAdapter(IField field) {
		this.field = field;
	}

	@Override
	public String getLabel() {
		return field.getLabel();
	}

	@Override
	public String getName() {
		return field.getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a null field the hash is 31; otherwise it is 31 plus the field's own hash.
		result = prime * result + ((field == null) ? 0 : field.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FieldOutputAdapter other = (FieldOutputAdapter) obj;
		if (field == null) {
			if (other.field != null)
				return false;
		} else if (!field.equals(other.field))
			return false;
		return true;
	}
	
	
}
