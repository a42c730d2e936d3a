// Stand-in for Login with Amazon's result of a granted sign-in.
package com.amazon.identity.auth.device.api.authorization;

public class AuthorizeResult {
}
