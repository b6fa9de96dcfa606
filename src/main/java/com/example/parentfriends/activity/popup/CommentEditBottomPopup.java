/*
 * Collects comment text in a bottom popup and hands it to the article screen. The title and
 * article id come from the constructor; onCreate binds the views, and onShow attaches the text
 * watcher and the send button. Sending posts the text as message id 6 on a bus key that includes
 * the article id, so only the observer for that article receives it.
 */
package com.example.parentfriends.activity.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.parentfriends.R;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.core.BottomPopupView;

public class CommentEditBottomPopup extends BottomPopupView {

    private String titleStr;
    private TextView poput_title, poput_send;
    private EditText poput_edit;
    /**
     * Forms part of the bus key in sendComment, so article 42 gives the key
     * "ArticleContentActivity42".
     */
    private long articleId;

    public CommentEditBottomPopup(@NonNull Context context, String title, long articleId) {
        super(context);
        titleStr = title;
        this.articleId = articleId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        poput_title = findViewById(R.id.poput_title);
        poput_edit = findViewById(R.id.poput_edit);
        poput_send = findViewById(R.id.poput_send);

        poput_title.setText(titleStr);
    }

    @Override
    protected void onShow() {
        super.onShow();

        //监听
        addEditListener();

        //发送
        poput_send.setOnClickListener(view -> {
            sendComment();
        });
    }

    private void addEditListener() {
        //监听
        poput_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled and recoloured only while the field holds at least
                // one character, and clearing the field disables it again.
                if (s.length() > 0) {
                    poput_send.setTextColor(Color.parseColor("#FFFF4C4C"));
                    poput_send.setEnabled(true);
                } else {
                    poput_send.setTextColor(Color.parseColor("#4D000000"));
                    poput_send.setEnabled(false);
                }
            }
        });
    }

    private void sendComment() {
        String commentText = poput_edit.getText().toString();
        // Stops here when BaseUtil.isEmpty reports the text empty, which covers any click that
        // reaches this method while the field is empty.
        if (BaseUtil.isEmpty(commentText)) {
            return;
        }

        // dismiss runs only after a post, so empty text leaves the popup open.
        BaseMsgData<String> resultMsg = new BaseMsgData<>(6L);
        resultMsg.setMsgContent(commentText);

        LiveEventBus.get("ArticleContentActivity" + articleId).post(resultMsg);
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_comment_edit_bottom_popup;
    }

}
