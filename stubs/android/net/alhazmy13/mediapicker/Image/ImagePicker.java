/* Stand-in for MediaPicker, which no registry here serves: whatever answers the camera gives the paths. */
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class ImagePicker {
    public static final int IMAGE_PICKER_REQUEST_CODE = 42141;
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

    public enum Mode { CAMERA }

    public enum ComperesLevel { MEDIUM }

    public enum Extension { PNG }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder mode(Mode mode) { return this; }
        public Builder compressLevel(ComperesLevel level) { return this; }
        public Builder directory(String directory) { return this; }
        public Builder extension(Extension extension) { return this; }
        public Builder allowOnlineImages(boolean allowOnlineImages) { return this; }
        public Builder scale(int minWidth, int minHeight) { return this; }
        public Builder allowMultipleImages(boolean allowMultipleImages) { return this; }
        public Builder enableDebuggingMode(boolean debug) { return this; }

        /**
         * Opens the plain camera intent and ignores every builder option, unlike MediaPicker,
         * whose own picker screen applies them and returns the image paths.
         */
        public void build() {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), IMAGE_PICKER_REQUEST_CODE);
        }
    }
}
