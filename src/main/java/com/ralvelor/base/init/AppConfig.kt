/*
 * Configures the app's networking, cache, image and event-bus layers through DevRing during
 * startup, and exposes helpers that keep request headers and domains current afterwards. init
 * builds one OkHttp client that carries persistent cookies, a header interceptor and a socket
 * factory using the system's default certificate checks, and gives it to both Retrofit and
 * RetrofitUrlManager. The header map it installs is captured once, so token and auth changes must
 * be pushed back through refreshToken and refreshAuth. init must run before any request, since
 * DevRing.create() comes only after every configure step.
 */
package com.ralvelor.base.init

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.DeviceUtils
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.ljy.devring.DevRing
import com.ljy.devring.http.support.interceptor.HttpHeaderInterceptor
import com.ralvelor.base.data.AppData
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

/**
 * Singleton that holds the header key names used both in init's header map and by the refresh
 * helpers.
 */
object AppConfig {
    /**
     * http header key Token
     **/
    val KEY_TOKEN = "X-token"

    /**
     * http header key Authorization
     **/
    val KEY_AUTHORIZATION = "Authorization"

    /**
     * http header key login_username (账号登录名)
     **/
    val KEY_USERNAME = "username"

    /**
     * http header key platform
     **/
    val KEY_PLATEFORM = "platform"

    /**
     * http header key osVersion (系统版本 Android19, Windows32)
     **/
    val KEY_OS_VERSION = "osVersion"

    /**
     * http header key devId (手机id)
     **/
    val KEY_DEV_ID = "devId"

    /**
     * http header key deviceModel (手机平台 HUAWEI+OneMore)
     **/
    val KEY_DEV_MODEL = "deviceModel"

    /**
     * http header key appVer (APP版本）
     **/
    val KEY_APP_VERSION = "appVersion"

    /**
     * http header key versionCode (APP构建版本)
     **/
    val KEY_VERSION_CODE = "versionCode"

    /**
     * http header key "AppKey"
     **/
    val KEY_APP_KEY = "AppKey"

    /**
     * http header key "AppSecret"
     **/
    val KEY_APP_SECRET = "AppSecret"

