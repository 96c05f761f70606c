/*
 * An empty class with no fields, no methods and no supertype beyond Object.
 */
package com.velmelio.WQTaxi.http;

public class HttpResultCode {}
