package com.valrotec.easywater;

/**
 * Holds the application's permission name as a string constant.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission to use Google Cloud Messaging
     */
    public static final String C2D_MESSAGE = "com.valrotec.easywater.permission.C2D_MESSAGE";
  }
}
