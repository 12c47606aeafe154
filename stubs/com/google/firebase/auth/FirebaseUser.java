/* Stand-in for Firebase Auth, a sign-in service that no registry here serves. It contacts nothing. */
package com.google.firebase.auth;

/** The signed-in user. */
public class FirebaseUser {
  FirebaseUser() {
  }
}
