// Stand-in for Facebook's exception type, handed to a login callback's onError.
package com.facebook;

public class FacebookException extends RuntimeException {
}
