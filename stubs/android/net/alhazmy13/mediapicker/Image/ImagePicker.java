/*
 * Stand-in for the MediaPicker library, which no registry here serves; the camera is a device, so
 * whatever answers the capture request (under Robolectric, the run) gives the saved images' paths.
 */
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class ImagePicker {
    public static final int IMAGE_PICKER_REQUEST_CODE = 42141;
    /** The result's extra: the list of the saved images' paths. */
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

    public enum Mode {
        CAMERA
    }

    public enum ComperesLevel {
        MEDIUM
    }

    public enum Extension {
        PNG(".png");

        private final String value;

        Extension(String value) {
            this.value = value;
        }
    }

    /**
     * Starts the camera capture for a result. Only the directory and extension are handed on: the
     * other settings are the picker's own work, which the stand-in leaves to whatever answers.
     */
    public static class Builder {
        private final Activity activity;
        private String directory;
        private Extension extension = Extension.PNG;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder mode(Mode mode) {
            return this;
        }

        public Builder compressLevel(ComperesLevel level) {
            return this;
        }

        public Builder directory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder extension(Extension extension) {
            this.extension = extension;
            return this;
        }

        public Builder allowOnlineImages(boolean allowOnlineImages) {
            return this;
        }

        public Builder scale(int minWidth, int minHeight) {
            return this;
        }

        public Builder allowMultipleImages(boolean allowMultipleImages) {
            return this;
        }

        public Builder enableDebuggingMode(boolean debug) {
            return this;
        }

        public void build() {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra("directory", directory)
                    .putExtra("extension", extension.value);
            activity.startActivityForResult(capture, IMAGE_PICKER_REQUEST_CODE);
        }
    }
}
