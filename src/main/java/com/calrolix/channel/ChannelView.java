/*
 * Lays out channel groups as titled four-column grids inside a scroll view, and lets the user move
 * channels between the first group and the others and reorder the first group. setStyleAdapter
 * copies the adapter's groups into sections, and every change to sections goes through rebuild,
 * which recreates all rows and holders. applyStyles then sets each item's look from editMode,
 * fixedCount and dragChannel. A long click lifts a channel; dispatchTouchEvent makes it follow the
 * finger, and dropOn places it on release over another first-group item or on a later tap.
 * Listener callbacks fire after the move has been applied.
 */
package com.calrolix.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrolix.channel.adapter.BaseStyleAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道编辑视图：第一组为我的频道，其余为可添加的频道分组，点其他分组的频道即加入我的频道。
 * 普通状态下点我的频道回调 channelItemClick；点“编辑”进入编辑状态：点我的频道移回所属分组，
 * 长按我的频道后拖到（或点击）另一个我的频道上完成排序；前 fixedCount 个我的频道固定不动。
 */
public class ChannelView extends ScrollView {
    private static final int COLUMNS = 4;//每行频道数

    private final LinearLayout content;
    private BaseStyleAdapter<ViewHolder> styleAdapter;
    private OnChannelListener2 listener;
    /**
     * Number of leading first-group channels that cannot be removed, lifted or used as a drop
     * slot; clamped to zero or above.
     */
    private int fixedCount;
    private boolean editMode;

    /**
     * titles, sections and holders share the group index, and holders.get(s).get(i) is the view
     * for sections.get(s).get(i). Only rebuild brings holders back in step, so any change to
     * sections must be followed by rebuild before styles or hit tests read them.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<List<Channel>> sections = new ArrayList<>();
    private final List<List<ViewHolder>> holders = new ArrayList<>();
    /**
     * Snapshot of the first group taken by setStyleAdapter and compared by isChange.
     */
    private List<Channel> startChannel = new ArrayList<>();//初始的我的频道
    private TextView editBtn, editHint;

    /**
     * Set by a long click; cleared by dropOn and by setEditMode.
     */
    private Channel dragChannel;//长按拾起的频道
    /**
     * True only during the gesture in which the long press happened.
     */
    private boolean dragTouching;//拾起后手指仍按着
    /**
     * Raw screen coordinates of the last ACTION_DOWN; the lifted view's translation is measured
     * from here.
     */
    private float downX, downY;

