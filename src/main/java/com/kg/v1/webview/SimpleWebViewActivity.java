/*
 * Subclass of BbWebViewActivity that inherits all of its behavior unchanged.
 */
package com.kg.v1.webview;

public class SimpleWebViewActivity extends BbWebViewActivity {



}
