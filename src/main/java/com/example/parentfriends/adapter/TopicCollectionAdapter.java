/*
 * Binds TopicItem entries to item_topic_collection rows: cover image, title, optional tag and
 * description. When the topic has a tag, the tag view is shown and getSpannableString indents the
 * title's first line to leave room for it. Otherwise the tag view is gone and the title is plain
 * text.
 */
package com.example.parentfriends.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.R;
import com.example.parentfriends.bean.result.TopicItem;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;

import java.util.List;

public class TopicCollectionAdapter extends BaseQuickAdapter<TopicItem, BaseViewHolder> {

    public TopicCollectionAdapter(List<TopicItem> data) {
        super(R.layout.item_topic_collection, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicItem item) {
        ImageView iv_icon = helper.getView(R.id.topic_item_img);
        // Glide fits the cover inside the view uncropped, with 4dp corners, and shows icon_errimg
        // for a failed load or a null URL.
        Glide.with(getContext()).load(item.getTopicImg())
                .error(R.drawable.icon_errimg)
                .fallback(R.drawable.icon_errimg)
                .apply(new RequestOptions().transform(new CenterInside(),
                        new RoundedCorners(SizeUtil.dp2px(4))))
                .into(iv_icon);

        // Both branches set the title and the tag visibility, because a recycled row may have been
        // in the other state.
        if (!BaseUtil.isEmpty(item.getTopicTag())) {
            helper.setText(R.id.topic_item_title, getSpannableString(item.getTopicTitle()));
            helper.setVisible(R.id.item_tag, true);
        } else {
            helper.setText(R.id.topic_item_title, item.getTopicTitle());
            helper.setGone(R.id.item_tag, true);
        }
        helper.setText(R.id.topic_item_desc, item.getTopicDesc());
    }

    /**
     * Indents the first line by 16dp plus 24sp in pixels, and later lines not at all. With dp2px
     * and sp2px scaling by 3, that is 48 + 72 = 120px. The title must be non-null, since its
     * length bounds the span.
     */
    private SpannableString getSpannableString(String content) {
        SpannableString spannableString = new SpannableString(content);
        int drawWidth = SizeUtil.dp2px(16);
        int textWidth = SizeUtil.sp2px(12) * 2;
        int leadingMargin = drawWidth + textWidth;
        LeadingMarginSpan leadingMarginSpan = new LeadingMarginSpan.Standard(leadingMargin, 0);
        spannableString.setSpan(leadingMarginSpan, 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
