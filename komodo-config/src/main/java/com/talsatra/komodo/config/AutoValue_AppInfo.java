/*
 * Immutable value holder behind AppInfo for five build-info strings. The constructor rejects a
 * null for any of them, the accessors return the strings as stored, and toString, equals and
 * hashCode all use the same five values. Two AppInfo objects with equal strings therefore print,
 * compare and hash alike, and can stand in for each other as map or set keys.
 */
package com.talsatra.komodo.config;

final class AutoValue_AppInfo extends AppInfo {

  private final String getVersion;

  private final String getCommitId;

  private final String getBranch;

  private final String getBuildDate;

  private final String getLatestConfig;

  AutoValue_AppInfo(
      String getVersion,
      String getCommitId,
      String getBranch,
      String getBuildDate,
      String getLatestConfig) {
    // Each argument is checked before its field is set, so a null fails at once with a
    // NullPointerException naming that argument. Because of these checks, equals and hashCode
    // below can call methods on every field without null guards.
    if (getVersion == null) {
      throw new NullPointerException("Null getVersion");
    }
    this.getVersion = getVersion;
    if (getCommitId == null) {
      throw new NullPointerException("Null getCommitId");
    }
    this.getCommitId = getCommitId;
    if (getBranch == null) {
      throw new NullPointerException("Null getBranch");
    }
    this.getBranch = getBranch;
    if (getBuildDate == null) {
      throw new NullPointerException("Null getBuildDate");
    }
    this.getBuildDate = getBuildDate;
    if (getLatestConfig == null) {
      throw new NullPointerException("Null getLatestConfig");
    }
    this.getLatestConfig = getLatestConfig;
  }

  @Override
  public String getVersion() {
    return getVersion;
  }

  @Override
  public String getCommitId() {
    return getCommitId;
  }

  @Override
  public String getBranch() {
    return getBranch;
  }

  @Override
  public String getBuildDate() {
    return getBuildDate;
  }

  @Override
  public String getLatestConfig() {
    return getLatestConfig;
  }

  /**
   * Fields are printed under their accessor names, in declaration order, for example
   * "AppInfo{getVersion=..., getCommitId=..., ...}".
   */
  @Override
  public String toString() {
    return "AppInfo{"
        + "getVersion=" + getVersion + ", "
        + "getCommitId=" + getCommitId + ", "
        + "getBranch=" + getBranch + ", "
        + "getBuildDate=" + getBuildDate + ", "
        + "getLatestConfig=" + getLatestConfig
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test is against AppInfo rather than this class, so any AppInfo whose five accessors
    // return equal strings compares equal.
    if (o instanceof AppInfo) {
      AppInfo that = (AppInfo) o;
      return this.getVersion.equals(that.getVersion())
           && this.getCommitId.equals(that.getCommitId())
           && this.getBranch.equals(that.getBranch())
           && this.getBuildDate.equals(that.getBuildDate())
           && this.getLatestConfig.equals(that.getLatestConfig());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
    // field's hash. After the first round h = 1000003 ^ getVersion.hashCode(). Because each field
    // enters at a different round, swapping two field values usually changes the result. Overflow
    // in the multiplications wraps, as Java int arithmetic defines.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.getVersion.hashCode();
    h$ *= 1000003;
    h$ ^= this.getCommitId.hashCode();
    h$ *= 1000003;
    h$ ^= this.getBranch.hashCode();
    h$ *= 1000003;
    h$ ^= this.getBuildDate.hashCode();
    h$ *= 1000003;
    h$ ^= this.getLatestConfig.hashCode();
    return h$;
  }

}
