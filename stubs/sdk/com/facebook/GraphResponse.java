// Stand-in for the Facebook Login SDK (com.facebook.GraphResponse): the response handed to a
// GraphRequest callback; the app reads nothing from it.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
