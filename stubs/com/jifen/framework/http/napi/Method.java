// Small replacement for the HTTP client's request methods.
package com.jifen.framework.http.napi;

public enum Method {
    Get, Post
}
