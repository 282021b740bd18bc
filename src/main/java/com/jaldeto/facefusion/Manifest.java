package com.jaldeto.facefusion;

/**
 * Fields from the root node in AndroidManifest.xml.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Full permission name, prefixed with the package so it stays unique.
     */
    public static final String C2D_MESSAGE = "com.jaldeto.facefusion.permission.C2D_MESSAGE";
  }
}
