/*
 * Profile screen that switches between a logged-out view, with Amazon, Google and Facebook
 * sign-in, and a logged-in view for editing the alias and avatar and for signing out. Each sign-in
 * path builds a Customer and saves it through ColouringApi. saveCustomerAndLoadFollowers then
 * writes it to the default SharedPreferences under the client keys, and loadCustomerFromPrefs
 * reads those keys back for display. Amazon results arrive through the RequestContext listener and
 * UserInfoListener; Google and Facebook results arrive through onActivityResult. termsAccepted
 * gates the sign-in buttons, while avatarFile, previousName and saveButton carry edit state
 * between views and callbacks.
 */
package com.fenvidex.colouring.gallery;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.androidadvance.topsnackbar.TSnackbar;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.fenvidex.common.res.R;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.AmazonSignOutListener;
import com.fenvidex.colouring.PictureFragment;
import com.fenvidex.colouring.data.PictureLoader;
import com.fenvidex.colouring.server.rest.data.Customer;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ExecutionException;

public class ProfileFragment extends PictureFragment implements View.OnClickListener {
    private static final String TAG = ProfileFragment.class.getSimpleName();

    /**
     * The picked avatar that has not been uploaded yet. ImageSelectListener sets it, the save
     * button uploads it and sign-out clears it.
     */
    File avatarFile = null;

    /**
     * Created anew in onCreateView and registered with that view's Facebook button.
     * onActivityResult forwards every result that is not from Google to it.
     */
    private CallbackManager callbackManager;

    /**
     * Created in onCreate, so it exists before onCreateView registers the Amazon listener on it
     * and before onResume resumes it.
     */
    private RequestContext requestContext = null;
    /**
     * Only the terms checkbox sets this to true, and sign-out resets it. It drives both the click
     * checks and the enabled state of the sign-in buttons.
     */
    private boolean termsAccepted = false;

