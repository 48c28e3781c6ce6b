/*
 * Holds one writable database connection, opened through DbOpenHelper, plus a single DaoMaster and
 * one DaoSession, from which MyApplication takes every DAO. The instance is created on first
 * access and reused after that.
 */
package com.obnorel.app.db;

import com.obnorel.app.MyApplication;
import com.obnorel.app.greendao.gen.DaoMaster;
import com.obnorel.app.greendao.gen.DaoSession;

/**
 * 获得一个 DaoMaster 实例后就可以通过下面的方法创建一个会话（Session）
 */
public class DaoManager {
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private DbOpenHelper dbHelper;
    private static DaoManager instance;

    // 构造方法，完成数据库表格的创建
    public DaoManager() {
        // Reads MyApplication.getAppContext, so the first getInstance call must come after
        // onCreate has set the context; opening the writable database may run the upgrade.
        dbHelper = new DbOpenHelper(MyApplication.getAppContext());
        if (daoMaster == null) {
            //获取可写数据库
            daoMaster = new DaoMaster(dbHelper.getWritableDb());
        }
        if (daoSession == null) {
            daoSession = daoMaster.newSession();
        }
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    // 获取Session对数据库进行增删改查
    public DaoSession getDaoSession() {
        return daoSession;
    }
}
