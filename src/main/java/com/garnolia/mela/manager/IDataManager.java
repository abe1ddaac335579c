/*
 * Contract for the app-wide data store. It covers listener registration and broadcast, the session
 * token and current user, and the saved lists, flags and JSON strings held by DataManager. Each
 * save method pairs with a getter that reads the same stored value, and a list saved as null reads
 * back as null.
 */
package com.garnolia.mela.manager;

import com.garnolia.mela.bean.DiscoverBean;
import com.garnolia.mela.bean.MomentBean;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.bean.VersionBean;
import com.garnolia.mela.bean.WatchAwardListBean;

import java.util.ArrayList;

public interface IDataManager {


    /**
     * In DataManager, registering the same listener twice has no further effect.
     */
    void addDataChangeListener(IDataChangeListener object);

    void removeDataChangeListener(IDataChangeListener object);


    void notifyData(Object object);

    void clearMyUserInfo();

    ArrayList<String> getBlockUserList();

    ArrayList<IDataChangeListener> getDataChangeListener();

    ArrayList<DiscoverBean> getDiscoverBeans();

    /**
     * Returns 0 when no time was saved for the current user.
     */
    long getFirstOfferTime();

    ArrayList<MomentBean> getMomentBeans();

    UserBean getMyUserInfo();

    Object getObject();

    ArrayList<String> getPreviewAnchorList();

    ArrayList<ProductBean> getProducts();

    String getToken();

    ArrayList<UserBean> getUserList();

    /**
     * getVersion and getWatchAwardBean return null, not an exception, when the stored JSON is
     * missing or cannot be parsed.
     */
    VersionBean getVersion();
    WatchAwardListBean getWatchAwardBean();

    boolean isShow18();

    void saveBlockUserList(ArrayList<String> blockUserList);

    void saveDiscovers(ArrayList<DiscoverBean> discovers);

    void saveFirstOfferTime(long time);

    void saveMoments(ArrayList<MomentBean> moments);

    void saveMyUserInfo(UserBean userInfo);

    void savePreviewAnchorList(ArrayList<String> previewUserList);

    void saveProducts(ArrayList<ProductBean> products);

    void saveShow18(boolean show18);

    void saveToken(String token);

    void saveUserList(ArrayList<UserBean> userList);

    void saveVersion(String version);

    void saveWatchAwardJson(String json);

    void setObject(Object object);
}