    public ChannelView(Context context) {
        this(context, null);
    }

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(12), 0, dp(12), dp(12));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 我的频道中前 count 个固定，不能移除和拖动
     */
    public void setChannelFixedCount(int count) {
        // A negative count becomes 0. Without an adapter the value is only stored, and the next
        // rebuild uses it.
        fixedCount = Math.max(0, count);
        if (styleAdapter != null) rebuild();
    }

    /**
     * 设置样式适配器并按其数据生成视图
     */
    @SuppressWarnings("unchecked")
    public void setStyleAdapter(BaseStyleAdapter<? extends ViewHolder> adapter) {
        styleAdapter = (BaseStyleAdapter<ViewHolder>) adapter;
        titles.clear();
        sections.clear();
        LinkedHashMap<String, List<Channel>> data = adapter == null ? null : adapter.getChannelData();
        if (data != null) {
            for (Map.Entry<String, List<Channel>> entry : data.entrySet()) {
                titles.add(entry.getKey());
                // Each group is copied, so moving channels never edits the adapter's own lists; a
                // null group becomes an empty one.
                sections.add(entry.getValue() == null ? new ArrayList<>() : new ArrayList<>(entry.getValue()));
            }
        }
        // The snapshot is taken after loading, so isChange stays false until the user moves
        // something.
        startChannel = getMyChannel();
        editMode = false;
        dragChannel = null;
        rebuild();
    }

    public void setOnChannelListener(OnChannelListener2 listener) {
        this.listener = listener;
    }

    /**
     * 当前的我的频道（按显示顺序）
     */
    public List<Channel> getMyChannel() {
        // Returns a copy, empty when there are no groups, so callers cannot change the view's
        // state through it.
        return sections.isEmpty() ? new ArrayList<>() : new ArrayList<>(sections.get(0));
    }

    /**
     * 我的频道的内容或顺序与初始时不同
     */
    public boolean isChange() {
        // Order counts: [A, B] against [B, A] is a change. Channels match by name and payload.
        return !startChannel.equals(getMyChannel());
    }

    /**
     * 切换编辑状态
     */
    private void setEditMode(boolean edit) {
        if (editMode == edit) return;
        editMode = edit;
        // Entering or leaving edit mode drops any lifted channel.
        dragChannel = null;
        applyStyles();
        if (listener == null) return;
        // Callbacks run after the new styles are applied; finishing passes a copy of the first
        // group.
        if (edit) listener.channelEditStart();
        else listener.channelEditFinish(getMyChannel());
    }

    private void rebuild() {
        // The title row recreates the edit button and hint, so the old references are dropped
        // first.
        content.removeAllViews();
        holders.clear();
        editBtn = null;
        editHint = null;
        if (styleAdapter == null) return;
        for (int s = 0; s < sections.size(); s++) {
            content.addView(createTitleRow(s));
            List<Channel> list = sections.get(s);
            List<ViewHolder> sectionHolders = new ArrayList<>();
            LinearLayout row = null;
            for (int i = 0; i < list.size(); i++) {
                // For example, 6 channels give a row of 4 and a row of 2.
                if (i % COLUMNS == 0) {
                    row = new LinearLayout(getContext());
                    content.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                final int section = s;
                final Channel channel = list.get(i);
                ViewHolder holder = styleAdapter.createStyleView(row, channel.getChannelName());
                row.addView(holder.itemView, cellParams());
                // The lambdas capture the group index and channel at build time; the rebuild after
                // every move keeps them current.
                holder.itemView.setOnClickListener(v -> onItemClick(section, channel));
                holder.itemView.setOnLongClickListener(v -> onItemLongClick(v, section, channel));
                sectionHolders.add(holder);
            }
            //末行补空位，保证每格等宽
            for (int i = list.size(); i % COLUMNS != 0; i++) {
                // For 6 channels this adds 2 blank cells. An empty group adds none, because 0 % 4
                // is already 0.
                row.addView(new View(getContext()), cellParams());
            }
            holders.add(sectionHolders);
        }
        applyStyles();
    }

    private LinearLayout.LayoutParams cellParams() {
        // Zero width with weight 1 makes every cell in a row equally wide.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        lp.setMargins(dp(4), dp(4), dp(4), dp(4));
        return lp;
    }

    private View createTitleRow(int section) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(4), dp(16), dp(4), dp(8));
        TextView title = new TextView(getContext());
        title.setText(titles.get(section));
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        row.addView(title);
        if (section == 0) {
            editHint = new TextView(getContext());
            editHint.setTextSize(12);
            editHint.setTextColor(Color.parseColor("#FF999999"));
            editHint.setPadding(dp(8), 0, 0, 0);
            // The hint takes the spare width, which pushes the edit button to the right end of the
            // row.
            row.addView(editHint, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            editBtn = new TextView(getContext());
            editBtn.setTextSize(14);
            editBtn.setTextColor(Color.parseColor("#FFEF4F31"));
            editBtn.setPadding(dp(12), dp(4), dp(4), dp(4));
            editBtn.setOnClickListener(v -> setEditMode(!editMode));
            row.addView(editBtn);
        }
        return row;
    }

    /**
     * 按当前状态设置每个频道项的样式
     */
    private void applyStyles() {
        if (editBtn != null) editBtn.setText(editMode ? "完成" : "编辑");
        if (editHint != null) editHint.setText(editMode ? "长按拖动排序，点击移除" : "点击进入频道");
        for (int s = 0; s < holders.size(); s++) {
            List<ViewHolder> list = holders.get(s);
            for (int i = 0; i < list.size(); i++) {
                ViewHolder holder = list.get(i);
                boolean isMy = s == 0;
                if (editMode) {
                    // In edit mode only first-group channels past the fixed ones get the removable
                    // style; fixed and other-group channels get it with false.
                    styleAdapter.setEditStyle(holder, isMy && i >= fixedCount);
                } else {
                    styleAdapter.setNormalStyle(holder, isMy);
                }
                // Compared by reference, the lifted channel shows at half opacity, and every
                // view's translation resets so a dragged item snaps back into its cell.
                boolean lifted = isMy && sections.get(0).get(i) == dragChannel;
                holder.itemView.setAlpha(lifted ? 0.5f : 1f);
                holder.itemView.setTranslationX(0);
                holder.itemView.setTranslationY(0);
            }
        }
    }

    private void onItemClick(int section, Channel channel) {
        List<Channel> list = sections.get(section);
        // A channel that is not found in its group is ignored.
        int position = list.indexOf(channel);
        if (position < 0) return;
        // While a channel is lifted, any tap counts as a drop. On another movable first-group
        // channel it reorders; otherwise it only puts the channel down.
        if (dragChannel != null) {
            dropOn(channel);
            return;
        }
        if (section == 0) {
            if (!editMode) {
                if (listener != null) listener.channelItemClick(position, channel);
                return;
            }
            // In edit mode, fixed channels ignore taps.
            if (position < fixedCount) return;
            //移回所属分组
            list.remove(position);
            int belong = channel.getChannelBelong();
            // An unset (0) or out-of-range group falls back to group 1, and the channel goes to
            // the end of that group.
            if (belong < 1 || belong >= sections.size()) belong = 1;
            if (belong < sections.size()) sections.get(belong).add(channel);
        } else {
            //加入我的频道（其他分组的频道带加号，普通状态下也可添加）
            list.remove(position);
            // Recording the source group lets a later removal send the channel back there.
            channel.setChannelBelong(section);
            sections.get(0).add(channel);
        }
        rebuild();
        // position is the index before the move; a removal reports section 0.
        if (listener != null) listener.channelEditStateItemClick(section, channel, position);
    }

    private boolean onItemLongClick(View view, int section, Channel channel) {
        // Only movable first-group channels can be lifted; returning false leaves the long press
        // unhandled.
        if (section != 0 || sections.get(0).indexOf(channel) < fixedCount) return false;
        // Edit mode is set before dragChannel, because setEditMode clears dragChannel.
        if (!editMode) setEditMode(true);
        dragChannel = channel;
        dragTouching = true;
        applyStyles();
        // Keeps the scroll view and other ancestors from taking the following moves as a scroll.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        // Returning true consumes the long press, so the release is not also treated as a click.
        return true;
    }

    /**
     * 把拾起的频道放到 target 的位置
     */
    private void dropOn(Channel target) {
        Channel channel = dragChannel;
        dragChannel = null;
        List<Channel> my = sections.get(0);
        int to = target == null ? -1 : my.indexOf(target);
        // A target outside the first group gives -1. That case, a fixed slot and the lifted
        // channel itself all just clear the lift.
        if (target == channel || to < fixedCount) {
            applyStyles();
            return;
        }
        my.remove(channel);
        // The channel takes the target's former index. In [A, B, C, D], dropping A on C gives [B,
        // C, A, D], and dropping D on B gives [A, D, B, C].
        my.add(to, channel);
        rebuild();
        if (listener != null) listener.channelItemDrag(channel);
    }

    /**
     * 拾起频道后跟随手指移动，松开时放到手指下的我的频道上
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            // Each new gesture starts untracked. After a release that kept the lift, the next tap
            // passes through to onItemClick and acts as a drop.
            dragTouching = false;
        }
        if (dragChannel == null || !dragTouching) return super.dispatchTouchEvent(ev);

        View dragView = findItemView(dragChannel);
        if (action == MotionEvent.ACTION_MOVE) {
            if (dragView != null) {
                dragView.setTranslationX(ev.getRawX() - downX);
                dragView.setTranslationY(ev.getRawY() - downY);
            }
            // Moves are swallowed, so the scroll view does not scroll while dragging.
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragTouching = false;
            // A cancel never drops; it only resets the view.
            Channel target = action == MotionEvent.ACTION_UP ? findChannelAt(ev.getRawX(), ev.getRawY()) : null;
            if (target != null) {
                dropOn(target);
            } else if (dragView != null) {
                //没有移到别的频道上：保持拾起状态，可再点击目标位置
                dragView.setTranslationX(0);
                dragView.setTranslationY(0);
            }
            // Children and the scroll view saw the DOWN but none of the moves. Sending them a
            // CANCEL instead of the real UP ends their press without a click.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private View findItemView(Channel channel) {
        if (holders.isEmpty()) return null;
        int i = sections.get(0).indexOf(channel);
        // Works because holders mirrors sections index for index.
        return i < 0 ? null : holders.get(0).get(i).itemView;
    }

    /**
     * 屏幕坐标下的我的频道（不含拾起的频道）
     */
    private Channel findChannelAt(float rawX, float rawY) {
        if (holders.isEmpty()) return null;
        int[] loc = new int[2];
        List<ViewHolder> list = holders.get(0);
        for (int i = 0; i < list.size(); i++) {
            Channel channel = sections.get(0).get(i);
            // The lifted channel is skipped, so releasing over its own cell finds no target and
            // keeps it lifted.
            if (channel == dragChannel) continue;
            View v = list.get(i).itemView;
            v.getLocationOnScreen(loc);
            // Tests the point against each item's current on-screen rectangle, with the right and
            // bottom edges excluded.
            if (rawX >= loc[0] && rawX < loc[0] + v.getWidth() && rawY >= loc[1] && rawY < loc[1] + v.getHeight()) {
                return channel;
            }
        }
        return null;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: dp(4) at density 2.625 is 10.5 + 0.5, giving 11 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 频道编辑事件
     */
    public interface OnChannelListener2 {
        /**
         * 进入编辑状态
         */
        void channelEditStart();

        /**
         * 普通状态下点击我的频道
         * @param position 在我的频道中的位置
         */
        void channelItemClick(int position, Channel channel);

        /**
         * 拖动排序完成
         */
        void channelItemDrag(Channel channel);

        /**
         * 结束编辑状态
         */
        void channelEditFinish(List<Channel> channelList);

        /**
         * 频道被移出或加入我的频道（已完成移动）
         * @param sectionPosition 点击时频道所在的分组（0 为我的频道，即移除；其他为加入）
         * @param itemPosition    点击时频道在该分组中的位置
         */
        void channelEditStateItemClick(int sectionPosition, Channel channel, int itemPosition);
    }
}
