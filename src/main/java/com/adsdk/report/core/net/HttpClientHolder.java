/*
 * Holds the shared HttpClient, created when getInstance first touches this class.
 */
package com.adsdk.report.core.net;

class HttpClientHolder {
    static HttpClient instance = new HttpClient();
}
