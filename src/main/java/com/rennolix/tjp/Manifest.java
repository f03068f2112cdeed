/*
 * Exposes the three custom permission names of this application package as string constants inside
 * a nested permission class.
 */
package com.rennolix.tjp;

public final class Manifest {

  public static final class permission {
    public static final String KW_SDK_BROADCAST = "com.stds168.tjp.permission.KW_SDK_BROADCAST";
    public static final String TT_PANGOLIN = "com.stds168.tjp.openadsdk.permission.TT_PANGOLIN";
    public static final String XGPUSH_RECEIVE = "com.stds168.tjp.permission.XGPUSH_RECEIVE";
  }
}
