/*
 * Binds a list of favorites that mixes two row layouts, articles and topics, picked by item type.
 * Both rows load a cover bitmap: near-square images are set directly with a minimum size, while
 * other shapes go back through Glide to be cropped. Article rows also adjust the channel label's
 * margin and the cover height once layout is known, and topic rows indent the title to make room
 * for a tag. Each row then shows its check mark and swipe offset from the item's flags, and two
 * payload codes refresh only the check mark.
 */
package com.example.parentfriends.adapter.diffAdapter;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.adapter.ChannelArticleListAdapter;
import com.example.parentfriends.R;
import com.example.parentfriends.bean.result.StoredItem;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;

import java.util.List;

public class FavoritesAdapter extends BaseMultiItemQuickAdapter<StoredItem, BaseViewHolder> {

    /**
     * Payload codes for a partial rebind: 903 shows the checked icon and 902 the unchecked one,
     * leaving the rest of the row untouched.
     */
    public static final int ITEM_1_CHECK = 903;
    public static final int ITEM_0_CHECK=902;

    public FavoritesAdapter(@Nullable List<StoredItem> data) {
        super(data);
        // Each type maps to its own layout, and holder.getItemViewType in convert picks the
        // matching branch.
        addItemType(StoredItem.ARTICLE,R.layout.item_favorites_imgtext);
        addItemType(StoredItem.TOPIC,R.layout.item_favorites_topic);
        // Taps on these child views are reported to the listener set by the owner.
        addChildClickViewIds(R.id.right,R.id.item_check,R.id.item_layout,R.id.content_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, StoredItem item) {
        switch (holder.getItemViewType()){
            case StoredItem.ARTICLE:
                String rec = BaseUtil.isEmpty(item.getRecWords()) ? "" : item.getRecWords();
                String date = BaseUtil.convertDate(item.getArticleTime());
                TextView tvTitle = holder.findView(R.id.item_title);
                tvTitle.setText(item.getCurrentTitle());
                holder.setText(R.id.item_channel, item.getChannelName());
                holder.setText(R.id.item_date, date);
                holder.setText(R.id.item_rec, rec);
                ///设置标题有换行的 时候，文章来源于标题的距离
                ViewTreeObserver vto = tvTitle.getViewTreeObserver();
                TextView tvChannel = holder.findView(R.id.item_channel);
                // Measures the title as one line. If it fits the view width the title has not
                // wrapped and the channel gets a 16dp top margin; otherwise 8dp. The listener
                // removes itself after its first run.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the check run once per bind instead of
                        // on every later layout pass.
                        tvTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        TextPaint paint = tvTitle.getPaint();
                        paint.setTextSize(tvTitle.getTextSize());
                        // The title's width measured as one line is compared with the view width;
                        // for example, a 300px title in a 280px view wraps and gets the 8dp
                        // margin.
                        int width = (int) paint.measureText(tvTitle.getText().toString());
                        if(width <= tvTitle.getWidth()){  //没有换行
                            BaseUtil.setMargins(tvChannel,0, SizeUtil.dp2px(16),0,0);
                        }else{  //换行
                            BaseUtil.setMargins(tvChannel,0, SizeUtil.dp2px(8),0,0);
                        }
                    }
                });
                ///icon高度跟随左侧布局
                ImageView imageView = holder.getView(R.id.item_img);
                ViewTreeObserver observer = tvTitle.getViewTreeObserver();
                ConstraintLayout leftLayout = holder.findView(R.id.item_layout);
                SizeUtil.getMeasuredHeight(leftLayout);
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        leftLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                        // The cover is made 10dp shorter than the left column but never below
                        // 60dp; a 50dp column gives 40dp, which is raised to 60dp.
                        layoutParams.height = leftLayout.getHeight() - SizeUtil.dp2px(10);
                        if (SizeUtil.px2dp(layoutParams.height)<60){
                            layoutParams.height = SizeUtil.dp2px(60);
                        }
                        imageView.setLayoutParams(layoutParams);
                    }
                });
                ///图片加载
                RequestOptions options = new RequestOptions().priority(Priority.HIGH);
                options.transform(new CenterCrop(), new RoundedCorners(SizeUtil.dp2px(4)));
                // A reused row cancels its earlier item's load and ignores a late bitmap for it.
                Glide.with(getContext()).clear(imageView);
                // The tag records which item this view now shows, and the callback below compares
                // it by reference.
                imageView.setTag(R.id.item_img, item);
                Glide.with(getContext()).asBitmap()
                    .load(item.getIconUrl())
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (imageView.getTag(R.id.item_img) != item) {
                                return;
                            }
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            // The ratio is the long side over the short side, so it is at least 1
                            // in either orientation; a 100 by 95 bitmap gives about 1.05.
                            float aspectRatio = width > height ? (float) width / height : (float) height / width;
                            // Near-square covers are set directly, scaled up by bigSize to 60dp
                            // square when shorter than 60dp.
                            if (aspectRatio < 1.1) {
                                if (SizeUtil.px2dp(height)<60){
                                    imageView.setImageBitmap(ChannelArticleListAdapter.bigSize(resource,SizeUtil.dp2px(60),SizeUtil.dp2px(60)));
                                }else {
                                    imageView.setImageBitmap(resource);
                                }
                            } else {
                                // Other shapes are loaded again from the bitmap with the same
                                // options, so they get the center crop and 4dp corners, with the
                                // error icon on failure.
                                Glide.with(getContext()).load(resource)
                                        .error(R.drawable.icon_errimg)
                                        .fallback(R.drawable.icon_errimg)
                                        .apply(options)
                                        .into(imageView);
                            }
                        }
                    });
                break;
            case StoredItem.TOPIC:

                // With a tag, the title's first line is pushed right by an amount that grows with
                // the tag's length; with no tag, the tag view is gone and the indent falls to
                // 16dp.
                if(!BaseUtil.isEmpty(item.getCurrentTag())){
                    holder.setGone(R.id.item_tag,false);
                    holder.setText(R.id.item_tag, item.getCurrentTag());
                    holder.setText(R.id.item_title,getSpannableString(item.getCurrentTitle(),item.getCurrentTag().length()));
                }else {
                    holder.setGone(R.id.item_tag,true);
                    holder.setText(R.id.item_title,getSpannableString(item.getCurrentTitle(),0));
                }
                ImageView topicImg = holder.getView(R.id.item_img);
                RequestOptions options1 = new RequestOptions().priority(Priority.HIGH);
                options1.transform(new CenterCrop(), new RoundedCorners(SizeUtil.dp2px(4)));
                // A reused row cancels its earlier item's load and ignores a late bitmap for it.
                Glide.with(getContext()).clear(topicImg);
                topicImg.setTag(R.id.item_img, item);
                Glide.with(getContext()).asBitmap()
                    .load(item.getIconUrl())
                    .apply(options1)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (topicImg.getTag(R.id.item_img) != item) {
                                return;
                            }
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            float aspectRatio = width > height ? (float) width / height : (float) height / width;
                            // Topic covers count as near-square up to and including a ratio of
                            // 1.1; they are centered inside the view and scaled up to 144dp square
                            // when shorter than 144dp.
                            if (aspectRatio <= 1.1) {
                                topicImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                if (SizeUtil.px2dp(height)<144){
                                    topicImg.setImageBitmap(ChannelArticleListAdapter.bigSize(resource,SizeUtil.dp2px(144),SizeUtil.dp2px(144)));
                                }else {
                                    topicImg.setImageBitmap(resource);
                                }

                            } else {
                                // Other shapes stretch to fill the view and are reloaded with the
                                // crop and corner options.
                                topicImg.setScaleType(ImageView.ScaleType.FIT_XY);
                                Glide.with(getContext()).load(resource)
                                        .error(R.drawable.icon_errimg)
                                        .fallback(R.drawable.icon_errimg)
                                        .apply(options1)
                                        .into(topicImg);
                            }
                        }
                    });
                break;
        }
        ///编辑
        if(item.isCheck()){
            // The check icon is set on every full bind, so a reused row does not keep the previous
            // item's state.
            holder.setImageResource(R.id.item_check, R.drawable.icon_check_s);
        }else {
            holder.setImageResource(R.id.item_check, R.drawable.icon_check);
        }
        ///左滑事件
        if(item.isOpenLeft()){
            ConstraintLayout content = holder.getView(R.id.content);
            // An open row has its content scrolled to its x position minus 38dp; a closed row is
            // scrolled back to 0, so a reused row loses any earlier offset.
            int end = (int) content.getX()- SizeUtils.dp2px(38);
            content.scrollTo(end, 0);
        }else {
            ConstraintLayout content = holder.getView(R.id.content);
            content.scrollTo(0, 0);
        }
    }



    @Override
    protected void convert(BaseViewHolder holder, StoredItem item, List<?> payloads) {
        // Payloads are cast to int, so a payload that is not an Integer throws; other codes are
        // ignored.
        for (Object payload : payloads) {
            if((int)payload==ITEM_1_CHECK){
                holder.setImageResource(R.id.item_check, R.drawable.icon_check_s);
            }
            if((int)payload==ITEM_0_CHECK){
                holder.setImageResource(R.id.item_check, R.drawable.icon_check);
            }
        }
    }

    /**
     * 标题首行缩进，为标签留出位置
     */
    private SpannableString getSpannableString(String title,int tag){
        SpannableString ss = new SpannableString(title);
        // The first-line indent is the tag's character count times 12sp plus 16dp; a two-character
        // tag gives 24sp plus 16dp. Later lines have no indent.
        int first = tag*SizeUtil.sp2px(12)+ SizeUtil.dp2px(16)    ; // 第一行缩进距离
        int rest = 0; // 其他行缩进距离
        LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(first, rest);
        // The span covers the whole title, and a leading margin applies to the first line of each
        // paragraph only.
        ss.setSpan(leadingMarginSpan, 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return  ss;
    }
}
