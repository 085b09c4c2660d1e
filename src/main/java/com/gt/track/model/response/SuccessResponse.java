/*
 * Declares nothing itself; it relies entirely on AbstractResponse parsing.
 */
package com.gt.track.model.response;

public class SuccessResponse extends AbstractResponse {
}
