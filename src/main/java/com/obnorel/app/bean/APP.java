package com.obnorel.app.bean;

/**
 * The app configuration from service App.App.App, filled by Gson: field names are its JSON keys.
 */
public class APP {
    private AppBean app;
    private NotifyBean notify;
    private AdBean adBean;

    public APP() {
    }

    public AppBean getApp() {
        return app;
    }

    public APP setApp(AppBean app) {
        this.app = app;
        return this;
    }

    public NotifyBean getNotify() {
        return notify;
    }

    public APP setNotify(NotifyBean notify) {
        this.notify = notify;
        return this;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public APP setAdBean(AdBean adBean) {
        this.adBean = adBean;
        return this;
    }
}
