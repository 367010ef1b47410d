/*
 * Backs the card edit screen: loading an existing card, uploading a cropped image, saving a new or
 * edited card, and recognising a card from an image. uploadImage reads mCroppedFile from the
 * activity. On a "200" response it stores the returned string in the activity's mPicUrl and calls
 * the activity's addVcard, so saving follows the upload. postAccessToken and postVCardDetail form
 * a two-step chain: the first response's token is written to the activity's ACCESS_TOKEN field,
 * and the second call reads it back from there. A successful add or edit posts an InformBean on
 * EventBus, sets RESULT_OK and finishes the activity.
 */
package com.syvanix.oa.features.businesscard.presenter;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.observer.UploadObserver;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.util.RxLifecycleUtil;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.AccessTokenBean;
import com.syvanix.oa.bean.InformBean;
import com.syvanix.oa.bean.VCardBean;
import com.syvanix.oa.bean.VCardResultBean;
import com.syvanix.oa.features.businesscard.VCardEditActivity;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class EditPresenter extends XPresent<VCardEditActivity> {


    /**
     * Loads an existing card by id so its fields can be shown in the edit form through loadDetail.
     * The dialog is closed in onComplete.
     */
    public void getVCardDetail(String id) {
        getV().showLoading("加载中...");
        getV().sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .getVCardDetail(id), new AuthObserver<BaseResponse<VCardBean>>() {
            @Override
            public void onResult(BaseResponse<VCardBean> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    getV().loadDetail(response.getData());
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }
        });
    }

    public void uploadImage() {
        getV().showLoading("上传文件...");
        // The activity's mCroppedFile must be set before this is called. Its name is sent twice:
        // here as a plain text field "fileName", and below as the filename of the "picture" part.
        MultipartBody.Part fileName = MultipartBody.Part.createFormData("fileName", getV().mCroppedFile.getName());
        // The "picture" part carries the file contents under the multipart/form-data media type.
        MultipartBody.Part picture = MultipartBody.Part.createFormData("picture", getV().mCroppedFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), getV().mCroppedFile));
        // The request goes through uploadRequest with an UploadObserver instead of sendRequest, so
        // onProgress callbacks arrive. bindUntilDestroy ties the request to the activity's destroy
        // event.
        DevRing.httpManager().uploadRequest(DevRing.httpManager().getService(ApiService.class)
                        .uploadImage(fileName, picture),
                new UploadObserver<BaseResponse<String>>() {
                    @Override
                    public void onResult(BaseResponse<String> response) {
                        // On "200", the response data string is stored in the activity's mPicUrl
                        // first, and only then does the activity's addVcard run.
                        if (response.getCode().equals("200")) {
                            getV().mPicUrl = response.getData();
                            getV().dismissLoading();
                            getV().addVcard();
                        }
                        // This runs for every response, so a non-200 result also closes the
                        // dialog.
                        getV().dismissLoading();
                    }

                    @Override
                    public void onError(long errorCode, HttpThrowable httpThrowable) {
                        getV().dismissLoading();
                    }

                    @Override
                    public void onProgress(ProgressInfo progressInfo) {
                        // The loading text is replaced on each progress tick. For example, a
                        // percent of 42 shows "42%".
                        getV().showLoading(progressInfo.getPercent() + "%");
                    }
                }, RxLifecycleUtil.bindUntilDestroy(getV()));
    }

    /**
     * The field map is built by the activity and sent as given.
     */
    public void addVcard(Map<String, String> requestMap) {
        getV().showLoading("保存...");
        getV().sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .addVCard(requestMap), new AuthObserver<BaseResponse<String>>() {
            @Override
            public void onResult(BaseResponse<String> response) {
                super.onResult(response);
                // The server message is toasted for every result, before the success check.
                ToastUtils.showShort(response.getMessage());
                // The event is posted and the result set before finish, so the calling screen
                // receives RESULT_OK when this activity closes.
                if (response.getCode().equals("200")) {
                    EventBus.getDefault().post(new InformBean());
                    getV().setResult(Activity.RESULT_OK);
                    getV().finish();
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }
        });
    }

    /**
     * Same flow as addVcard but against the editVCard endpoint. Here setResult comes before the
     * EventBus post, and both still precede finish.
     */
    public void editVcard(Map<String, String> requestMap) {
        getV().showLoading("保存...");
        getV().sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .editVCard(requestMap), new AuthObserver<BaseResponse<String>>() {
            @Override
            public void onResult(BaseResponse<String> response) {
                super.onResult(response);
                ToastUtils.showShort(response.getMessage());
                if (response.getCode().equals("200")) {
                    getV().setResult(Activity.RESULT_OK);
                    EventBus.getDefault().post(new InformBean());
                    getV().finish();
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }
        });
    }

    // Fetches a token for the card recognition service, then submits the image
    public void postAccessToken(String imageFile) {
        getV().showLoading("正在识别");
        getV().sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .postAccessToken("client_credentials", "YOUR_API_KEY", "YOUR_SECRET_KEY"), new AuthObserver<AccessTokenBean>() {

            @Override
            public void onResult(AccessTokenBean bean) {
                super.onResult(bean);
                // The token is stored on the activity because postVCardDetail reads it from
                // ACCESS_TOKEN rather than taking it as a parameter. It must therefore be written
                // before that call.
                getV().ACCESS_TOKEN = bean.getAccessToken();
                postVCardDetail(imageFile);
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // If the token request fails, the chain stops here, so the dialog is dismissed in
                // this handler. onComplete adds nothing.
                getV().dismissLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * Private second step, called only from postAccessToken after ACCESS_TOKEN has been set.
     * imageFile is sent as given, together with that token.
     */
    private void postVCardDetail(String imageFile) {
        getV().showLoading("");
        getV().sendRequest(DevRing.httpManager()
                .getService(ApiService.class)
                .recVCardDetail(getV().ACCESS_TOKEN, imageFile), new AuthObserver<VCardResultBean>() {
            @Override
            public void onResult(VCardResultBean bean) {
                super.onResult(bean);
                // The recognition result is handed over whole. It has no response code, so no
                // success check applies.
                getV().loadDetail(bean);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }
        });
    }

}
