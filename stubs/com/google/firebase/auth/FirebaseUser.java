/* Stand-in for Firebase Auth, a sign-in service that no registry here serves. It contacts nothing. */
package com.google.firebase.auth;

public class FirebaseUser {
  private final String providerId;

  FirebaseUser(String providerId) {
    this.providerId = providerId;
  }

  public String getProviderId() {
    return providerId;
  }
}
