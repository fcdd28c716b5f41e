/*
 * Receives the stages of ImageSaver.saveBitmapToGallery, each posted through its Handler.
 */
package app.imagesave;

public interface SaveCallback {
    void onSaveStarted();

    void onSaveSucceeded();

    void onSaveFailed();
}
