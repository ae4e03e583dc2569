package com.renvero.yapsdk.yap.network.response;

/**
 * The answer to a log upload.
 */
public class LogReportResponse extends OdrResponse {
}
