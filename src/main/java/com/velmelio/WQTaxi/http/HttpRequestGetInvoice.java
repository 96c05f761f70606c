package com.velmelio.WQTaxi.http;

/**
 * Only the type of HttpResultGetInvoice's data; no screen sends or reads it.
 */
public class HttpRequestGetInvoice {}
