// Stand-in for the image-chooser library's com.kbeanie.imagechooser.api.ChosenImage: the chosen image's path.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private String mFilePathOriginal;

    public String getFilePathOriginal() {
        return mFilePathOriginal;
    }

    public void setFilePathOriginal(String filePathOriginal) {
        mFilePathOriginal = filePathOriginal;
    }
}
