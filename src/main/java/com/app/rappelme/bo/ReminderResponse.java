package com.app.rappelme.bo;

/**
 * Answer to marking a reminder complete.
 */
public class ReminderResponse extends BaseResponse {
}
