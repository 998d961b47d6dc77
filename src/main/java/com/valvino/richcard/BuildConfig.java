package com.valvino.richcard;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
