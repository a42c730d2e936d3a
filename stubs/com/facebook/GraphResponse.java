// Stand-in for Facebook's Graph response; the "me" request's callback reads the JSON object it is handed instead.
package com.facebook;

public class GraphResponse {
}
