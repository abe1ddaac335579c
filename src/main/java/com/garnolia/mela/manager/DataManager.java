/*
 * Keeps app-wide session data and cached lists as strings in AppSettings, converts lists and beans
 * to and from JSON with Gson, and broadcasts arbitrary objects to registered listeners. The token
 * and the current user are also cached in memory: their getters fill the cache from storage on
 * first use, and their savers update storage and cache together. The other getters read storage on
 * every call and return null when the stored string is empty, which is what their savers write for
 * a null argument. The cached user's uid scopes the first-offer time, and clearMyUserInfo resets
 * the session.
 */
package com.garnolia.mela.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnolia.mela.bean.DiscoverBean;
import com.garnolia.mela.bean.MomentBean;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.bean.VersionBean;
import com.garnolia.mela.bean.WatchAwardListBean;
import com.garnolia.mela.utils.AppSettings;
import com.garnolia.mela.utils.AppUtils;

import java.util.ArrayList;

public class DataManager implements IDataManager {

    /**
     * Created on the first add, so this list, and what getDataChangeListener returns, stays null
     * until a listener registers.
     */
    private ArrayList<IDataChangeListener> mListeners;
    private static DataManager mDataManager;
    /**
     * Cached copy of the stored token. Null means it has not been read yet; after the first read
     * it holds at least an empty string.
     */
    private String mToken;
    private UserBean mMyUserInfo;
    private static final String TAG = "DataManager";
    /**
     * Held in memory only: it is not persisted and clearMyUserInfo does not reset it.
     */
    private Object mObject;

    private DataManager() {

    }

    /**
     * Double-checked creation that locks on the TAG string constant; callers reach the single
     * instance through the interface type.
     */
    public static IDataManager getInstance() {
        if (mDataManager == null) {
            synchronized (TAG) {
                if (mDataManager == null) {
                    mDataManager = new DataManager();
                }
            }
        }
        return mDataManager;
    }

    @Override
    public void addDataChangeListener(IDataChangeListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }

        // Duplicates are ignored, so each listener is notified once per notifyData call.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }


    /**
     * Drops every listener and the cached token and user, and empties the token, user info, user
     * list and discover list keys. The block list, moments, products, preview list, version, watch
     * award, show-18 flag and first-offer times stay stored.
     */
    @Override
    public void clearMyUserInfo() {
        if (mListeners != null)
            mListeners.clear();
        mToken = null;
        mMyUserInfo = null;
        AppSettings.getInstance().putString("token", "");
        AppSettings.getInstance().putString("my_user_info", "");

        AppSettings.getInstance().putString("user_list", "");
        AppSettings.getInstance().putString("discover_list", "");
    }


    @Override
    public ArrayList<String> getBlockUserList() {
        ArrayList<String> beans = null;
        String blocks = AppSettings.getInstance().getString("block_user_list", "");
        if (TextUtils.isEmpty(blocks)) {
            return beans;
        }
        Gson gson = new Gson();
        beans = gson.fromJson(blocks, new TypeToken<ArrayList<String>>() {
        }.getType());
        return beans;
    }

    @Override
    public ArrayList<IDataChangeListener> getDataChangeListener() {
        // Returns the live list itself, so changes made by callers affect which listeners
        // notifyData reaches; it is null before any add.
        return mListeners;
    }

    @Override
    public ArrayList<DiscoverBean> getDiscoverBeans() {
        ArrayList<DiscoverBean> discoverBeans = null;
        String beans = AppSettings.getInstance().getString("discover_list", "");
        if (TextUtils.isEmpty(beans)) {
            return discoverBeans;
        }
        Gson gson = new Gson();
        discoverBeans = gson.fromJson(beans, new TypeToken<ArrayList<DiscoverBean>>() {
        }.getType());
        return discoverBeans;
    }

    @Override
    public long getFirstOfferTime() {

        long uid = 0;
        if (mMyUserInfo != null) {
            uid = mMyUserInfo.getUid();
        }

        String FirstOfferTime = AppSettings.getInstance().getString("FirstOfferTime_" + uid, "");
        if (!TextUtils.isEmpty(FirstOfferTime)) {
            return Long.parseLong(FirstOfferTime);
        }
        return 0;
    }

    @Override
    public ArrayList<MomentBean> getMomentBeans() {
        ArrayList<MomentBean> momentBeans = null;
        String beans = AppSettings.getInstance().getString("moment_list", "");
        if (TextUtils.isEmpty(beans)) {
            return momentBeans;
        }
        Gson gson = new Gson();
        momentBeans = gson.fromJson(beans, new TypeToken<ArrayList<MomentBean>>() {
        }.getType());
        return momentBeans;
    }

    @Override
    public UserBean getMyUserInfo() {
        if (mMyUserInfo != null)
            return mMyUserInfo;
        String info = AppSettings.getInstance().getString("my_user_info", "");
        if (!TextUtils.isEmpty(info)) {
            Gson gson = new Gson();
            mMyUserInfo = gson.fromJson(info, UserBean.class);
        }
        return mMyUserInfo;
    }

    @Override
    public Object getObject() {
        return mObject;
    }

    @Override
    public ArrayList<String> getPreviewAnchorList() {
        ArrayList<String> anchorBeans = null;
        String beans = AppSettings.getInstance().getString("preview_user_list", "");
        if (TextUtils.isEmpty(beans)) {
            return anchorBeans;
        }
        Gson gson = new Gson();
        anchorBeans = gson.fromJson(beans, new TypeToken<ArrayList<String>>() {
        }.getType());
        return anchorBeans;
    }

