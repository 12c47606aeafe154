/*
 * Lets JavaScript sign users in to and out of Firebase Authentication with the Twitter OAuth
 * provider through the "TwitterLogin" module. login resumes a pending sign-in if Firebase has one,
 * otherwise it starts a new provider flow on the current activity. Both paths share one listener
 * pair that resolves the promise with the Twitter id and screen name or rejects it.
 */
package com.telmeno;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.OAuthProvider;

import java.util.Map;

@ReactModule(name = TwitterLoginModule.NAME)
public class TwitterLoginModule extends ReactContextBaseJavaModule {
  public static final String NAME = "TwitterLogin";
  private final OAuthProvider.Builder oauthProvider;

  public TwitterLoginModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // "twitter.com" is the Firebase provider ID for Twitter; the builder is kept and built again
    // on every login.
    oauthProvider = OAuthProvider.newBuilder("twitter.com");
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void login(Promise promise) {
    // Non-null only when an earlier provider sign-in is still outstanding, so its result must be
    // collected here, not by starting a second flow.
    Task<AuthResult> pendingResultTask = FirebaseAuth.getInstance().getPendingAuthResult();
    OnSuccessListener<AuthResult> onSuccess = new OnSuccessListener<AuthResult>() {
      @Override
      public void onSuccess(AuthResult result) {
        // The profile is the provider's raw user data as a map; "id_str" and "screen_name" are
        // Twitter's field names.
        Map<String, Object> profile = result.getAdditionalUserInfo().getProfile();
        WritableMap map = new WritableNativeMap();
        map.putString("userID", profile.get("id_str").toString());
        map.putString("userName", profile.get("screen_name").toString());
        promise.resolve(map);
      }
    };

    OnFailureListener onFailure = new OnFailureListener() {
      @Override
      public void onFailure(@NonNull Exception e) {
        // "Fail to sign in" becomes the rejection code seen in JavaScript, with the exception
        // attached.
        promise.reject("Fail to sign in", e);
      }
    };
    // Resume a sign-in flow that is already in progress, otherwise start a new one
    if (pendingResultTask != null) {
      pendingResultTask
        .addOnSuccessListener(onSuccess)
        .addOnFailureListener(onFailure);
    } else {
      // The provider flow is launched from the current activity, so login must be called while one
      // is in the foreground.
      FirebaseAuth.getInstance()
        .startActivityForSignInWithProvider(getReactApplicationContext().getCurrentActivity(), oauthProvider.build())
        .addOnSuccessListener(onSuccess)
        .addOnFailureListener(onFailure);
    }
  }

  @ReactMethod
  public void logout(Promise promise) {
    FirebaseAuth.getInstance().signOut();
    // signOut returns nothing to wait for, so the promise resolves right away with null.
    promise.resolve(null);
  }
}
