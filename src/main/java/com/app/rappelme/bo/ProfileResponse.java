package com.app.rappelme.bo;

/**
 * Answer to saving the profile.
 */
public class ProfileResponse extends BaseResponse {
}
