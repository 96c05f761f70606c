/*
 * A result type that adds nothing to HttpResult; it only names a distinct type.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpResult;

public class HttpResultMainMap extends HttpResult {}