    /**
     * Takes host as the base URL for Retrofit and as RetrofitUrlManager's global domain, so both
     * resolve relative paths against the same root.
     */
    @Throws(Exception::class)
    fun init(application: Application, host: String) {
        val context: Context = application
        DevRing.init(application)
        DevRing.configureCache().apply {
            setDiskCacheFolder(AppData.getSysCacheFile(context))  //缓存目录，没有设置则用默认的目录
            setDiskCacheMaxCount(1000) //磁盘缓存数量（单位：个）
            // 1024 * 1024 * 1000 = 1,048,576,000 bytes, which still fits in an Int.
            setDiskCacheMaxSize(1024 * 1024 * 1000)   //磁盘缓存总大小（单位：byte，即 1MB=1024*1024byte）
        }
        //配置okHttp
        val httpConfigInfo = DevRing.configureHttp()
        httpConfigInfo.apply {
            setBaseUrl(host)                        //服务器根域名
            setIsUseCache(false)                    //使用缓存策略
            setIsUseLog(true)                       //打印网络请求日志
            setIsUseRetryWhenError(false)           //发生错误时是否重连
            setConnectTimeout(30)                   //timeout
            setMaxRetryCount(3)                     //重试次数
            setTimeRetryDelay((3))              //重试时间间隔
            // Token and Authorization values are read from AppData at this moment; later changes
            // reach the map only through refreshToken or refreshAuth.
            setMapHeader(
                mapOf(
                    KEY_PLATEFORM to "1",   //平台
                    KEY_OS_VERSION to android.os.Build.VERSION.RELEASE, // 系统版本 Android19, Windows32
                    KEY_DEV_ID to DeviceUtils.getAndroidID(), // 手机id
                    KEY_DEV_MODEL to android.os.Build.BRAND + android.os.Build.MODEL, //手机平台 HUAWEI+OneMore
                    KEY_APP_VERSION to "2.1.0", //APP版本
                    KEY_VERSION_CODE to "200922", //APP构建版本
                    KEY_TOKEN to AppData.getToken(),    //Token
                    KEY_AUTHORIZATION to AppData.getAuth(),      // auth
                    KEY_USERNAME to "admin",
                    KEY_APP_KEY to "YOUR_APP_KEY",
                    KEY_APP_SECRET to "YOUR_APP_SECRET"
                )
            )
            setCacheFolder(AppData.getHttpCacheFile(context)) //缓存目录，没有设置则用默认的目录
            // 1024 * 1024 * 50 = 52,428,800 bytes.
            setCacheSize(1024 * 1024 * 50) //设置缓存大小（单位：b，即 1m=1024*1024b）
            // With a network, cached responses get no lifetime; without one they are kept for 60 *
            // 60 * 24 * 180 = 15,552,000 seconds, which is 180 days.
            setCacheTimeWithNet(0)
            setCacheTimeWithoutNet(60 * 60 * 24 * 180)
        }

        // 使用持久化Cookie自动登录
        val okCookie = PersistentCookieJar(
            SetCookieCache(),
            SharedPrefsCookiePersistor(context)
        )
        //header拦截器
        val headerInterceptor = HttpHeaderInterceptor()
        // The client built here keeps the 30-second connect timeout set above, adds a 60-second
        // read timeout, and shares its cookie jar with the URL manager below.
        httpConfigInfo.getRetrofitBuilder().client(
            httpConfigInfo.getOkHttpClientBuilder()
                .readTimeout(60L, TimeUnit.SECONDS) //设置读超时
                .sslSocketFactory(getSSLSocketFactory()) //支持HTTPS
                .cookieJar(okCookie)
                .addInterceptor(headerInterceptor)
                .build()
        )
            .baseUrl(host)
            .build()
        // Attaches RetrofitUrlManager to the same OkHttp builder, so domain switching applies to
        // the client configured above.
        RetrofitUrlManager.getInstance()
            .with(httpConfigInfo.getOkHttpClientBuilder())
            .cookieJar(okCookie)
            .build()
        RetrofitUrlManager.getInstance().setGlobalDomain(host)


        //配置Image框架 DevRing-Image
        DevRing.configureImage().apply {
            setIsUseOkhttp(true)
            setIsShowTransition(true)
            setIsDiskCacheExternal(true)
            // 1024 * 1024 * 20 = 20,971,520 bytes.
            setDiskCacheSize(1024 * 1024 * 20)
            setDiskCacheFile(AppData.getImageCacheFile(context))
        }
        //配置Bus框架 DevRing-Bus
        DevRing.configureBus()

        //配置 DevRing
        DevRing.configureOther().setIsShowRingLog(true)
        //创建 DevRing
        DevRing.create()
    }

    @Throws(Exception::class)
    fun getSSLSocketFactory(): SSLSocketFactory {
        // 使用系统默认的证书校验
        val sc = SSLContext.getInstance("TLS")
        // Null key and trust managers make the TLS context use the platform defaults, so server
        // certificates are checked against the system trust store.
        sc.init(null, null, SecureRandom())
        return sc.socketFactory
    }

    /**
     * Token发生改变 修改Header中的Token
     */
    fun refreshToken() {
        // Reads the current token from AppData and stores it under KEY_TOKEN in DevRing's http
        // header map, replacing the value captured at init.
        DevRing.configureHttp().mapHeader.put(KEY_TOKEN, AppData.getToken())
    }

    /**
     * Auth发生改变 修改Header中的auth
     */
    fun refreshAuth() {

        // Same as refreshToken, but for the Authorization header, read fresh from AppData.
        DevRing.configureHttp().mapHeader.put(KEY_AUTHORIZATION, AppData.getAuth())
    }

    /**
     * Registers an extra domain under name with RetrofitUrlManager, alongside the global domain
     * set in init.
     */
    fun addDomain(name: String, domain: String) {
        RetrofitUrlManager.getInstance()
            .putDomain(name, domain)
    }

}
