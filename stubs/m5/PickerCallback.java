// Stand-in for the photo picker library's result callback (EasyPhotos, which no registry serves):
// the token of a pick that ImagePicker.cancel ends.
package m5;

public interface PickerCallback {
}
