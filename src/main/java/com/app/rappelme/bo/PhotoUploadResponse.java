package com.app.rappelme.bo;

/**
 * Answer to changing or removing the profile photo.
 */
public class PhotoUploadResponse extends BaseResponse {
}
