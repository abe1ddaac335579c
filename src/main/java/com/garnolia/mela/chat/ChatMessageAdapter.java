/*
 * Binds chat message rows by mapping each message's item type to a layout and a renderer, building
 * a fresh renderer on every bind. The constructor registers the layouts, wires the avatar tap to
 * open the sender's profile, and starts translator setup. That setup runs on an IO thread, loads
 * credentials from a raw resource, builds the translation service and checks whether any supported
 * language matches the device language. The translator and found flag are shared between that
 * thread and the main thread, so the finished setup triggers a full rebind that lets text rows
 * pick them up.
 */
package com.garnolia.mela.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.translate.Language;
import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.bean.ChatUserBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.chatrender.CenterTextRenderer;
import com.garnolia.mela.chatrender.ImagePreviewRenderer;
import com.garnolia.mela.chatrender.ImageRenderer;
import com.garnolia.mela.chatrender.ImageTextRenderer;
import com.garnolia.mela.chatrender.BaseChatRenderer;
import com.garnolia.mela.chatrender.TipRenderer;
import com.garnolia.mela.chatrender.TranslatedTextRenderer;
import com.garnolia.mela.chatrender.VoiceRenderer;
import com.garnolia.mela.fragment.UserInfoFragment;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, BaseViewHolder> {
    /**
     * Written by the background setup and read during binding on the main thread, hence volatile;
     * null until setup gets as far as building the service.
     */
    private volatile Translate translator;
    /**
     * Not volatile and only read when a row is bound, so rows already on screen keep the old value
     * until they are bound again.
     */
    boolean translateEnabled = false;
    /**
     * Set true only when a supported language code contains the device language and never reset,
     * so once found it stays true for this adapter.
     */
    private volatile boolean targetLanguageFound = false;
    private Context context;
    private ChatUserBean chatUser;

    public ChatMessageAdapter(Context context, ChatUserBean bean) {
        super(new ArrayList<ChatMessageBean>());
        // Types 0 and 6 share the text layout; any type not registered here is folded into 0 by
        // getItemViewType before a layout is looked up.
        addItemType(1, R.layout.item_msg_video);
        addItemType(2, R.layout.item_msg_pic);
        addItemType(3, R.layout.item_msg_gift);
        addItemType(8, R.layout.item_msg_gift_center);
        addItemType(0, R.layout.item_msg_text);
        addItemType(10, R.layout.item_msg_sys);
        addItemType(6, R.layout.item_msg_text);
        addItemType(4, R.layout.item_msg_voice);
        this.context = context;
        this.chatUser = bean;
        DataManager.getInstance().getMyUserInfo();
        // Only taps on the peer avatar are handled; the profile page gets a UserBean holding just
        // the sender uid.
        setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ivPeerAvater) {
                    Bundle bundle = new Bundle();
                    UserBean peerUser = new UserBean();
                    peerUser.setUid(((ChatMessageBean)
                            adapter.getItem(position)).getFromUid());
                    bundle.putSerializable("key_base_bean", peerUser);
                    ((BaseActivityNPC0) context).gotoPager(UserInfoFragment.class, bundle);
                }
            }
        });
        // The field has no value yet at this point, so every new adapter starts its own setup.
        if (translator == null) {
            initTranslator();
        }
    }

    public void initTranslator() {
        // Setup runs on a background scheduler and results are observed on the main thread. On
        // completion the rows are bound again with the new translator.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // Lifts StrictMode limits for the worker thread running this block, so the
                // credential read and service calls are not flagged by the thread policy.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // try-with-resources closes the credential stream even when parsing fails.
                try (InputStream inputStream = context.getResources().openRawResource(
                        R.raw.translate)) {
                    GoogleCredentials credentials = GoogleCredentials.fromStream(inputStream);

                    TranslateOptions.Builder builder = TranslateOptions.newBuilder();
                    builder.setCredentials(credentials);
                    TranslateOptions option = builder.build();

                    // Assigned before the language lookup, so the translator is usable even if the
                    // lookup below fails.
                    translator = option.getService();
                    List<Language> languages = null;

                    // A lookup failure is only logged; languages stays null, the loop is skipped
                    // and the found flag keeps its previous value.
                    try {
                        languages = translator.listSupportedLanguages();
                    } catch (Exception e) {
                        AppUtils.logMessage(0, "Chat", "e:" + e.getMessage());
                    }
                    String targetLanguageCode = "";
                    if (languages != null && languages.size() > 0) {
                        for (Language language : languages) {
                            // Substring match, and a later match overwrites an earlier one: with
                            // device language "zh" and a list holding "zh" then "zh-TW", the code
                            // ends as "zh-TW" and the flag is true.
                            if (language.getCode().contains(DeviceUtils.getLanguage())) {
                                targetLanguageCode = language.getCode();
                                targetLanguageFound = true;
                            }
                            AppUtils.logMessage(0, "Chat", "Name:" + language.getName() + "  Code:" + language.getCode() + " CountryCode:" + DeviceUtils.getCountryCode() + " getLanguageCode: " + DeviceUtils.getLanguage());
                        }
                    }

                    // The chosen code is only logged; renderers receive the boolean flag, not the
                    // code.
                    AppUtils.logMessage(0, "Chat", "TargetLan:" + targetLanguageCode);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    AppUtils.logMessage(0, "Chat", "ioe:" + ioe);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Runs on the main thread and rebinds every row, so convert passes the newly built
                // translator and flag to the text renderers.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int
            viewType) {
        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * Renderers are built per bind and capture the translator and both flags as they are at that
     * moment.
     */
    @Override
    protected void convert(BaseViewHolder holder, ChatMessageBean
            item) {
        BaseChatRenderer render;
        switch (holder.getItemViewType()) {
            case 1:
                // Preview and voice renderers get the adapter's whole message list, not just this
                // item.
                render = new ImagePreviewRenderer(context, getData());
                break;
            case 3:
                render = new ImageTextRenderer();
                break;
            case 2:
                render = new ImageRenderer();
                break;
            case 0:
            case 6:
                render = new TranslatedTextRenderer(translator, targetLanguageFound, translateEnabled, context);
                break;
            case 4:
                render = new VoiceRenderer(context, getData());
                break;
            case 8:
                render = new CenterTextRenderer();
                break;
            case 10:
                render = new TipRenderer();
                break;
            // getItemViewType only returns registered types, so this branch only matches the text
            // case as a fallback.
            default:
                render = new TranslatedTextRenderer(translator, targetLanguageFound, translateEnabled, context);
                break;
        }
        render.bindMessage(holder, item, chatUser);
    }

    /**
     * Rows already bound are not refreshed here; they pick up the new value on their next bind.
     * When the translator is still null another setup starts, even if one is already running.
     */
    public void setTranslateEnabled(boolean translateEnabled) {
        this.translateEnabled = translateEnabled;
        if (translator == null) {
            initTranslator();
        }
    }

    public boolean isTranslateEnabled() {
        return translateEnabled;
    }

    /**
     * Unregistered item types fall back to 0, so a message of type 5 is shown with the text layout
     * and the translating text renderer.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessageBean item = getItem(position);
        switch (item.getItemType()) {
            case 0:
            case 6:
            case 1:
            case 2:
            case 3:
            case 10:
            case 8:
            case 4:
                return item.getItemType();
            default:
                return 0;
        }
    }
}
