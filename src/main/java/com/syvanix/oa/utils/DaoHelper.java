/*
 * Process-wide holder of the greenDAO database: init opens a writable database named "mydb" and
 * builds the DaoMaster, and getSession lazily creates one shared DaoSession from it. Both are
 * synchronized, init runs its body only once, and getSession returns null until init has run.
 */
package com.syvanix.oa.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syvanix.oa.greendao.DaoMaster;
import com.syvanix.oa.greendao.DaoSession;

public class DaoHelper {
    private static DaoHelper daoHelper;
    private Context context;
    private DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static SQLiteDatabase db;
    private DaoMaster.DevOpenHelper openHelper;

    private DaoHelper(Context context) {
        this.context = context;
    }

    /**
     * 生成daoHelper对象，创建SQLiteOpenHelper实例，并完成daoMaster的初始化
     */
    public synchronized static void init(Context context) {
        if (daoHelper == null) {
            daoHelper = new DaoHelper(context);
            daoHelper.openHelper = new DaoMaster.DevOpenHelper(context,"mydb");
            //GreenDao将WAL日志选项设为可用状态
            daoHelper.openHelper.setWriteAheadLoggingEnabled(true);
            // Opening here creates or upgrades the schema during init rather than on the first
            // query.
            db = daoHelper.openHelper.getWritableDatabase();
            daoHelper.daoMaster = new DaoMaster(db);
        }
    }

    /**
     * 获取 session，首次调用时创建
     */
    public synchronized static DaoSession getSession() {
        if (daoSession == null && daoHelper != null && daoHelper.daoMaster != null) {
            daoSession = daoHelper.daoMaster.newSession();
        }

        return daoSession;
    }
}
