// Stand-in for the Facebook SDK's GraphResponse: the answer to a Graph API request (see
// GraphRequest: no Graph API is reachable here, so it carries no data).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
