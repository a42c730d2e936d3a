// Stand-in for Facebook's callback manager: takes the activity results meant for Facebook.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
