/*
 * Robolectric shadow for DownloadManager.Request that lets a download target any public folder by
 * rerouting setDestinationInExternalPublicDir to a plain file URI.
 */
package com.draderel;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * The host's part: a phone gives an app that targets SDK 22 the legacy external storage, where a download may go to any
 * public folder; Robolectric's request accepts only the standard ones.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        // The destination is the public directory for dirType with subPath appended, handed to
        // setDestinationUri so no check on dirType runs; the real request is returned so calls can
        // chain.
        return request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(dirType), subPath)));
    }
}
