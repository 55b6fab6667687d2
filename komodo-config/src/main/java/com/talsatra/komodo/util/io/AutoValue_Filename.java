/*
 * Value class that holds a file name split into a name and an extension. Both parts are required
 * non-null at construction, and equality, hashing and toString all use the two parts.
 */
package com.talsatra.komodo.util.io;

final class AutoValue_Filename extends Filename {

  private final String getName;

  private final String getExtension;

  AutoValue_Filename(
      String getName,
      String getExtension) {
    if (getName == null) {
      throw new NullPointerException("Null getName");
    }
    this.getName = getName;
    // The name is checked and stored before the extension is checked, so a null extension fails
    // after the name field is already set, but the object is never handed out.
    if (getExtension == null) {
      throw new NullPointerException("Null getExtension");
    }
    this.getExtension = getExtension;
  }

  @Override
  public String getName() {
    return getName;
  }

  @Override
  public String getExtension() {
    return getExtension;
  }

  @Override
  public String toString() {
    return "Filename{"
        + "getName=" + getName + ", "
        + "getExtension=" + getExtension
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Filename) {
      Filename that = (Filename) o;
      return this.getName.equals(that.getName())
           && this.getExtension.equals(that.getExtension());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, the hash multiplies by 1000003 before it XORs in each part, so swapping
    // name and extension usually changes the hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.getName.hashCode();
    h$ *= 1000003;
    h$ ^= this.getExtension.hashCode();
    return h$;
  }

}
