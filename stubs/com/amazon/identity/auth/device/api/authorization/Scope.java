// Stand-in for Login with Amazon's scope of a sign-in.
package com.amazon.identity.auth.device.api.authorization;

public interface Scope {
}
