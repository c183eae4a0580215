/*
 * Builds the upload JSON from one file in a single static call, reading the whole file into memory
 * before encoding, so memory use grows with file size.
 */
package com.draderel.commonmodule.communication.bean;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Body of "Settings/UpLoad": {"filename": name of the file, "image": Base64 of its bytes}.
 */
public class UploadBean {

    /** Null when the file is missing or unreadable. */
    public static String imageToString(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        try {
            JsonObject object = new JsonObject();
            object.addProperty("filename", file.getName());
            // NO_WRAP keeps the Base64 text free of line breaks inside the JSON value.
            object.addProperty("image", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
            return object.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
