/*
 * Fragment version of the photo picker. selectImage starts the gallery pick using
 * UpphotobaseActivity's intent and request code. onActivityResult resolves the result with the
 * same pickedPath helper. It stores the path and calls loadPhoto only when a path was found, and
 * only the latest pick is kept.
 */
package com.dalvirex.base;

import android.content.Intent;

/** 可选一张图片的 Fragment：selectImage() 选图，选好后 getMphotofilePath() 有值并调用 loadPhoto()。 */
public abstract class UpphotoBaseFragment extends BaseFragment {
    private String mphotofilePath;

    public void selectImage() {
        startActivityForResult(UpphotobaseActivity.pickIntent(), UpphotobaseActivity.REQUEST_PICK);
    }

    public String getMphotofilePath() {
        return mphotofilePath;
    }

    public abstract void loadPhoto();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = UpphotobaseActivity.pickedPath(getActivity(), requestCode, resultCode, data);
        // A cancelled pick or another request code gives null, which keeps the previous path and
        // skips loadPhoto.
        if (path != null) {
            mphotofilePath = path;
            loadPhoto();
        }
    }
}
