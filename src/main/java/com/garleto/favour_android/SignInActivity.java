/*
 * Sign-in screen that lets a user log in with Google or Facebook and exchanges either provider's
 * token for a Firebase credential. The Google path goes from the button to startActivityForResult
 * with RC_SIGN_IN, back through onActivityResult, and into firebaseAuthWithGoogle. The Facebook
 * path starts LoginManager with a callback registered on callbackManager, which fires only because
 * onActivityResult forwards every other request code to it, and then reaches
 * handleFacebookAccessToken. Both paths end in saveUserAndOpenMain, which writes a users/uid
 * record and replaces this screen with MainActivity. onStart takes the same exit when a Firebase
 * user is already signed in, and each login button is dimmed and disabled while its exchange is
 * pending.
 */
package com.garleto.favour_android;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.garleto.favour_android.models.User;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import de.mateware.snacky.Snacky;

import java.util.Arrays;
import java.util.Calendar;

public class SignInActivity extends BaseActivity implements
    GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "SignInActivity";

    /**
     * Marks the Google sign-in result in onActivityResult; results arriving with any other request
     * code are passed to the Facebook callbackManager.
     */
    private static final int RC_SIGN_IN = 9001;
    
    /**
     * Shared by onStart and both credential exchanges; getCurrentUser on it decides whether this
     * screen is skipped.
     */
    private FirebaseAuth auth;

    private GoogleApiClient googleApiClient;

    /**
     * Receives the activity results forwarded from onActivityResult, which is what triggers the
     * FacebookCallback registered in signInWithFacebook.
     */
    private CallbackManager callbackManager;

    private ImageButton googleLoginButton, facebookLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated and before any LoginManager use later in the
        // activity.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_sign_in);

        auth = FirebaseAuth.getInstance();

        // Dereferenced without a null check, so the activity's theme must supply a support action
        // bar. The up arrow enabled here is handled in onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.signin_action_bar_title);

        // Configure Google Sign In
        configGoogleSignIn();

        // Configure Facebook Sign In
        callbackManager = CallbackManager.Factory.create();

        googleLoginButton = findViewById(R.id.google_login);
        facebookLoginButton = findViewById(R.id.button_facebook_login);

        // Button click listener for google sign in
        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGoogleSignIn();
            }
        });

        // button click listener for signing in with facebook
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithFacebook();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        //Check if user is signed in (non-null) and update UI accordingly
        FirebaseUser currentUser = auth.getCurrentUser();
        // Runs on every start with a signed-in user, so the users/uid record is rewritten each
        // time, with the joining date set to the current day.
        if(currentUser != null)
            saveUserAndOpenMain(auth.getCurrentUser());
    }

    // configure google sigin in
    public void configGoogleSignIn(){
        // Requesting an ID token with the web client id is what makes acct.getIdToken() non-null
        // later, which GoogleAuthProvider.getCredential needs.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes unresolved connection errors to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
            .enableAutoManage(this, this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .build();
    }

    // call google's sign in dialog box
    private void startGoogleSignIn(){
        Log.d(TAG, "signIn");
        // The chooser's outcome comes back to onActivityResult tagged with RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    // Facebook sign in call
    public void signInWithFacebook(){
        // The login UI's result arrives later through onActivityResult, so registering the
        // callback right after starting login still catches it.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    // Cancelling leaves the button untouched, since it is only disabled once a
                    // login succeeds.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Snacky.builder().setActivty(SignInActivity.this).setText("Authentication Failed")
                                .error().show();
                    }

                    // Disables and dims the button so it cannot start a second exchange while the
                    // Firebase call is pending. Only the failure branch of
                    // handleFacebookAccessToken re-enables it.
                    public void handleLoginResult(LoginResult loginResult){
                        facebookLoginButton.setEnabled(false);
                        facebookLoginButton.setAlpha(0.5f);
                        Log.d(TAG, "Facebook Login Successfull");
                        handleFacebookAccessToken(loginResult.getAccessToken());
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // An unsuccessful Google result does nothing visible; the button was never disabled,
            // so the user can simply tap it again.
            if (result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                googleLoginButton.setEnabled(false);
                googleLoginButton.setAlpha(0.5f);
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            }
        }
        else{
            // Without this forwarding, the Facebook SDK never delivers onSuccess, onCancel or
            // onError.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        // hideProgressDialog is called at the end of the completion listener, outside the if/else,
        // so the dialog is closed on both success and failure.
        showProgressDialog();

        // Only the Google ID token is used, so the access-token argument is passed as null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithGoogle:success");
                            FirebaseUser user = auth.getCurrentUser();
                            // Clear the default Google account
                            googleApiClient.clearDefaultAccountAndReconnect();
                            saveUserAndOpenMain(user);
                        } else {
                            // If sign in fails, display a message to the user, who can try again.
                            Log.w(TAG, "signInWithGoogle:failure", task.getException());
                            Snacky.builder().setActivty(SignInActivity.this).setText("Authentication Failed")
                                    .error().show();
                            googleLoginButton.setEnabled(true);
                            googleLoginButton.setAlpha(1f);
                        }

                        hideProgressDialog();
                    }
                });
    }

    // called once a user is signed in
    // saves the user to the database and opens the main screen
    private void saveUserAndOpenMain(FirebaseUser firebaseUser){
        // Builds year/month/day from the current time with no zero padding; Calendar's month index
        // 0 through 11 becomes 1 through 12, so index 2 is written as 3.
        Calendar then = Calendar.getInstance();
        // Calendar months start at 0, so the month number is shifted by 1
        String joiningDate = then.get(Calendar.YEAR)+ "/" +(then.get(Calendar.MONTH) + 1)+ "/" +then.get(Calendar.DAY_OF_MONTH);
        User user = new User(firebaseUser.getDisplayName(), firebaseUser.getEmail(),joiningDate);
        // setValue replaces the whole node at users/uid with this User, so any other children
        // stored under that uid are removed.
        FirebaseDatabase.getInstance()
                .getReference()
                .child("users")
                .child(firebaseUser.getUid())
                .setValue(user);
        // finish removes the sign-in screen from the back stack, so pressing Back in MainActivity
        // does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Called through the auto-managed Google client when its connection fails and cannot be
        // resolved.
        Snacky.builder().setActivty(this).setText("Kindly, check your internet connection.")
                .error().show();
    }

    public void handleFacebookAccessToken(AccessToken token) {
        // Unlike the Google path, no progress dialog is shown here; the disabled button is the
        // only sign that the exchange is in progress.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithFacebook:success");
                            FirebaseUser user = auth.getCurrentUser();
                            saveUserAndOpenMain(user);
                        } else {
                            // If sign in fails, display a message to the user, who can try again.
                            Log.w(TAG, "signInWithFacebook:failure", task.getException());
                            Snacky.builder().setActivty(SignInActivity.this).setText("Authentication failed.")
                                    .error().show();
                            facebookLoginButton.setEnabled(true);
                            facebookLoginButton.setAlpha(1f);
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        switch (menuItem.getItemId()){
            // The home id is the up arrow enabled in onCreate, and tapping it just closes the
            // sign-in screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }

}
