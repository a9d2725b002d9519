package com.just.agentweb;

import android.webkit.WebSettings;

/**
 * Stand-in for AgentWeb's settings interface (see AgentWeb).
 */
public interface IAgentWebSettings {

    WebSettings getWebSettings();
}
