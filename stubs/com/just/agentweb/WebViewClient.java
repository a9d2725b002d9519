package com.just.agentweb;

/**
 * Stand-in for AgentWeb's WebViewClient (see AgentWeb): the platform client as it is.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
