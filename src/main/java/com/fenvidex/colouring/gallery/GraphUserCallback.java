/*
 * Receives the Graph "me" response started by FacebookLoginCallback and copies email and name onto
 * the Customer built there. It saves the customer through ColouringApi, stores it in preferences
 * and switches the fragment's view to match the login state. A field missing from the response
 * leaves that value null rather than stopping the save. Any exception while saving or updating
 * shows the backend error snackbar instead.
 */
package com.fenvidex.colouring.gallery;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.fenvidex.common.res.R;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.server.rest.data.Customer;

import org.json.JSONException;
import org.json.JSONObject;

final class GraphUserCallback implements GraphRequest.GraphJSONObjectCallback {
  final FacebookLoginCallback callback;
  final Customer customer;

  GraphUserCallback(FacebookLoginCallback callback, Customer customer) {
    this.callback = callback;
    this.customer = customer;
  }

  @Override
  public void onCompleted(JSONObject object, GraphResponse response) {
    String email = null;
    String name = null;
    try {
      // Each field is read in its own try, so a missing email does not stop the name from being
      // read.
      email = object.getString("email");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      name = object.getString("name");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Both setters run even when a read failed, so a null here replaces any name taken from the
    // Profile earlier.
    customer.setEmail(email);
    customer.setName(name);
    try {
      Customer saved = ColouringApi.saveCustomer(callback.activity, customer);
      // Preferences are written from the server's returned customer, not from the one built
      // locally.
      ProfileFragment.saveCustomerAndLoadFollowers(callback.activity, saved);
      callback.fragment.showSnackbar(R.string.facebookConnected, PackActivity.SUCCESS_COLOUR);
      // The view is picked by PackActivity.isLoggedIn, not assumed from the successful save.
      if (PackActivity.isLoggedIn(callback.activity)) {
        callback.fragment.showLoggedInView(callback.activity, callback.view);
      } else {
        callback.fragment.showLoggedOutView(callback.activity, callback.view);
      }

    } catch (Exception e) {
      e.printStackTrace();
      callback.fragment.showSnackbar(R.string.backendError, PackActivity.ERROR_COLOUR);
    }
  }
}
