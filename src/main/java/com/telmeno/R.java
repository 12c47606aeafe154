package com.telmeno;

public final class R {
  private R() {}
}
