/*
 * Receives UI requests from page script through the bridge and passes each one to the UI interface
 * given to the constructor, after Gson has turned its JSON text into a typed object. Each bridge
 * method builds a short RxJava chain. The chain emits msg.toString(), parses it into that method's
 * payload type, and delivers the result on the Android main thread to the matching
 * IUWorkerUIInterface method together with the CompletionHandler. On success this class leaves the
 * reply to that interface method. On any error in the chain it completes the handler itself with a
 * canned response from BaseModelConstants. Every subscription is collected in one
 * CompositeDisposable, which dispose() tears down.
 */
package com.syvanix.oa.features.jsbridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvelor.platform.dsbridge.bridge.JsUIApi;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.syvanix.oa.bean.AddScheduleMenu;
import com.syvanix.oa.bean.GenConversationAddMemberBean;
import com.syvanix.oa.bean.GenIMChatBean;
import com.syvanix.oa.bean.HTMLOpenEntity;
import com.syvanix.oa.bean.IMShareBean;
import com.syvanix.oa.bean.JsMenuBean;
import com.syvanix.oa.bean.JsRemoveStatusBarBean;
import com.syvanix.oa.bean.OpenScanEntity;
import com.syvanix.oa.bean.SetNavTitleBean;
import com.syvanix.oa.bean.SyncScheduleToLocalDataBean;
import com.syvanix.oa.bean.TongSQMenuBean;
import com.syvanix.oa.bean.TongSqBigImageBean;
import com.syvanix.oa.bean.TongSqChatBean;
import com.syvanix.oa.bean.TongSqDiscussInputBean;
import com.syvanix.oa.bean.TongSqToDetailBean;
import com.syvanix.oa.bean.UserLoginOutEntity;
import com.syvanix.oa.bean.WebNeedAppShowKeyboardBean;
import com.syvanix.oa.bean.WebSelectPeopleBean;
import com.syvanix.oa.bean.response.IMShareResponse;
import com.syvanix.oa.bean.response.OpenInBrowserResponse;
import com.syvanix.oa.bean.response.WeiChatResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsUWorkerUIApi extends JsUIApi {

    /**
     * The same object that is handed to the superclass, kept here with its IUWorkerUIInterface
     * type so this class can call that interface's methods.
     */
    private IUWorkerUIInterface iJsUIInterface;

    /**
     * Holds the Disposable from every bridge method's subscribe call, so a single dispose()
     * cancels all chains that are still pending.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * One Gson instance shared by every parse step. Depending on the method, those steps run on an
     * io thread or on the main thread, and a Gson instance can be used from several threads at
     * once.
     */
    private Gson gson;

    /**
     * The interface must not be null, because every success path calls it without a check. The
     * composite and the Gson instance are created once per bridge object.
     */
    public JsUWorkerUIApi(IUWorkerUIInterface iJsUIInterface) {
        // Because super gets the same interface, JsUIApi's own bridge methods and the ones added
        // here act on one object.
        super(iJsUIInterface);
        this.iJsUIInterface = iJsUIInterface;
        mCompositeDisposable = new CompositeDisposable();
        gson = new Gson();
    }


    /**
     * 发票申请中重新选择
     */
    @JavascriptInterface
    public void reselectInvoiceList(Object msg, final CompletionHandler<String> handler) {
        // createObservable parses msg as a BaseH5Request<UIRequestModel> and runs it through
        // BaseModelConstants.filterRequest. Only what that filter emits reaches the consumer
        // below, and any failure goes to getErrorConsumer.
        Disposable disposable = createObservable(msg).subscribe(new Consumer<BaseH5Request<UIRequestModel>>() {
            @Override
            public void accept(BaseH5Request<UIRequestModel> baseH5Request) {
                // Only the data part of the envelope is forwarded. This class completes the
                // handler only on error, so the success reply is up to the interface method.
                iJsUIInterface.reselectInvoiceList(baseH5Request.getData(), handler);
            }
        }, getErrorConsumer(handler));
        // Registering the Disposable lets dispose() stop this chain if it is called before the
        // parse and the callback have run.
        mCompositeDisposable.add(disposable);
    }


    /**
     * 发票申请中已提交页面通知app
     */
    @JavascriptInterface
    public void invoiveHasCommit(Object msg, final CompletionHandler<String> handler) {
        // Takes the same envelope-and-filter path as reselectInvoiceList and differs only in the
        // interface method that gets the data. This method and that one are the only ones that go
        // through filterRequest.
        Disposable disposable = createObservable(msg).subscribe(new Consumer<BaseH5Request<UIRequestModel>>() {
            @Override
            public void accept(BaseH5Request<UIRequestModel> baseH5Request) {
                iJsUIInterface.invoiveHasCommit(baseH5Request.getData(), handler);
            }
        }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void setNavigation(Object msg, final CompletionHandler<String> handler) {
        // Observable.just emits the text when the chain is subscribed. With subscribeOn(io) first,
        // that emission happens on an io thread, and the first observeOn moves it to the main
        // thread, so both the Gson parse in concatMap and the consumer run on the main thread.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<JsMenuBean>>() {
                    @Override
                    public io.reactivex.ObservableSource<JsMenuBean> apply(String s) throws Exception {
                        // For a plain class the TypeToken resolves to JsMenuBean itself. Malformed
                        // text makes Gson throw JsonSyntaxException, which is neither
                        // KeyErrorException nor VersionErrorException, so the handler gets
                        // generateUnknowRes().
                        JsMenuBean requestModel = gson.fromJson(s, new TypeToken<JsMenuBean>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsMenuBean>() {
                    @Override
                    public void accept(JsMenuBean menu) {
                        // The bean is passed on exactly as parsed, with no envelope to unwrap,
                        // unlike reselectInvoiceList, which forwards getData().
                        iJsUIInterface.setNavigation(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void zoomImageForWeb(Object msg, final CompletionHandler<String> handler) {
        // Parses the same JsMenuBean shape as setNavigation and differs only in which interface
        // method receives it.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<JsMenuBean>>() {
                    @Override
                    public io.reactivex.ObservableSource<JsMenuBean> apply(String s) throws Exception {
                        JsMenuBean requestModel = gson.fromJson(s, new TypeToken<JsMenuBean>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsMenuBean>() {
                    @Override
                    public void accept(JsMenuBean menu) {
                        iJsUIInterface.zoomImageForWeb(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void syncScheduleToLocal(Object msg, final CompletionHandler<String> handler) {
        // Reads a JSON array rather than a single object. If the text is a JSON object instead,
        // the parse fails and the handler gets the unknown response.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<List<SyncScheduleToLocalDataBean>>>() {
                    @Override
                    public io.reactivex.ObservableSource<List<SyncScheduleToLocalDataBean>> apply(String s) throws Exception {
                        // The anonymous TypeToken subclass records the full
                        // List<SyncScheduleToLocalDataBean> type, which erasure would otherwise
                        // lose. Without it, Gson would fill the list with generic maps instead of
                        // beans. For example, an array of three objects becomes a list of three
                        // beans.
                        List<SyncScheduleToLocalDataBean> requestModel = gson.fromJson(s, new TypeToken<List<SyncScheduleToLocalDataBean>>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SyncScheduleToLocalDataBean>>() {
                    @Override
                    public void accept(List<SyncScheduleToLocalDataBean> menu) {
                        // The whole list is handed over in one call, so an empty array arrives as
                        // an empty list and the interface method is still called.
                        iJsUIInterface.syncScheduleToLocal(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void syncAddSchedule(Object msg, final CompletionHandler<String> handler) {
        // Parses a single AddScheduleMenu, where syncScheduleToLocal parses a list. The threading
        // is the same, with both the parse and the delivery on the main thread.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<AddScheduleMenu>>() {
                    @Override
                    public io.reactivex.ObservableSource<AddScheduleMenu> apply(String s) throws Exception {
                        AddScheduleMenu requestModel = gson.fromJson(s, new TypeToken<AddScheduleMenu>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddScheduleMenu>() {
                    @Override
                    public void accept(AddScheduleMenu menu) {
                        iJsUIInterface.syncAddSchedule(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void setNavAndTabbar(Object msg, final CompletionHandler<String> handler) {
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<TongSQMenuBean>>() {
                    @Override
                    public io.reactivex.ObservableSource<TongSQMenuBean> apply(String s) throws Exception {
                        // A field missing from the JSON is simply not set by Gson, and JSON fields
                        // the bean does not declare are ignored, so a partial message still yields
                        // a bean rather than an error.
                        TongSQMenuBean requestModel = gson.fromJson(s, new TypeToken<TongSQMenuBean>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TongSQMenuBean>() {
                    @Override
                    public void accept(TongSQMenuBean menu) {
                        // The handler passed on is the very one the script's call supplied, so
                        // whatever the interface method completes goes back to that call.
                        iJsUIInterface.setNavAndTabbar(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void jumpToPersonalDetails(Object msg, final CompletionHandler<String> handler) {
        // This payload does not pass through filterRequest, so any failure in its parse step ends
        // as the generic unknown response.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<TongSqToDetailBean>>() {
                    @Override
                    public io.reactivex.ObservableSource<TongSqToDetailBean> apply(String s) throws Exception {
                        TongSqToDetailBean requestModel = gson.fromJson(s, new TypeToken<TongSqToDetailBean>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TongSqToDetailBean>() {
                    @Override
                    public void accept(TongSqToDetailBean menu) {
                        iJsUIInterface.jumpToPersonalDetails(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void initiateIMChat(Object msg, final CompletionHandler<String> handler) {
        // Since the upstream emits exactly one string, concatMap acts as a plain map here, and
        // either one bean or one error comes out.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<TongSqChatBean>>() {
                    @Override
                    public io.reactivex.ObservableSource<TongSqChatBean> apply(String s) throws Exception {
                        TongSqChatBean requestModel = gson.fromJson(s, new TypeToken<TongSqChatBean>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TongSqChatBean>() {
                    @Override
                    public void accept(TongSqChatBean menu) {
                        iJsUIInterface.initiateIMChat(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }


    @JavascriptInterface
    public void genIMChat(Object msg, final CompletionHandler<String> handler) {
        // Uses GenIMChatBean where initiateIMChat uses TongSqChatBean, and the flow is otherwise
        // the same.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<GenIMChatBean>>() {
                    @Override
                    public io.reactivex.ObservableSource<GenIMChatBean> apply(String s) throws Exception {
                        GenIMChatBean requestModel = gson.fromJson(s, new TypeToken<GenIMChatBean>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GenIMChatBean>() {
                    @Override
                    public void accept(GenIMChatBean menu) {
                        iJsUIInterface.genIMChat(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    /**
     * Replaces the JsUIApi version. The message is read as a bare UIRequestModel, with no
     * BaseH5Request envelope and no filterRequest step, and goes to this class's interface.
     */
    @Override
    @JavascriptInterface
    public void closeWebview(Object msg, final CompletionHandler<String> handler) {
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<UIRequestModel>>() {
                    @Override
                    public io.reactivex.ObservableSource<UIRequestModel> apply(String s) throws Exception {
                        UIRequestModel requestModel = gson.fromJson(s, new TypeToken<UIRequestModel>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UIRequestModel>() {
                    @Override
                    public void accept(UIRequestModel menu) {
                        iJsUIInterface.closeWebview(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void setNavTittle(Object msg, final CompletionHandler<String> handler) {
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<SetNavTitleBean>>() {
                    @Override
                    public io.reactivex.ObservableSource<SetNavTitleBean> apply(String s) throws Exception {
                        SetNavTitleBean requestModel = gson.fromJson(s, new TypeToken<SetNavTitleBean>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SetNavTitleBean>() {
                    @Override
                    public void accept(SetNavTitleBean menu) {
                        iJsUIInterface.setNavTittle(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void genConversationAddMember(Object msg, final CompletionHandler<String> handler) {
        // Parses a GenConversationAddMemberBean and forwards it unchanged, with the main-thread
        // parse used by most methods in this class.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<GenConversationAddMemberBean>>() {
                    @Override
                    public io.reactivex.ObservableSource<GenConversationAddMemberBean> apply(String s) throws Exception {
                        GenConversationAddMemberBean requestModel = gson.fromJson(s, new TypeToken<GenConversationAddMemberBean>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GenConversationAddMemberBean>() {
                    @Override
                    public void accept(GenConversationAddMemberBean menu) {
                        iJsUIInterface.genConversationAddMember(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void tqsShowBigImage(Object msg, final CompletionHandler<String> handler) {
        // If Gson returns null, for example for the JSON literal null, Observable.just throws a
        // NullPointerException inside concatMap. That becomes an error, and the handler gets the
        // unknown response.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<TongSqBigImageBean>>() {
                    @Override
                    public io.reactivex.ObservableSource<TongSqBigImageBean> apply(String s) throws Exception {
                        TongSqBigImageBean requestModel = gson.fromJson(s, new TypeToken<TongSqBigImageBean>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TongSqBigImageBean>() {
                    @Override
                    public void accept(TongSqBigImageBean menu) {
                        iJsUIInterface.tqsShowBigImage(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void tqsShowDiscussInput(Object msg, final CompletionHandler<String> handler) {
        // Forwards a TongSqDiscussInputBean to the interface on the main thread. A parse failure
        // completes the handler with the unknown response.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<TongSqDiscussInputBean>>() {
                    @Override
                    public io.reactivex.ObservableSource<TongSqDiscussInputBean> apply(String s) throws Exception {
                        TongSqDiscussInputBean requestModel = gson.fromJson(s, new TypeToken<TongSqDiscussInputBean>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TongSqDiscussInputBean>() {
                    @Override
                    public void accept(TongSqDiscussInputBean menu) {
                        iJsUIInterface.tqsShowDiscussInput(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void vChatShare(Object msg, final CompletionHandler<String> handler) {
        // The payload class is read from the script's request text here, just like the bean types
        // elsewhere in this class.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<WeiChatResponse>>() {
                    @Override
                    public io.reactivex.ObservableSource<WeiChatResponse> apply(String s) throws Exception {
                        WeiChatResponse requestModel = gson.fromJson(s, new TypeToken<WeiChatResponse>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WeiChatResponse>() {
                    @Override
                    public void accept(WeiChatResponse response) {
                        iJsUIInterface.vChatShare(response, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    /**
     * Disposes every chain registered so far, so pending parses and callbacks are dropped and
     * those handlers get no reply from this class. The composite is never replaced, and in RxJava
     * 2 a disposed CompositeDisposable also disposes anything added later. Bridge calls made after
     * this are therefore cancelled as soon as they subscribe.
     */
    public void dispose() {
        mCompositeDisposable.dispose();
    }


    @JavascriptInterface
    public void webSelectPeople(Object msg, final CompletionHandler<String> handler) {
        // Unlike the methods above, this chain has no scheduler call before concatMap.
        // subscribeOn(io) therefore runs both the emission and the Gson parse on an io thread, and
        // only the consumer is moved to the main thread.
        Disposable disposable = Observable.just(msg.toString())
                .concatMap(new Function<String, io.reactivex.ObservableSource<WebSelectPeopleBean>>() {
                    @Override
                    public io.reactivex.ObservableSource<WebSelectPeopleBean> apply(String s) throws Exception {
                        WebSelectPeopleBean requestModel = gson.fromJson(s, new TypeToken<WebSelectPeopleBean>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WebSelectPeopleBean>() {
                    @Override
                    public void accept(WebSelectPeopleBean menu) {
                        iJsUIInterface.webSelectPeople(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void webNeedAppShowKeyBoard(Object msg, final CompletionHandler<String> handler) {
        // Parses on an io thread like webSelectPeople and calls the interface on the main thread.
        Disposable disposable = Observable.just(msg.toString())
                .concatMap(new Function<String, io.reactivex.ObservableSource<WebNeedAppShowKeyboardBean>>() {
                    @Override
                    public io.reactivex.ObservableSource<WebNeedAppShowKeyboardBean> apply(String s) throws Exception {
                        WebNeedAppShowKeyboardBean requestModel = gson.fromJson(s, new TypeToken<WebNeedAppShowKeyboardBean>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WebNeedAppShowKeyboardBean>() {
                    @Override
                    public void accept(WebNeedAppShowKeyboardBean menu) {
                        iJsUIInterface.webNeedAppShowKeyBoard(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    /**
     * Exposed to script under this exact mixed-case name. Its parse runs on an io thread, and the
     * call into the interface runs on the main thread.
     */
    @JavascriptInterface
    public void HTMLOpenNewWebVC(Object msg, final CompletionHandler<String> handler) {
        Disposable disposable = Observable.just(msg.toString())
                .concatMap(new Function<String, io.reactivex.ObservableSource<HTMLOpenEntity>>() {
                    @Override
                    public io.reactivex.ObservableSource<HTMLOpenEntity> apply(String s) throws Exception {
                        HTMLOpenEntity requestModel = gson.fromJson(s, new TypeToken<HTMLOpenEntity>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HTMLOpenEntity>() {
                    @Override
                    public void accept(HTMLOpenEntity menu) {
                        iJsUIInterface.HTMLOpenNewWebVC(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    /**
     * Replies through a CompletionHandler<JSONObject> rather than a String one. getErrorConsumer
     * is typed for String handlers, so the error path is written inline below.
     */
    @JavascriptInterface
    public void openScanViewController(Object msg, final CompletionHandler<JSONObject> handler) {
        Disposable disposable = Observable.just(msg.toString())
                .concatMap(new Function<String, io.reactivex.ObservableSource<OpenScanEntity>>() {
                    @Override
                    public io.reactivex.ObservableSource<OpenScanEntity> apply(String s) throws Exception {
                        OpenScanEntity requestModel = gson.fromJson(s, new TypeToken<OpenScanEntity>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OpenScanEntity>() {
                    @Override
                    public void accept(OpenScanEntity menu) {
                        iJsUIInterface.openScanViewController(menu, handler);
                    }
                }, new Consumer<Throwable>() {
                    // Every error gets the unknown response here. KeyErrorException and
                    // VersionErrorException are not told apart as they are in getErrorConsumer.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        try {
                            // The canned string from generateUnknowRes is parsed into a
                            // JSONObject. If that text is not a valid JSON object, the catch
                            // branch still completes the handler with an empty object, so the
                            // script call gets a reply on every error.
                            handler.complete(new JSONObject(BaseModelConstants.generateUnknowRes()));
                        } catch (JSONException e) {
                            handler.complete(new JSONObject());
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void userHasLoginOut(Object msg, final CompletionHandler<String> handler) {
        // Parses on an io thread like webSelectPeople, then calls the interface on the main
        // thread. The script does not wait on anything else before the bean is handed over.
        Disposable disposable = Observable.just(msg.toString())
                .concatMap(new Function<String, io.reactivex.ObservableSource<UserLoginOutEntity>>() {
                    @Override
                    public io.reactivex.ObservableSource<UserLoginOutEntity> apply(String s) throws Exception {
                        UserLoginOutEntity requestModel = gson.fromJson(s, new TypeToken<UserLoginOutEntity>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserLoginOutEntity>() {
                    @Override
                    public void accept(UserLoginOutEntity menu) {
                        iJsUIInterface.userHasLoginOut(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    /**
     * 考勤分享
     */
    @JavascriptInterface
    public void shareAttendanceSummary(Object msg, final CompletionHandler<String> handler) {
        // Parses the message as an IMShareResponse and forwards it whole. By contrast, share reads
        // an IMShareBean wrapped in BaseH5Request.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<IMShareResponse>>() {
                    @Override
                    public io.reactivex.ObservableSource<IMShareResponse> apply(String s) throws Exception {
                        IMShareResponse requestModel = gson.fromJson(s, new TypeToken<IMShareResponse>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IMShareResponse>() {
                    @Override
                    public void accept(IMShareResponse menu) {
                        iJsUIInterface.shareAttendanceSummary(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    /**
     * Replaces JsUIApi's openInBrowser, so the call reaches this class's interface with an
     * OpenInBrowserResponse parsed from the message.
     */
    @Override
    @JavascriptInterface
    public void openInBrowser(Object msg, final CompletionHandler<String> handler) {
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<OpenInBrowserResponse>>() {
                    @Override
                    public io.reactivex.ObservableSource<OpenInBrowserResponse> apply(String s) throws Exception {
                        OpenInBrowserResponse requestModel = gson.fromJson(s, new TypeToken<OpenInBrowserResponse>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OpenInBrowserResponse>() {
                    @Override
                    public void accept(OpenInBrowserResponse openInBrowserResponse) {
                        iJsUIInterface.openInBrowser(openInBrowserResponse, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void setNavigationRightButton(Object msg, final CompletionHandler<String> handler) {
        // The third method that reads JsMenuBean, after setNavigation and zoomImageForWeb, so a
        // change to that bean's fields affects all three.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<JsMenuBean>>() {
                    @Override
                    public io.reactivex.ObservableSource<JsMenuBean> apply(String s) throws Exception {
                        JsMenuBean requestModel = gson.fromJson(s, new TypeToken<JsMenuBean>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsMenuBean>() {
                    @Override
                    public void accept(JsMenuBean menu) {
                        iJsUIInterface.setNavigationRightButton(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void removeStatusBar(Object msg, final CompletionHandler<String> handler) {
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<BaseH5Request<JsRemoveStatusBarBean>>>() {
                    @Override
                    public io.reactivex.ObservableSource<BaseH5Request<JsRemoveStatusBarBean>> apply(String s) throws Exception {
                        // Parses the BaseH5Request envelope but does not run filterRequest as
                        // createObservable does. The whole envelope, not getData(), is passed to
                        // the interface.
                        BaseH5Request<JsRemoveStatusBarBean> requestModel = gson.fromJson(s, new TypeToken<BaseH5Request<JsRemoveStatusBarBean>>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseH5Request<JsRemoveStatusBarBean>>() {
                    @Override
                    public void accept(BaseH5Request<JsRemoveStatusBarBean> baseH5Request) {
                        iJsUIInterface.removeStatusBar(baseH5Request, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void playVideo(Object msg, final CompletionHandler<String> handler) {
        // Reads a bare UIRequestModel, as closeWebview does, and forwards it on the main thread.
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<UIRequestModel>>() {
                    @Override
                    public io.reactivex.ObservableSource<UIRequestModel> apply(String s) throws Exception {
                        UIRequestModel requestModel = gson.fromJson(s, new TypeToken<UIRequestModel>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UIRequestModel>() {
                    @Override
                    public void accept(UIRequestModel menu) {
                        iJsUIInterface.playVideo(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void share(Object msg, final CompletionHandler<String> handler) {
        Disposable disposable = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<BaseH5Request<IMShareBean>>>() {
                    @Override
                    public io.reactivex.ObservableSource<BaseH5Request<IMShareBean>> apply(String s) throws Exception {
                        // The TypeToken keeps IMShareBean as the envelope's type argument, so Gson
                        // builds IMShareBean data instead of a generic map. The envelope is then
                        // forwarded whole, as in removeStatusBar.
                        BaseH5Request<IMShareBean> requestModel = gson.fromJson(s, new TypeToken<BaseH5Request<IMShareBean>>() {
                        }.getType());
                        return Observable.just(requestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseH5Request<IMShareBean>>() {
                    @Override
                    public void accept(BaseH5Request<IMShareBean> menu) {
                        iJsUIInterface.share(menu, handler);
                    }
                }, getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    /**
     * Builds the parse-and-filter source used by reselectInvoiceList and invoiveHasCommit.
     * msg.toString() is evaluated when this method is called, and the parse runs when the returned
     * Observable is subscribed.
     */
    private Observable<BaseH5Request<UIRequestModel>> createObservable(Object msg) {
        return Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, io.reactivex.ObservableSource<BaseH5Request<UIRequestModel>>>() {
                    @Override
                    public io.reactivex.ObservableSource<BaseH5Request<UIRequestModel>> apply(String s) throws Exception {
                        BaseH5Request<UIRequestModel> requestModel = gson.fromJson(s, new TypeToken<BaseH5Request<UIRequestModel>>() {
                        }.getType());
                        // Returns the source that BaseModelConstants.filterRequest builds instead
                        // of wrapping the envelope directly, so that filter decides what the
                        // subscriber receives. A KeyErrorException or VersionErrorException coming
                        // out of it is mapped by getErrorConsumer to its own response.
                        return BaseModelConstants.filterRequest(requestModel);
                    }
                });
    }

    /**
     * Returns a raw Consumer so it fits subscribe's error parameter for any stream type. Each call
     * makes a new consumer bound to one handler, so errors from one bridge call never reply to
     * another.
     */
    private Consumer getErrorConsumer(final CompletionHandler<String> handler) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Picks one canned reply per error type. For example, a KeyErrorException yields
                // the unauthorized response, while a JsonSyntaxException from a malformed message
                // matches neither check and falls through.
                if (throwable instanceof KeyErrorException) {
                    handler.complete(BaseModelConstants.generateunauthorizedRes());
                } else if (throwable instanceof VersionErrorException) {
                    handler.complete(BaseModelConstants.generateVersionRes());
                } else {
                    // Every other error ends here, including a NullPointerException from
                    // Observable.just when the parsed value is null.
                    handler.complete(BaseModelConstants.generateUnknowRes());
                }
            }
        };
    }

}
