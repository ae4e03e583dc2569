package com.renvero.yapsdk.yap.network.response;

/**
 * The answer to a card deletion.
 */
public class DeleteCardResponse extends OdrResponse {
}
