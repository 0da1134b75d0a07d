package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit, which no registry here serves. It collects and reports nothing.
 */
public class Crashlytics {
}
