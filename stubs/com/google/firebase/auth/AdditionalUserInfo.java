/* Stand-in for Firebase Auth, a sign-in service that no registry here serves. It contacts nothing. */
package com.google.firebase.auth;

import java.util.Map;

public interface AdditionalUserInfo {
  /** The provider's own profile fields of the account. */
  Map<String, Object> getProfile();
}
