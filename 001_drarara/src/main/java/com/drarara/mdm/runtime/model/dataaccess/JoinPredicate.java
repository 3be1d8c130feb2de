package com.drarara.mdm.runtime.model.dataaccess;

/**
 * Represents a join predicate in the SQL sense of the term i.e. a single attribute-based equality.
 * The predicate is formed by join(From/ToView.lhsAttrName = From/ToView.rhsAttrName)
 *
 * The From and To view relate to the context where it is set. Essentially it links a navigation with the 
 * To view it leads to. The parent's view therefore appears as the predicate's From view. 
 */
public class JoinPredicate {
    private final String fromViewAttributeName;
    private final String toViewAttributeName;

    /**
     * Either name may be null. equals and hashCode treat two null names as equal.
     */
    public JoinPredicate(String fromViewAttributeName, String toViewAttributeName) {
        this.fromViewAttributeName = fromViewAttributeName;
        this.toViewAttributeName = toViewAttributeName;
    }

    public String getFromViewAttributeName() {
        return fromViewAttributeName;
    }

    public String getToViewAttributeName() {
        return toViewAttributeName;
    }

    /**
     * Swaps the two sides so the predicate reads from the other view. invert().invert() equals the
     * original.
     */
    public JoinPredicate invert() {
        return new JoinPredicate(toViewAttributeName, fromViewAttributeName);
    }

    @Override
    public String toString() {
        return new StringBuilder("JoinPredicate [FromView.").append(fromViewAttributeName).append(" = ToView.").append(toViewAttributeName).append("]").toString();
    }

    @Override
    public int hashCode() {
        // Side order matters: (a, b) and (b, a) are different keys unless a equals b. A null name
        // contributes 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fromViewAttributeName == null) ? 0 : fromViewAttributeName.hashCode());
        result = prime * result + ((toViewAttributeName == null) ? 0 : toViewAttributeName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so an instance of a subclass never equals a JoinPredicate.
        if (getClass() != obj.getClass())
            return false;
        JoinPredicate other = (JoinPredicate) obj;
        if (fromViewAttributeName == null) {
            if (other.fromViewAttributeName != null)
                return false;
        } else if (!fromViewAttributeName.equals(other.fromViewAttributeName))
            return false;
        if (toViewAttributeName == null) {
            if (other.toViewAttributeName != null)
                return false;
        } else if (!toViewAttributeName.equals(other.toViewAttributeName))
            return false;
        return true;
    }
}
