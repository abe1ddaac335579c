/*
 * Wraps one lazily created FirebaseRemoteConfig and exposes typed getters over its values. init
 * stores the activity, sets empty defaults, starts fetchAndActivate and applies the already active
 * values at once, then applies them again when a fetch succeeds. Applying parses the version and
 * watch-award JSON, saves each raw string that parses into DataManager, and starts a version
 * check. Each getter reads through getValue and substitutes its own default when the value is
 * empty.
 */
package com.garnolia.mela.config;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.PaywayBean;
import com.garnolia.mela.bean.VersionBean;
import com.garnolia.mela.bean.WatchAwardListBean;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.presenter.VersionPresenter;
import com.garnolia.mela.utils.AppSettings;
import com.garnolia.mela.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RemoteConfigManager {

  public static String TAG = "FireBaseConfig";


  /** key */
  public static String APP_VERSION_KEY="app_version";
  public static String WATCH_AWARD_KEY="watch_award";
  public static String AD_REWARDED_KEY="ad_google_rewarded";
  public static String ACTIVE_IMAGE_LINK_KEY="ActiveImage_lk";
  public static String ACTIVE_LINK_KEY="Active_lk";
  public static String INVITE_LINK_DOMAIN_KEY="invite_link_domain";
  public static String REQUEST_GIFT_VALUES_KEY="requestGift_values";
  public static String GIFT_VALUES_KEY="gift_values";
  public static String BANNER_HOME_POPULAR_KEY="banner_home_popular";
  public static String BANNER_LK_HOME_POPULAR_KEY="banner_lk_home_popular";
  public static String BANNER_HOME_WEALTHY_KEY="banner_home_wealthy";
  public static String BANNER_LK_HOME_WEALTHY_KEY="banner_lk_home_wealthy";
  public static String PAY_WAY_BEAN_KEY="pay_way_mul_bean";
  public static String PAY_WAY_WEB_URL_KEY="pay_way_web_pay_url";
  public static String TITLE_CHARGE_KEY="title_charge";
  public static String PAY_WAIT_COUNT_KEY="pay_wait_count";

  /**
   * Created on the first getInstance call and shared afterwards.
   */
  private static RemoteConfigManager instance;
  private FirebaseRemoteConfig remoteConfig ;
  /**
   * Set by init and used by applyRemoteConfig to start the version fetch; it is cast to
   * BaseActivityNPC0 there.
   */
  Activity activity;
  private RemoteConfigManager() {
    try {
      remoteConfig =FirebaseRemoteConfig.getInstance();
      FirebaseRemoteConfigSettings.Builder configSettings =
              new FirebaseRemoteConfigSettings.Builder();
      configSettings.setDeveloperModeEnabled(false);
      // A fetch within 3600 seconds of the last one is answered from the cache instead of the
      // server.
      configSettings.setMinimumFetchIntervalInSeconds(3600L);
      remoteConfig.setConfigSettings(configSettings.build());
    }
    catch (Exception e) {
      // If setup throws, the failure is only logged; the instance is still created and returned by
      // getInstance.
      AppUtils.logMessage(0,TAG+"FireBaseConfig init failed",e.getMessage());
    }
  }

  public static RemoteConfigManager getInstance() {
    if (instance == null) {
      instance = new RemoteConfigManager();
    }
    return instance;
  }

  private void applyRemoteConfig() {
    // Returns without reading anything if the singleton has not been created yet.
    if (instance == null) {
      return;
    }
    String versionStr = remoteConfig.getString(APP_VERSION_KEY);
    if (!TextUtils.isEmpty(versionStr)) {
      try {
        Gson gson = new Gson();
        // parsing only validates the JSON before it is stored
        gson.fromJson(versionStr,VersionBean.class);
        AppUtils.logMessage(0, TAG, "parse version success :" + versionStr);
        // Only the raw string is stored, after Gson has accepted it; the version presenter then
        // acts on the saved value using the stored activity.
        DataManager.getInstance().saveVersion(versionStr);
        VersionPresenter.getInstance().fetchVersion((BaseActivityNPC0) activity);

      } catch (Exception e) {
        // A failure here, including one from the activity cast, only logs and leaves the
        // previously saved version as it was.
        AppUtils.logMessage(1,TAG,"parse version failed :"+versionStr +" " +e.getStackTrace());
      }
    }

    String watchAwardStr = remoteConfig.getString(WATCH_AWARD_KEY);
    if (!TextUtils.isEmpty(watchAwardStr)) {
      try {
        Gson gson = new Gson();
        gson.fromJson(watchAwardStr,WatchAwardListBean.class);
        AppUtils.logMessage(0, "FireBaseConfig", "parse lolwatchAward success :" + watchAwardStr);
        // Saved only when the string parses as a WatchAwardListBean.
        DataManager.getInstance().saveWatchAwardJson(watchAwardStr);
      } catch (Exception e) {
        AppUtils.logMessage(1,"FireBaseConfig","parse lolwatchAward failed :"+watchAwardStr +" " +e.getStackTrace());
      }
    }
  }

  /**
   * Returns an empty string for a null or empty key, or before the singleton exists; otherwise it
   * returns the active value, which Firebase reports as an empty string for a key with no value
   * and no default.
   */
  public String getValue(String key) {
    if (TextUtils.isEmpty(key)) {
      return "";
    }
    if (instance == null) {
      return "";
    }
    String value = remoteConfig.getString(key);
    AppUtils.logMessage(0,TAG,"getvalue key: "+ key+"   value: "+value);
    return value;
  }

  /**
   * Empty config yields a new empty list; otherwise the value is parsed as a JSON array of
   * strings, e.g. ["10","20"] gives two entries, and Gson throws on malformed JSON.
   */
  public ArrayList<String> getGiftValues(){
    String value = getValue(RemoteConfigManager.GIFT_VALUES_KEY);
    if (TextUtils.isEmpty(value)) {
      return new ArrayList<String>();
    } else {
      Gson gson = new Gson();
      ArrayList<String> values = gson.fromJson(value, new TypeToken<ArrayList<String>>() {
      }.getType());
      return values;
    }
  }

  public void init(Activity activity) {
    if (instance == null) {
      return;
    }
    this.activity = activity;
    HashMap<String,Object> map = new HashMap<String,Object>();
    // An empty defaults map means keys missing remotely read as empty strings, so each getter's
    // own fallback applies.
    remoteConfig.setDefaults(map);
    // The listener is bound to the activity, so the task API drops it if the activity stops before
    // the fetch ends.
    remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
      @Override
      public void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
          boolean update = task.getResult();
          AppUtils.logMessage(0, TAG, "Config params updated: " + update);
          // Values are applied again even when update is false, which happens when the fetched
          // values match the active ones.
          applyRemoteConfig();


        } else {
          AppUtils.logMessage(0, TAG, "Fetch failed ");
        }
      }
    });
    AppUtils.logMessage(0, TAG, "init ");

    // Applies the already active values right away, before the asynchronous fetch completes, so
    // values cached from an earlier run take effect at startup.
    applyRemoteConfig();
  }

  public String getAdUnitId() {
    // Uses the built-in ad unit id when the remote value is empty; getValue runs twice, so the key
    // is read and logged twice.
    if (TextUtils.isEmpty(getValue(RemoteConfigManager.AD_REWARDED_KEY))) {
      return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    } else {
      return getValue(RemoteConfigManager.AD_REWARDED_KEY);
    }
  }


  public int getPayWaitCount() {
    String count = getValue(RemoteConfigManager.PAY_WAIT_COUNT_KEY);

    if (!TextUtils.isEmpty(count)) {
      // A non-numeric remote value makes Integer.parseInt throw NumberFormatException; an empty
      // one returns 3.
      return Integer.parseInt(count);
    }else {
      return 3;
    }
  }


  public int getCurrentVersion() {
    // Comes from AppSettings, not from remote config.
    return AppSettings.getInstance().getVersionCode();
  }


  public ArrayList<PaywayBean> getPayWayList() {
    String value = getValue(RemoteConfigManager.PAY_WAY_BEAN_KEY);
    // An empty remote value is replaced by a built-in JSON list of two payment methods, so without
    // remote config the result has two entries.
    if (TextUtils.isEmpty(value))  {
      value="[{\"payway\":\"6\",\"name\":\"PAYTM\",\"icon\":\"https://cdn.example/pay_way_paytm924.png\",\"bonusHint\":\"\",\"bonusText\":\"10%\"},{\"payway\":\"0\",\"name\":\"Google Pay\",\"icon\":\"https://cdn.example/pay_way_gp924.png\"}]";
    }
    Gson gson = new Gson();
    ArrayList<PaywayBean> values = gson.fromJson(value,new TypeToken<ArrayList<PaywayBean>>() {
          }.getType());
    return values;

  }


    /**
     * Works like getGiftValues but for the requested-gift key: empty config gives an empty list,
     * otherwise a parsed JSON string array.
     */
    public ArrayList<String> getRequestGiftValues() {
      String value = getValue(RemoteConfigManager.REQUEST_GIFT_VALUES_KEY);
      if (TextUtils.isEmpty(value)) {
        return new ArrayList<String>();
      } else {
        Gson gson = new Gson();
        ArrayList<String> values = gson.fromJson(value, new TypeToken<ArrayList<String>>() {
        }.getType());
        return values;
      }
    }
}
