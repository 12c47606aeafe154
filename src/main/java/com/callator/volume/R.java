package com.callator.volume;

public final class R {
  private R() {}
}
