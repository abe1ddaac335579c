/*
 * Shows text messages and, when auto-translate is on, appends a machine translation under peer
 * messages. bindPeerContent writes the original first. translateInto then calls the Google Cloud
 * Translate client on an io thread and delivers the result on the main thread. The result is
 * appended under a dashed divider only if the view still shows that original. Self messages are
 * not translated, and the target language is English unless the system-language flag is set.
 */
package com.garnolia.mela.chatrender;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.cloud.translate.Translate;
import com.google.cloud.translate.Translation;
import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TranslatedTextRenderer extends BaseChatRenderer {
    /**
     * Both flags are fixed at construction and apply to every row this renderer binds.
     */
    boolean autoTranslate;
    boolean useSystemLanguage;
    Translate translator;

    public TranslatedTextRenderer(Translate translator, boolean useSystemLanguage, boolean autoTranslate, Context context) {
        this.translator = translator;
        this.autoTranslate = autoTranslate;
        this.useSystemLanguage = useSystemLanguage;
    }

    /**
     * Nothing is disposed, so the request finishes even after the row scrolls away; the text check
     * in onNext decides whether the result shows.
     */
    private void translateInto(final String text, final TextView viewOut) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    String lang = "en";
                    if (useSystemLanguage) {
                        lang = DeviceUtils.getLanguage();
                    }
                    // A blocking network call, which is why the work subscribes on the io
                    // scheduler.
                    Translation result = translator.translate(text, Translate.TranslateOption.targetLanguage(lang));
                    AppUtils.logMessage(0, "translate", "Text: " + text);
                    AppUtils.logMessage(0, "translate", "Translation: " + result.getTranslatedText());
                    emitter.onNext(result.getTranslatedText());
                    emitter.onComplete();
                } catch (Exception ex) {
                    AppUtils.logMessage(0, "translate", "Exception: " + ex.getMessage());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                AppUtils.logMessage(0, "translate", "onNext Text: " + s);
                // A row view reused for another message meanwhile keeps that message's text.
                if (!text.equals(viewOut.getText().toString())) {
                    return;
                }
                // With "hola" translated to "hello", the view reads hola, newline, the dashed
                // line, newline, hello. A rebind writes the original back before asking again.
                viewOut.setText(text + "\n" +
                        "-----------------------------\n"
                        + s);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void bindPeerContent(BaseViewHolder helper, ChatMessageBean item) {
        super.bindPeerContent(helper, item);
        if (helper.getView(R.id.tvPeerContent) != null) {
            helper.setGone(R.id.tvPeerContent, true);
            helper.setText(R.id.tvPeerContent, item.getMessage());
            // The original is set before the request so that onNext can compare the view's text
            // with it.
            if (autoTranslate) {
                translateInto(item.getMessage(), helper.getView(R.id.tvPeerContent));
            }
        }
    }

    @Override
    public void bindSelfContent(BaseViewHolder helper, ChatMessageBean item) {
        super.bindSelfContent(helper, item);
        if (helper.getView(R.id.tvSelfContent) != null) {
            helper.setGone(R.id.tvSelfContent, true);
            helper.setText(R.id.tvSelfContent, item.getMessage());
        }
    }
}
