/*
 * Implements ValidationId by pairing a constraint type with a constraint name; instances come only
 * from the nested Builder, which checks both values before calling the private constructor.
 * Equality, hashing and toString all use both fields.
 */
package com.drarara.mdm.core.domain;

final class AutoValue_ValidationId extends ValidationId {

  private final ValidationId.ConstraintType constraintType;
  private final String constraintName;

  /**
   * Has no null checks of its own; the only caller is Builder.build, which has already ensured
   * both fields are set.
   */
  private AutoValue_ValidationId(
      ValidationId.ConstraintType constraintType,
      String constraintName) {
    this.constraintType = constraintType;
    this.constraintName = constraintName;
  }

  @Override
  public ValidationId.ConstraintType constraintType() {
    return constraintType;
  }

  @Override
  public String constraintName() {
    return constraintName;
  }

  @Override
  public String toString() {
    // Renders both fields using each field's own toString, in the form
    // ValidationId{constraintType=..., constraintName=...}.
    return "ValidationId{"
        + "constraintType=" + constraintType + ", "
        + "constraintName=" + constraintName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ValidationId) {
      ValidationId that = (ValidationId) o;
      return (this.constraintType.equals(that.constraintType()))
           && (this.constraintName.equals(that.constraintName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= constraintType.hashCode();
    h$ *= 1000003;
    h$ ^= constraintName.hashCode();
    return h$;
  }

  /**
   * Mutable builder; each setter rejects null at once, and both fields stay null until set.
   */
  static final class Builder extends ValidationId.Builder {
    private ValidationId.ConstraintType constraintType;
    private String constraintName;
    Builder() {
    }
    @Override
    ValidationId.Builder constraintType(ValidationId.ConstraintType constraintType) {
      if (constraintType == null) {
        throw new NullPointerException("Null constraintType");
      }
      this.constraintType = constraintType;
      return this;
    }
    @Override
    ValidationId.Builder constraintName(String constraintName) {
      if (constraintName == null) {
        throw new NullPointerException("Null constraintName");
      }
      this.constraintName = constraintName;
      return this;
    }
    @Override
    ValidationId build() {
      // Lists every missing property before throwing, so with only the type set the message is
      // "Missing required properties: constraintName".
      if (this.constraintType == null
          || this.constraintName == null) {
        StringBuilder missing = new StringBuilder();
        if (this.constraintType == null) {
          missing.append(" constraintType");
        }
        if (this.constraintName == null) {
          missing.append(" constraintName");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its values, so calling build again yields another, equal instance.
      return new AutoValue_ValidationId(
          this.constraintType,
          this.constraintName);
    }
  }

}
