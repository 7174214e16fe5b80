/*
 * Stand-in for the AMap search SDK's GeocodeResult (address to point). The app never asks for
 * one; it is only the type of a listener parameter.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
