// Small replacement for Fast Android Networking: request priority (kept on the request, OkHttp runs it).
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
