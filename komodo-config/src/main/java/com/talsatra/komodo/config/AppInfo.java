/*
 * Reads build metadata from a classpath properties file on each create call and packs it into an
 * immutable value exposing version, commit, branch, build date and latest configuration name. A
 * missing key, an absent file or a load failure gives the placeholder n/a for that field instead
 * of an exception.
 */
package com.talsatra.komodo.config;

import com.talsatra.komodo.api.AutoGson;
import com.google.auto.value.AutoValue;

import java.io.InputStream;
import java.util.Properties;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoGson
@AutoValue
public abstract class AppInfo {
  public static final String PROJECT_PROPERTIES_FILE = "common.properties";
  private static final Logger LOG = LoggerFactory.getLogger(AppInfo.class);
  private static final String PROPERTIES_NAME = "META-INF/" + PROJECT_PROPERTIES_FILE;
  private static final String NA = "n/a";

  public static AppInfo create() {
    final Properties props = new Properties();
    // A null stream means the resource is absent, so props stays empty and every field falls back
    // to n/a.
    try (final InputStream in = getCorePropertiesAsStream()) {
      if (in != null) {
        props.load(in);
      }
    } catch (Exception ex) {
      // Load errors are logged, not thrown, so create always returns a value.
      LOG.warn("Error loading /" + PROPERTIES_NAME, ex);
    }

    final String version = props.getProperty("Implementation-Version", NA);
    final String commitId = props.getProperty("Change", NA);
    final String branch = props.getProperty("Branch", NA);
    final String buildDate = props.getProperty("Build-Date", NA);
    final String latestConf = props.getProperty("Latest-Configuration", NA);

    return new AutoValue_AppInfo(version, commitId, branch, buildDate, latestConf);
  }

  @Nullable
  private static InputStream getCorePropertiesAsStream() {
    // The context class loader takes the name without a leading slash, while
    // Class.getResourceAsStream needs one to resolve from the classpath root instead of this
    // class's package.
    if (Thread.currentThread().getContextClassLoader() != null) {
      return Thread.currentThread().getContextClassLoader().getResourceAsStream(PROPERTIES_NAME);
    }
    return AppInfo.class.getResourceAsStream("/" + PROPERTIES_NAME);
  }

  AppInfo() {}

  public abstract String getVersion();

  public abstract String getCommitId();

  public abstract String getBranch();

  public abstract String getBuildDate();

  public abstract String getLatestConfig();
}
