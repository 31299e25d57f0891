/*
 * Uploads one file with extra form fields through BaseAPIUtil and reports progress to a
 * CountingRequestBody.Listener, for a presenter passed to the base model.
 */
package com.pellerel.xframe.upload;

import com.pellerel.xframe.mvp.model.BaseModel;
import com.pellerel.xframe.mvp.model.api.BaseAPIUtil;
import com.pellerel.xframe.mvp.model.api.CountingRequestBody;
import com.pellerel.xframe.mvp.presenter.IBasePresenter;

import java.io.File;
import java.util.HashMap;

public class UploadModel extends BaseModel {

    /**
     * All address and token getters return null and the logging hook is empty, so the caller's url
     * is the only address this model supplies.
     */
    BaseAPIUtil mBaseAPIUtil = new BaseAPIUtil() {
        @Override
        protected String getBaseTokenUrl() {
            return null;
        }

        @Override
        protected String getBaseUpLoadUrl() {
            return null;
        }

        @Override
        protected String getBaseUrl() {
            return null;
        }

        @Override
        protected String getToken() {
            return null;
        }

        @Override
        protected void setLoggingInterceptor(String tag) {

        }
    };

    public UploadModel(IBasePresenter presenter) {
        super(presenter);
    }

    public void uploadFile(String url, File mFile, String extendName, HashMap<String, String> mMap, CountingRequestBody.Listener listener) {
        // Always uploads as UPLOAD_TYPE.FILE; extendName and mMap pass through unchanged.
        mBaseAPIUtil.uploadFile(BaseAPIUtil.UPLOAD_TYPE.FILE, url, mFile, extendName, mMap, listener);
    }
}
