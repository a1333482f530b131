/*
 * Declares an empty final class that has no members or behavior.
 */
package com.valvorix.gibravision;

public final class SplashActivity$$ExternalSyntheticApiModelOutline0 {}
