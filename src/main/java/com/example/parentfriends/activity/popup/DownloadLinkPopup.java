/*
 * Shows a download link and its extraction code in a centred popup. When url is non-empty,
 * setUrlString makes the link part of the text clickable so it opens H5Activity, and the copy
 * button puts the url on the clipboard. With an empty url the copy button gets no listener. The
 * code line is filled only when code is non-empty, and the close button always dismisses.
 */
package com.example.parentfriends.activity.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.h5.H5Activity;
import com.example.parentfriends.utils.BaseUtil;
import com.lxj.xpopup.core.CenterPopupView;

public class DownloadLinkPopup extends CenterPopupView {

    private String url, code;
    private TextView text_url, code_text;

    public DownloadLinkPopup(@NonNull Context context, String url, String code) {
        super(context);
        this.url = url;
        this.code = code;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        text_url = findViewById(R.id.text_url);
        code_text = findViewById(R.id.code_text);
        if (!BaseUtil.isEmpty(url)) {
            setUrlString();

            //复制
            findViewById(R.id.copy_btn).setOnClickListener(view -> {
                copyUrl();
            });
        }
        if (!BaseUtil.isEmpty(code)) {
            code_text.setText("提取码：" + code);
        }
        //关闭
        findViewById(R.id.close_btn).setOnClickListener(view -> {
            dismiss();
        });
    }

    private void setUrlString() {
        String urlTitle = "链接：" + url;
        SpannableString urlSpan = new SpannableString(urlTitle);
        ClickableSpan urlClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Goes on only when BaseActivity.isFastClick() returns true; otherwise the tap is
                // ignored.
                if (!BaseActivity.isFastClick()) {
                    return;
                }
                // The url reaches H5Activity as the "url" extra in a Bundle.
                Intent toH5 = new Intent(getContext(), H5Activity.class);
                Bundle argument = new Bundle();
                argument.putString("url", url);
                toH5.putExtras(argument);
                ActivityUtils.startActivity(toH5);
            }
        };

        // Index 3 skips the three-character "链接：" prefix, so only the url is clickable and
        // coloured. For example, url "abc" gives a 6-character text and a span from 3 to 6.
        urlSpan.setSpan(urlClick, 3, urlTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        urlSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF456391")), 3, urlTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text_url.setText(urlSpan);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        text_url.setMovementMethod(LinkMovementMethod.getInstance());//使链接可点击
        // A transparent highlight hides the background that would otherwise be drawn on a tapped
        // span.
        text_url.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    private void copyUrl() {
        // Any exception, such as the clipboard service coming back null, is caught and reported
        // with a failure toast instead of the success one.
        try {
            //复制url到剪贴板
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("url", url);
            clipboard.setPrimaryClip(clip);

            ToastUtils.showShort("已复制到剪切板");
        } catch (Exception e) {
            ToastUtils.showShort("复制失败");
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.download_link_popup;
    }

}
