/* Stand-in for Firebase Auth, a sign-in service that no registry here serves. It contacts nothing. */
package com.google.firebase.auth;

public class OAuthProvider {
  private final String providerId;

  private OAuthProvider(String providerId) {
    this.providerId = providerId;
  }

  public static Builder newBuilder(String providerId) {
    return new Builder(providerId);
  }

  public String getProviderId() {
    return providerId;
  }

  public static class Builder {
    private final String providerId;

    private Builder(String providerId) {
      this.providerId = providerId;
    }

    public OAuthProvider build() {
      return new OAuthProvider(providerId);
    }
  }
}
