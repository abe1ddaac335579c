/*
 * Shows the age requirement text in a dialog, colouring "18", the Terms of Service phrase and the
 * Privacy Policy phrase, and making the last two clickable. A tap on either link passes a URL to
 * the listener given at construction, and the button dismisses the dialog. onCreateView inflates
 * the layout before setupContent wires the text, so the spans depend on those words being present
 * in the string resource.
 */
package com.garnolia.mela.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.greatpyar.pyar.R;

public class AgeRequirementDialog extends BaseDialogFragment {

    View rootView;
    AgeRequirementDialog.OnLinkClickListener listener;

    public AgeRequirementDialog() {
    }

    public AgeRequirementDialog(AgeRequirementDialog.OnLinkClickListener listener) {

        this.listener = listener;
    }

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }
    private void setupContent() {
        TextView tvcontent = rootView.findViewById(R.id.tv_content);
        String content = getResources().getString(R.string.age_requirement_content);
        SpannableString contentSpannableString = new SpannableString(content);
        String privacy  = "https://policy.example/privacy.html";

        String service = "https://policy.example/privacy.html";
        ClickableSpan servicelink = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onLinkClick(service);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
            }

        };

        ClickableSpan privacylink = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onLinkClick(privacy);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
            }

        };


        // The span runs from the first "18" to two characters past the last one, so with one
        // occurrence it covers exactly those digits; if there is none, indexOf gives -1 and
        // setSpan throws.
        contentSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_e91075)),content.indexOf("18"),content.lastIndexOf("18")+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // +7 is the length of "Service", so the span ends right after that word, e.g. "Terms" at
        // 40 and "Service" at 49 give the range 40 to 56.
        contentSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_e91075)),content.indexOf("Terms"),content.lastIndexOf("Service")+7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable span covers the same range as the colour span above, so the coloured words
        // are the tappable ones.
        contentSpannableString.setSpan(servicelink,content.indexOf("Terms"),content.lastIndexOf("Service")+7,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // +6 is the length of "Policy", so the colour and link stop right after that word.
        contentSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_e91075)),content.indexOf("Privacy"),content.lastIndexOf("Policy")+6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSpannableString.setSpan(privacylink,content.indexOf("Privacy"),content.lastIndexOf("Policy")+6,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps never reach the ClickableSpan onClick methods and the
        // text would only be coloured.
        tvcontent.setMovementMethod(LinkMovementMethod.getInstance());
        tvcontent.setText(contentSpannableString);

        rootView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeIfRecreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_ attributes on the XML root have no parent
        // to apply to.
        rootView = inflater.inflate(R.layout.dialog_age_requirement, null);
        setupContent();
        return rootView;
    }
}