    /**
     * Kept so that showProgress and the asynchronous callbacks can find views after onCreateView
     * has returned.
     */
    View rootView;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ProfileFragment.
     */
    public static ProfileFragment newInstance() {
        // The bundle is empty, so for an instance made here the getInt in onCreateView yields 0
        // and getStringArray yields null.
        Bundle args = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Ties Amazon authorization to this fragment's lifecycle; the listener is added later in
        // onCreateView.
        requestContext = RequestContext.create(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be a PackActivity; the cast fails otherwise.
        PackActivity activity = (PackActivity) getActivity();
        ActionBar ab = activity.getDelegate().getSupportActionBar();
        String title = getString(R.string.profile_frag_title);
        // getSupportActionBar returns null when the activity has no action bar, so the title is
        // only set when one exists.
        if (ab != null) {
            ab.setTitle(title);
        }

        // selectedIndex and pictureKeys are not declared in this class and are filled from the
        // arguments.
        selectedIndex = getArguments().getInt("PARENT_ID");
        pictureKeys = getArguments().getStringArray("ARGS_ID");

        callbackManager = new CallbackManagerImpl();

        rootView = inflater.inflate(R.layout.fragment_login_profile, container, false);
        rootView.setBackgroundColor(activity.primaryColour);

        // The first view shown follows the login state stored in the activity, so a returning user
        // goes straight to the profile.
        if (PackActivity.isLoggedIn(activity)) {
            showLoggedInView(activity, rootView);
        } else {
            showLoggedOutView(activity, rootView);
        }


        // Handles Amazon authorization started by the Amazon button. Every outcome hides the
        // progress bar first. Success fetches the user profile, which continues in
        // UserInfoListener and then connectAmazonAccount.
        requestContext.registerListener(new AuthorizeListener() {
            @Override
            public void onSuccess(AuthorizeResult result) {
                showProgress(View.GONE);
                User.fetch(getActivity(), new UserInfoListener(ProfileFragment.this));
            }

            @Override
            public void onError(AuthError ae) {
                showProgress(View.GONE);
                showSnackbar(R.string.amazonError, PackActivity.ERROR_COLOUR);
            }

            @Override
            public void onCancel(AuthCancellation cancellation) {
                showProgress(View.GONE);
                showSnackbar(R.string.amazonCancelled, PackActivity.SUCCESS_COLOUR);
            }
        });

        return rootView;

    }

    private void showProgress(final int visibility) {
        // Posting to the main looper lets callers on any thread change the view. The lookup runs
        // later, so rootView must still be set when it does.
        Handler handler = new Handler(getActivity().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressBar progressIndicator = (ProgressBar) rootView.findViewById(R.id.login_progress_indicator);
                progressIndicator.setVisibility(visibility);
            }
        });

    }

    /**
     * Shows the sign-in buttons, hides the sign-out area, and wires all login buttons and the
     * terms checkbox on view v. It runs again after sign-out and after saves, so each call
     * replaces the listeners set by earlier calls.
     */
    void showLoggedOutView(final PackActivity activity, View v) {

      LinearLayout signOutLayout = (LinearLayout) v.findViewById(R.id.signout);
      LinearLayout logInButtons = (LinearLayout) v.findViewById(R.id.login);

      signOutLayout.setVisibility(View.GONE);
      logInButtons.setVisibility(View.VISIBLE);

        showProgress(View.GONE);

        final ImageButton amazonButton = (ImageButton) v.findViewById(R.id.login_with_amazon);
        amazonButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The flag is checked again on click, so a click never starts sign-in unless the terms
            // checkbox was ticked.
            if (!termsAccepted) {
                showSnackbar(R.string.must_accept_terms, PackActivity.ERROR_COLOUR);
            } else {
                showProgress(View.VISIBLE);
                try {
                    // The outcome arrives at the listener registered in onCreateView. An
                    // IllegalArgumentException thrown here is reported as an Amazon configuration
                    // error, and the progress bar is hidden.
                    AuthorizationManager.authorize(
                            new AuthorizeRequest.Builder(requestContext)
                                    .addScope(ProfileScope.profile())
                                    .build());
                } catch (IllegalArgumentException ex) {

                    showProgress(View.GONE);
                    showSnackbar(R.string.amazonConfigError, PackActivity.ERROR_COLOUR);
                }
            }
          }
        });

        com.facebook.login.widget.LoginButton loginButton = (com.facebook.login.widget.LoginButton) v.findViewById(R.id.loginFacebookBtn);
        final SignInButton googleButton = (SignInButton) v.findViewById(R.id.sign_in_button);
        googleButton.setSize(SignInButton.SIZE_STANDARD);

      googleButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!termsAccepted) {
            showSnackbar(R.string.must_accept_terms, PackActivity.ERROR_COLOUR);
          } else {
            showProgress(View.VISIBLE);
            // The progress bar shown just above is hidden again in onActivityResult.
            googleSignIn(activity);
          }
        }
      });

      // Without Google Play services the Google button is hidden. It is still enabled and disabled
      // along with the others.
      if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
        googleButton.setVisibility(View.GONE);
      }
        // Email is requested so that the Graph request in FacebookLoginCallback can read it.
        loginButton.setReadPermissions("public_profile", "email");
      // The callback gets v so that it can rebuild this same view after a successful login.
      loginButton.registerCallback(callbackManager, new FacebookLoginCallback(this, activity, v));


        CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox state is the only source for termsAccepted, and all three buttons
                // follow it on each click.
                termsAccepted = ((CheckBox) view).isChecked();
                updateLoginButtonState(v.getContext(), termsAccepted, amazonButton, R.drawable.btnlwa_gold_login);
                loginButton.setEnabled(termsAccepted);
                googleButton.setEnabled(termsAccepted);
            }
        });

      // Applies the current flag when the view is built, so a view rebuilt after sign-out starts
      // with the buttons disabled.
      updateLoginButtonState(v.getContext(), this.termsAccepted, amazonButton, R.drawable.btnlwa_gold_login);
      loginButton.setEnabled(termsAccepted);
        googleButton.setEnabled(termsAccepted);

      Button termsBtn = (Button) v.findViewById(R.id.terms_button);
      termsBtn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // The terms button passes an empty argument array to the terms screen.
          activity.showScreen(PackActivity.SCREEN_TERMS, new String[0]);
        }
      });
    }

    private void googleSignIn(PackActivity activity) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(activity.googleApiClient);
        // 101001 is the code that onActivityResult checks to tell a Google result apart from the
        // others.
        startActivityForResult(signInIntent, 101001);
    }

    /**
     * The Amazon button is an image, so its disabled look is drawn by lightening the drawable with
     * light grey. mutate keeps that filter from reaching other users of the same drawable.
     * Enabling loads the drawable afresh, so no filter remains.
     */
    private static void updateLoginButtonState(Context context, boolean enabled, ImageButton amazonButton, int drawableId) {
      amazonButton.setEnabled(enabled);

      Drawable drawable = context.getResources().getDrawable(drawableId);
      if (!enabled && drawable != null) {
          drawable = drawable.mutate();
          drawable.setColorFilter(Color.LTGRAY, PorterDuff.Mode.LIGHTEN);
      }

      amazonButton.setImageDrawable(drawable);
    }

    /**
     * Shows the sign-out area and fills the name and avatar from preferences. It then wires the
     * avatar change, sign-out, privacy and save buttons. The save button only changes from its
     * layout state when the name changes or a picked avatar preview loads.
     */
    void showLoggedInView(final PackActivity activity, final View v) {
        Button signOutButton = (Button) v.findViewById(R.id.signoutBtn);

        LinearLayout signOutLayout = (LinearLayout) v.findViewById(R.id.signout);
        LinearLayout logInButtons = (LinearLayout) v.findViewById(R.id.login);

        signOutLayout.setVisibility(View.VISIBLE);
        logInButtons.setVisibility(View.GONE);

        ImageView mAvatar = (ImageView) v.findViewById(R.id.avatar);

        final EditText name = (EditText) v.findViewById(R.id.name);
      // The displayed data comes from the preferences written by saveCustomerAndLoadFollowers, not
      // from a server call.
      Customer customer = loadCustomerFromPrefs(activity);

      name.setText(customer.getName());
        name.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the text just before each edit, so any edit that changes it enables
                // save. For example, typing "a" after "Bo" compares "Bo" with "Boa".
                previousName = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!previousName.equals(s.toString())) {
                    saveButton.setEnabled(true);
                    saveButton.setTextColor(Color.BLACK);
                }
            }
        });

        String avatarUri = customer.getAvatarUri();



        if (avatarUri != null) {
            // Relative values from the server are appended to PictureLoader.galleryBaseUrl, and
            // anything starting with http is used as is. For example, "/a.png" becomes
            // galleryBaseUrl followed by "/a.png".
            if (!avatarUri.startsWith("http")) {
                avatarUri = PictureLoader.galleryBaseUrl + avatarUri;
            }

            final String avatarUrl = avatarUri;
            // Ion shows the default avatar placeholder while loading; a failed load is only
            // logged.
            Ion.with(mAvatar)
                    .placeholder(R.drawable.default_avatar)
                    .load(avatarUri)
                    .setCallback(new FutureCallback<ImageView>() {
                        @Override
                        public void onCompleted(Exception e, ImageView result) {
                            if (e != null) {
                                Log.e(TAG, "loadThumb: can't find avatarUri: " + avatarUrl);
                            }
                        }
                    });
        }

        Button changeAvatar = (Button) v.findViewById(R.id.changeAvatar);

        changeAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is passed, so the picked image is delivered to it and not to this
                // fragment's onActivityResult.
                CropImage.startPickImageActivity(activity);
            }
        });

        signOutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              // The checkbox and flag are reset first, so the logged-out view built below starts
              // with every sign-in button disabled.
              CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
              checkBox.setChecked(false);
              termsAccepted = false;

                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
                    String client = sharedPref.getString("client", null);

                    // With no stored client nothing is signed out or removed, but the logged-out
                    // view is shown either way.
                    if (client != null) {
                        String clientType = sharedPref.getString("clientType", null);

                        SharedPreferences.Editor editor = sharedPref.edit();
                        // clientType picks the provider to sign out of. Each provider's exceptions
                        // are swallowed, so the local keys below are always removed.
                        if (clientType.equalsIgnoreCase("FACEBOOK")) {
                            //logout from FacebookLogin
                            try {
                                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                if (accessToken != null) {
                                    LoginManager.getInstance().logOut();
                                }
                            } catch (Exception fbe) {
                                //ignore logout error
                            }
                        } else if (clientType.equalsIgnoreCase("GOOGLE")) {
                            //Logout from Google
                            try {
                              if (activity.googleApiClient != null) {
                                Auth.GoogleSignInApi.signOut(activity.googleApiClient);
                              }
                            } catch (Exception fbe) {
                                //ignore logout error
                            }
                        } else if (clientType.equalsIgnoreCase("AMAZON")) {
                            //Logout from Amazon

                              try {
                                AuthorizationManager.signOut(activity.getApplicationContext(), new AmazonSignOutListener(activity));
                              } catch (Exception fbe) {
                                    //ignore logout error
                                }

                        }

                        editor.remove("client");
                        editor.remove("clientType");
                        editor.remove("clientAvatarURL");
                        editor.remove("clientName");
                        editor.apply();
                        editor.commit();
                    }

                // Rebuilds the login controls on the same view v that the logged-in layout used.
                showLoggedOutView(activity, v);
                showSnackbar(R.string.logged_out, PackActivity.INFO_COLOUR);
                avatarFile = null;
                previousName = null;
            }
        });

        Button privacyBtn = (Button) v.findViewById(R.id.terms_button2);
        privacyBtn.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            activity.showScreen(PackActivity.SCREEN_TERMS, new String[0]);
          }
        });

        // Kept as a field so that the name watcher, ThumbLoadCallback and both upload callbacks
        // can enable or disable it.
        saveButton = (Button) v.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar upload and the alias update are independent calls. Either, both or
                // neither may run, and each shows its own snackbar.
                if (avatarFile != null) {
                    ColouringApi.uploadAvatar(activity, avatarFile, new FutureCallback() {
                        @Override
                        public void onCompleted(Exception e, Object result) {

                            ProfileUpdateResult avatarResult = (ProfileUpdateResult) result;
                            if (e == null) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                // The name returned by the upload is stored as the avatar URL. A
                                // relative value gets the gallery prefix when the logged-in view
                                // is next built.
                                editor.putString("clientAvatarURL", avatarResult.getName());
                                editor.apply();

                                // getFragmentManager is null once the fragment is detached, so the
                                // view update and the snackbar are skipped then.
                                if (getFragmentManager() != null) {
                                    Fragment frag = getFragmentManager().findFragmentById(R.id.container);

                                    if (frag != null && frag instanceof ProfileFragment) {
                                        ProfileFragment profileFragment = (ProfileFragment) frag;
                                        profileFragment.loadAvatarPreview();
                                        // Save is disabled again only when a ProfileFragment is
                                        // found in the container.
                                        saveButton.setEnabled(false);
                                        saveButton.setTextColor(0x40000000);
                                        saveButton.invalidate();
                                    }
                                    showSnackbar(R.string.updated, PackActivity.SUCCESS_COLOUR);
                                }
                            } else {
                                //error
                                showSnackbar(R.string.backendError, PackActivity.ERROR_COLOUR);
                            }
                        }
                    });
                }

                // Saves only a non-empty name that differs from the one read from preferences when
                // this view was built.
                if (name.getText() != null && !name.getText().toString().equals("") && !name.getText().toString().equals(customer.getName())) {

                    ColouringApi.updateAlias(activity, name.getText().toString(), new FutureCallback() {
                        @Override
                        public void onCompleted(Exception e, Object result) {
                            ProfileUpdateResult aliasResult = (ProfileUpdateResult) result;

                            if (e == null) {
                                showSnackbar(R.string.updated, PackActivity.SUCCESS_COLOUR);

                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("clientName", aliasResult.getName());
                                editor.apply();

                                if (getFragmentManager() != null) {
                                    Fragment frag = getFragmentManager().findFragmentById(R.id.container);

                                    if (frag != null && frag instanceof ProfileFragment) {
                                        ProfileFragment profileFragment = (ProfileFragment) frag;

                                        // Reads back the alias just stored, so the field shows the
                                        // name returned by the server.
                                        Customer savedCustomer = loadCustomerFromPrefs(activity);

                                        EditText fragmentName = (EditText) profileFragment.rootView.findViewById(R.id.name);
                                        fragmentName.setText(savedCustomer.getName());
                                        // Moves the baseline to the saved text, so the watcher
                                        // only re-enables save on a further change.
                                        previousName = name.getText().toString();
                                        saveButton.setEnabled(false);
                                        saveButton.setTextColor(0x40000000);
                                        saveButton.invalidate();
                                    }
                                }
                            } else {
                                //error
                                showSnackbar(R.string.backendError, PackActivity.ERROR_COLOUR);
                            }
                        }
                    });
                }
            }
        });
    }

    String previousName;
    Button saveButton;

    /**
     * Loads the picked file from disk behind a placeholder; ThumbLoadCallback enables save once it
     * has loaded. Nothing happens when no file has been picked.
     */
    void loadAvatarPreview() {
        ImageView avatar = (ImageView) rootView.findViewById(R.id.avatar);
        if (avatarFile != null) {
            String fileUri = "file://" + avatarFile.getAbsolutePath();
            Ion.with(avatar)
                    .placeholder(R.drawable.thumb_placeholder)
                    .load(fileUri)
                    .setCallback(new ThumbLoadCallback(this));
        }
    }

    /**
     * Runs on the UI thread through UserInfoRunnable; saveCustomer runs in the background. A null
     * result and ExecutionException or InterruptedException from saveCustomer all show a backend
     * error.
     */
    void connectAmazonAccount(String name, String email, String userId) {
        // An Amazon customer carries only type, user id, name and email, with no token or expiry.
        final Customer customer = new Customer();
        customer.setType("AMAZON");
        customer.setCustomerToken(userId);
        customer.setName(name);
        customer.setEmail(email);
        final PackActivity activity = (PackActivity) getActivity();
        new AsyncTask<Void, Void, Customer>() {
            @Override
            protected Customer doInBackground(Void... params) {
                try {
                    return ColouringApi.saveCustomer(activity, customer);
                } catch (ExecutionException | InterruptedException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Customer savedCustomer) {
                if (savedCustomer != null) {
                    // Writes the server's returned customer to preferences before isLoggedIn is
                    // checked below.
                    saveCustomerAndLoadFollowers(activity, savedCustomer);
                    showSnackbar(R.string.amazonConnected, PackActivity.SUCCESS_COLOUR);
                    if (PackActivity.isLoggedIn(activity)) {
                        showLoggedInView(activity, rootView);
                    } else {
                        showLoggedOutView(activity, rootView);
                    }
                } else {
                    showSnackbar(R.string.backendError, PackActivity.ERROR_COLOUR);
                }
            }
        }.execute();
    }


    /**
     * Missing keys give an empty name and a null avatar, id and email. "client" holds the value
     * written from getCustomerMd5 and is read back through setCustomerMd5.
     */
    public static Customer loadCustomerFromPrefs(PackActivity activity) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        Customer customer = new Customer();
        customer.setName(sharedPref.getString("clientName", ""));
        customer.setAvatarUri(sharedPref.getString("clientAvatarURL", null));
        customer.setCustomerMd5(sharedPref.getString("client", null));
        customer.setEmail(sharedPref.getString("clientEmail", null));
        return customer;
    }

    static void saveCustomerAndLoadFollowers(PackActivity activity, Customer customer) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("client", customer.getCustomerMd5());
        editor.putString("clientType", customer.getType());
        editor.putString("clientAvatarURL", customer.getAvatarUri());
        editor.putString("clientName", customer.getName());
        editor.putString("clientEmail", customer.getEmail());
        // apply makes the values visible to reads in this process at once and writes them to disk
        // later, so isLoggedIn and loadCustomerFromPrefs right after this see them.
        editor.apply();

        //load followers

       String deviceToken = ColouringApi.getClientToken(activity);
       ColouringApi api = new ColouringApi();
       // The followers URL is keyed by the device token from ColouringApi.getClientToken, not by
       // the customer stored above. For example, the token "abc" gives .../gallery/followers/abc/.
       String followersUrl = PictureLoader.pictureBaseUrl + "/colouring/api/1.0/gallery/followers/" + deviceToken + "/";
       Ion.with(activity).load(followersUrl)
            .as(new FollowersTypeToken(api))
            .setCallback(new FollowersCallback(api, activity));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

    // Hides the progress bar for every result, so a cancelled or failed Google sign-in also stops
    // the spinner.
    showProgress(View.GONE);

    if (requestCode == 101001) {

      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

      // A failed Google sign-in shows no message beyond hiding the progress bar.
      if (result.isSuccess()) {
        GoogleSignInAccount account = result.getSignInAccount();
        final Customer customer = new Customer();
        customer.setEmail(account.getEmail());
        customer.setName(account.getDisplayName());
        // getPhotoUrl is null when the account has no photo, and the avatar is then left null.
        String avatarURI = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null;
        customer.setAvatarUri(avatarURI);
        Date d = new Date();
        long now = d.getTime();
        // Expiry and last refresh are both the current time in epoch milliseconds.
        customer.setExpires(now);
        customer.setSurname(account.getFamilyName());
        customer.setFirstname(account.getGivenName());
        customer.setLastRefreshed(new Date().getTime());
        customer.setToken(account.getIdToken());
        customer.setType("GOOGLE");
        customer.setCustomerToken(account.getId());

        // The customer is saved in the background; a failed save leaves null, which the storing
        // below turns into the backend error.
        final PackActivity activity = (PackActivity) getActivity();
        new AsyncTask<Void, Void, Customer>() {
          @Override
          protected Customer doInBackground(Void... params) {
            try {
              return ColouringApi.saveCustomer(activity, customer);
            } catch (Exception e) {
              e.printStackTrace();
              return null;
            }
          }

          @Override
          protected void onPostExecute(Customer savedCustomer) {
            try {
              saveCustomerAndLoadFollowers(activity, savedCustomer);
              if (PackActivity.isLoggedIn(activity)) {
                showLoggedInView(activity, rootView);
              } else {
                showLoggedOutView(activity, rootView);
              }
              // The success snackbar comes after the view switch, so an exception in storing or
              // switching shows only the backend error.
              showSnackbar(R.string.googleConnected, PackActivity.SUCCESS_COLOUR);
            } catch (Exception e) {
              e.printStackTrace();
              showProgress(View.GONE);
              showSnackbar(R.string.backendError, PackActivity.ERROR_COLOUR);
            }
          }
        }.execute();
      }
    } else {
      // Facebook login results reach the LoginButton callback only through this forwarding.
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    }


    @Override
    public void onResume() {
        super.onResume();
        // Resumes Amazon's RequestContext along with the fragment, so pending authorization
        // results can reach the registered listener.
        requestContext.onResume();
    }

    @Override
    public void onClick(View v) {
        ((PackActivity) getActivity()).onBackPressed();
    }

    void showSnackbar(int messageId, int colourId) {

    // Nothing is shown when the fragment is detached, which callbacks arriving after navigation
    // can hit.
    if (getActivity() != null) {
      TSnackbar snackbar = TSnackbar
              .make(getActivity().findViewById(android.R.id.content), messageId, TSnackbar.LENGTH_SHORT);

      View snackbarView = snackbar.getView();
      // colourId is a colour resource id. ERROR_COLOUR alone also sets white message text.
      int backgroundColour = ResourcesCompat.getColor(getResources(), colourId, null);

      if (colourId == PackActivity.ERROR_COLOUR) {
        TextView textView = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
      }

      snackbarView.setBackgroundColor(backgroundColour);
      snackbar.show();
    }
    }
}
