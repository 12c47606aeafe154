/*
 * Stand-in for Firebase Auth, a sign-in service that no registry here serves. It contacts nothing
 * and has no account of its own: it signs in only an account that a test's own call to setAccount
 * gives it for a provider, and fails otherwise.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
  private static final FirebaseAuth instance = new FirebaseAuth();

  private final Map<String, Map<String, Object>> accounts = new HashMap<>();
  private Task<AuthResult> pendingAuthResult;
  private FirebaseUser currentUser;

  public static FirebaseAuth getInstance() {
    return instance;
  }

  /** The account, by its profile, that signs in with the provider; null leaves none. */
  public void setAccount(String providerId, Map<String, Object> profile) {
    accounts.put(providerId, profile);
  }

  /** The sign-in that was started and has not completed yet, or null. */
  public Task<AuthResult> getPendingAuthResult() {
    return pendingAuthResult;
  }

  public FirebaseUser getCurrentUser() {
    return currentUser;
  }

  public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
    TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
    Map<String, Object> profile = accounts.get(provider.getProviderId());
    pendingAuthResult = source.getTask();
    // The provider's sign-in screen answers later, on the main thread.
    new Handler(Looper.getMainLooper()).post(() -> {
      pendingAuthResult = null;
      if (activity == null || profile == null) {
        source.setException(new Exception("No sign-in with " + provider.getProviderId()));
        return;
      }
      currentUser = new FirebaseUser();
      source.setResult(() -> () -> profile);
    });
    return source.getTask();
  }

  public void signOut() {
    currentUser = null;
  }
}