    @Override
    public ArrayList<ProductBean> getProducts() {
        ArrayList<ProductBean> productBeans = null;
        String beans = AppSettings.getInstance().getString("product_list", "");
        if (TextUtils.isEmpty(beans)) {
            return productBeans;
        }
        Gson gson = new Gson();
        productBeans = gson.fromJson(beans, new TypeToken<ArrayList<ProductBean>>() {
        }.getType());
        return productBeans;
    }

    @Override
    public String getToken() {
        // After clearMyUserInfo resets the cache, the next call reads the emptied key and returns
        // an empty string, not null.
        if (mToken == null) {
            mToken = AppSettings.getInstance().getString("token", "");
        }
        return mToken;
    }

    @Override
    public ArrayList<UserBean> getUserList() {
        ArrayList<UserBean> userList = null;
        String beans = AppSettings.getInstance().getString("user_list", "");
        if (TextUtils.isEmpty(beans)) {
            return userList;
        }
        Gson gson = new Gson();
        userList = gson.fromJson(beans, new TypeToken<ArrayList<UserBean>>() {
        }.getType());
        return userList;
    }

    @Override
    public VersionBean getVersion() {
        VersionBean bean = null;
        // Any exception while reading or parsing yields null without logging.
        try {
            Gson gson = new Gson();
            String version = AppSettings.getInstance().getString("Version", "");
            if (TextUtils.isEmpty(version)) {
                return bean;
            }
            bean = gson.fromJson(version, VersionBean.class);
            return bean;
        } catch (Exception ex) {
        }
        return bean;
    }

    @Override
    public WatchAwardListBean getWatchAwardBean() {
        WatchAwardListBean bean = null;
        try {
            Gson gson = new Gson();
            String WatchAward = AppSettings.getInstance().getString("WatchAward", "");
            if (TextUtils.isEmpty(WatchAward)) {
                return bean;
            }
            bean = gson.fromJson(WatchAward, WatchAwardListBean.class);
            return bean;
        } catch (Exception ex) {
            // Parse failures are logged and null is returned.
            AppUtils.logMessage(1, "getWatchAwardBean", ex.getMessage());
        }
        return bean;
    }

    @Override
    public boolean isShow18() {
        // Defaults to true when the flag was never saved.
        return AppSettings.getInstance().getBoolean("isShow18", true);
    }

    @Override
    public void notifyData(Object obj) {
        // Iterates the live list, so a listener must not add or remove listeners inside
        // onDataChange, or the loop throws ConcurrentModificationException.
        if (mListeners != null) {
            for (IDataChangeListener listener : mListeners) {
                listener.onDataChange(obj);
            }
        }

    }

    @Override
    public void removeDataChangeListener(IDataChangeListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }


    @Override
    public void saveBlockUserList(ArrayList<String> beans) {
        Gson gson = new Gson();
        // A null list is stored as an empty string, which the matching getter turns back into
        // null; the other list savers follow the same rule.
        String blocks = beans == null ? "" : gson.toJson(beans);
        AppSettings.getInstance().putString("block_user_list", blocks);
    }

    @Override
    public void saveDiscovers(ArrayList<DiscoverBean> discoverBeans) {
        Gson gson = new Gson();
        String beans = discoverBeans == null ? "" : gson.toJson(discoverBeans);
        AppSettings.getInstance().putString("discover_list", beans);
    }

    @Override
    public void saveFirstOfferTime(long time) {
        long uid = 0;
        if (mMyUserInfo != null) {
            uid = mMyUserInfo.getUid();
        }
        // Uses the same uid fallback of 0 as getFirstOfferTime, so both must see the same cached
        // user for a saved value to be found again.
        AppSettings.getInstance().putString("FirstOfferTime_" + uid, "" + time);
    }

    @Override
    public void saveMoments(ArrayList<MomentBean> momentBeans) {
        Gson gson = new Gson();
        String beans = momentBeans == null ? "" : gson.toJson(momentBeans);
        AppSettings.getInstance().putString("moment_list", beans);
    }

    @Override
    public synchronized void saveMyUserInfo(UserBean info) {
        Gson gson = new Gson();
        String infojson = info == null ? "" : gson.toJson(info);
        AppSettings.getInstance().putString("my_user_info", infojson);
        mMyUserInfo = info;
    }

    @Override
    public void savePreviewAnchorList(ArrayList<String> anchorBeans) {
        Gson gson = new Gson();
        String beans = anchorBeans == null ? "" : gson.toJson(anchorBeans);
        AppSettings.getInstance().putString("preview_user_list", beans);
    }

    @Override
    public void saveProducts(ArrayList<ProductBean> products) {
        Gson gson = new Gson();
        String beans = products == null ? "" : gson.toJson(products);
        AppSettings.getInstance().putString("product_list", beans);
    }

    @Override
    public void saveShow18(boolean show_18) {
        AppSettings.getInstance().putBoolean("isShow18", show_18);
    }

    @Override
    public void saveToken(String token) {
        AppSettings.getInstance().putString("token", token);
        mToken = token;
    }

    @Override
    public void saveUserList(ArrayList<UserBean> userList) {
        Gson gson = new Gson();
        String beans = userList == null ? "" : gson.toJson(userList);
        AppSettings.getInstance().putString("user_list", beans);
    }

    @Override
    public void saveVersion(String version) {
        AppSettings.getInstance().putString("Version", version);
    }

    @Override
    public void saveWatchAwardJson(String json) {
        AppSettings.getInstance().putString("WatchAward", json);
    }

    @Override
    public void setObject(Object object) {
        mObject = object;
    }

}
