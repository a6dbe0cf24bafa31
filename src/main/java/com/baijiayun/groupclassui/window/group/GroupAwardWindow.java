/*
 * A floating window that shows the current user's group award count. A single tap toggles an info
 * popup, which is added as a sibling view in the window's parent and placed beside the window.
 * onRoomStatusChange(true) must run first: it records the parent and inflates the popup, and
 * without it the tap and move handlers do nothing. When the popup opens, one of four corner states
 * is chosen from the space left in the parent. Each window move then re-checks that state and
 * rewrites the popup's margins. The popup shows the group's name, color, member count, award count
 * and rank, read from the router's live room.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.model.GroupAwardInfoModel;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 小组奖杯窗口
 */
public final class GroupAwardWindow extends InteractiveBaseWindow {
    /**
     * Popup view. It is inflated again on each activation and is attached to parentView only while
     * shown.
     */
    private View contentView;
    private ViewGroup parentView;
    /**
     * Popup placement states relative to the window. Negating a state swaps top and bottom (1 and
     * -1). Dividing by 2 turns a right state into the matching left one (2 to 1, -2 to -1), and
     * multiplying by 2 reverses that.
     */
    private final int LEFT_TOP = 1;
    private final int RIGHT_TOP = 2;
    private final int LEFT_BOTTOM = -1;
    private final int RIGHT_BOTTOM = -2;
    private int groupPopupState = LEFT_TOP;

    public GroupAwardWindow(Context context) {
        super(context);
        setAllowTouch(true);
        // Toggles the popup: it is removed if attached and built and attached otherwise.
        setOnSingleTapListener(event -> {
            if (isShowInfoWindow()) {
                if (parentView != null) {
                    parentView.removeView(contentView);
                }
            } else {
                showGroupInfoPopupWindow();
            }
        });
        setOnWindowRepositionListener(new BaseWindow.OnWindowRepositionListener() {
            @Override
            public void onWindowMove(int x, int y) {
                //更新groupInfoPopupWindow 的 状态
                if (!isShowInfoWindow()) {
                    return;
                }
                // Overflow is measured against the window's parent, the same container that holds
                // the popup.
                ViewParent parentVp = view.getParent();
                if (!(parentVp instanceof ViewGroup)) {
                    return;
                }
                ViewGroup parentGroup = (ViewGroup) parentVp;
                int width = context.getResources().getDimensionPixelSize(R.dimen.bjysc_award_info_width);
                int height = context.getResources().getDimensionPixelSize(R.dimen.bjysc_award_info_height);

                int left = view.getLeft();
                int top = view.getTop();
                int right = view.getRight();

                // 1.判断top + height是否超出屏幕
                if (top + height >= parentGroup.getMeasuredHeight() && isStateTop()) {
                    groupPopupState = -groupPopupState;
                }
                // 2.判断底部 - height是否超出屏幕
                if (top <= height - view.getMeasuredHeight() && !isStateTop()) {
                    groupPopupState = -groupPopupState;
                }
                // 3.判断right + width是否超出屏幕
                if (right + width >= parentGroup.getMeasuredWidth() && !isStateLeft()) {
                    groupPopupState = groupPopupState / 2;
                }
                // 4.判断left - width是否超出屏幕
                if (left <= width && isStateLeft()) {
                    groupPopupState = groupPopupState * 2;
                }
                if (!(contentView != null && contentView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                    return;
                }
                // The popup's existing layout params are changed in place to match the possibly
                // flipped state.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                if (groupPopupState == LEFT_TOP) {
                    layoutParams.topMargin = view.getTop();
                    layoutParams.leftMargin = view.getLeft() - width;
                } else if (groupPopupState == LEFT_BOTTOM) {
                    layoutParams.topMargin = view.getBottom() - height;
                    layoutParams.leftMargin = view.getLeft() - width;
                } else if (groupPopupState == RIGHT_TOP) {
                    layoutParams.topMargin = view.getTop();
                    layoutParams.leftMargin = view.getRight();
                } else if (groupPopupState == RIGHT_BOTTOM) {
                    layoutParams.topMargin = view.getBottom() - height;
                    layoutParams.leftMargin = view.getRight();
                }
            }

            @Override
            public void OnWindowScale(int width, int height) {

            }
        });
    }

    /**
     * Builds the popup model from the live room. The current user's group id is the key into both
     * the online group map and the award map. A group with no award entry counts as 0 awards.
     */
    private GroupAwardInfoModel getGroupAwardInfoModel() {
        //获取组别信息
        GroupAwardInfoModel groupAwardInfoModel = new GroupAwardInfoModel();

        int groupId = iRouter.getLiveRoom().getCurrentUser().getGroup();
        LPGroupItem lpGroupItem = iRouter.getLiveRoom().getOnlineUserVM().getGroupMap().get(groupId);
        Integer groupAwardCount = iRouter.getLiveRoom().getToolBoxVM().getAwardGroupMap().get(groupId);
        int awardCount = groupAwardCount == null ? 0 : groupAwardCount;
        groupAwardInfoModel.groupId = groupId;
        groupAwardInfoModel.groupName = lpGroupItem.groupItemModel.name;
        groupAwardInfoModel.groupCount = lpGroupItem.count;
        groupAwardInfoModel.groupAwardCount = awardCount;
        // If the group's color string can't be parsed, the exception is only printed and
        // groupColor is not assigned here.
        try {
            groupAwardInfoModel.groupColor = Color.parseColor(lpGroupItem.groupItemModel.color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        groupAwardInfoModel.groupRank = getGroupRank(groupId);
        return groupAwardInfoModel;
    }

    /**
     * Competition ranking: groups with equal scores share a rank and the next distinct score skips
     * ahead. Example: scores 10, 8, 8, 5 give ranks 1, 2, 2, 4. An empty award map returns 0. If
     * groupId has no entry, the loop runs to the end and returns the rank of the lowest score.
     */
    private int getGroupRank(int groupId) {
        //排名
        Map<Integer /*group*/, Integer /* score */> awardGroupMap = iRouter.getLiveRoom().getToolBoxVM().getAwardGroupMap();

        List<LPGroupItem> groupList = new ArrayList<>();
        for (int id : awardGroupMap.keySet()) {
            Integer score = awardGroupMap.get(id);
            LPGroupItem lpGroupItem = new LPGroupItem(id);
            lpGroupItem.count = score;
            groupList.add(lpGroupItem);
        }

        // Sorts by score in descending order, so the highest score is ranked first.
        Collections.sort(groupList, (o1, o2) -> o2.count - o1.count);
        int groupRank = 0;
        int currentScore = -1;
        int rankGap = 0;

        for (LPGroupItem groupItem : groupList) {

            int score = groupItem.count;
            // rankGap counts the groups seen since the last new score, plus the current one.
            // Adding it to groupRank skips past the tied groups. In the example, the 5 arrives
            // with rankGap 2, so rank 2 becomes 4.
            if (score != currentScore) {
                rankGap++;
                groupRank += rankGap;
                currentScore = score;
                rankGap = 0;
            } else {
                rankGap++;
            }
            // Stops once the requested group is reached, leaving groupRank at that group's rank.
            if (groupItem.id == groupId) {
                break;
            }
        }
        return groupRank;
    }

    private boolean isShowInfoWindow() {
        // True unless parentView is set and contentView is not among its children, so it also
        // reports true before a parent is recorded.
        return !(parentView != null && parentView.indexOfChild(contentView) == -1);
    }

    private boolean isStateLeft() {
        return groupPopupState == LEFT_TOP || groupPopupState == LEFT_BOTTOM;
    }

    private boolean isStateTop() {
        return groupPopupState == LEFT_TOP || groupPopupState == RIGHT_TOP;
    }

    /**
     * A null model falls back to member count 0 and rank 1. It leaves the color view unchanged.
     */
    private void setGroupAwardContent(GroupAwardInfoModel groupAwardInfoModel) {
        View view = contentView;
        if (view == null) {
            return;
        }

        TextView tvGroupName = view.findViewById(R.id.tv_group_name);
        CircleColorView viewGroupColor = view.findViewById(R.id.view_group_color);
        TextView tvGroupAwardCount = view.findViewById(R.id.tv_group_award_count);
        TextView tvGroupCount = view.findViewById(R.id.tv_group_count);
        TextView tvGroupRank = view.findViewById(R.id.tv_group_rank);

        tvGroupName.setText(groupAwardInfoModel == null ? null : groupAwardInfoModel.groupName);
        if (groupAwardInfoModel != null) {
            viewGroupColor.setColor(groupAwardInfoModel.groupColor);
        }
        tvGroupAwardCount.setText(String.valueOf(groupAwardInfoModel == null ? null : groupAwardInfoModel.groupAwardCount));
        tvGroupCount.setText(context.getString(R.string.bjysc_group_count, groupAwardInfoModel == null ? 0 : groupAwardInfoModel.groupCount));
        tvGroupRank.setText(context.getString(R.string.bjysc_group_rank, groupAwardInfoModel == null ? 1 : groupAwardInfoModel.groupRank));
    }

    /**
     * Chooses the popup's side from the window's position. isTopScreen means a top-anchored popup
     * would reach the parent's bottom edge, so the popup is anchored to the window's bottom
     * instead. isRightScreen means there is no room on the right, so the popup goes left. Example:
     * parent 1000 wide, popup 300 wide, icon right edge at 800. Then 800 + 300 >= 1000 chooses the
     * left side.
     */
    private void showGroupInfoPopupWindow() {
        int width = context.getResources().getDimensionPixelSize(R.dimen.bjysc_award_info_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.bjysc_award_info_height);

        // The award icon's bounds, moved into the parent's coordinates, decide which side the popup
        // opens on.
        int right = view.getLeft() + view.findViewById(R.id.ivAward).getRight();
        int top = view.getTop() + view.findViewById(R.id.ivAward).getTop();
        if (parentView == null) {
            return;
        }
        boolean isTopScreen = (top + height) >= parentView.getMeasuredHeight();
        boolean isRightScreen = (right + width) >= parentView.getMeasuredWidth();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

        // Each branch also records the matching state so that later moves in onWindowMove start
        // from the side actually used.
        if (isTopScreen && isRightScreen) {
            layoutParams.topMargin = view.getBottom() - height;
            layoutParams.leftMargin = view.getLeft() - width;
            groupPopupState = LEFT_BOTTOM;
        } else if (isTopScreen) {
            layoutParams.topMargin = view.getBottom() - height;
            layoutParams.leftMargin = view.getRight();
            groupPopupState = RIGHT_BOTTOM;
        } else if (isRightScreen) {
            layoutParams.topMargin = view.getTop();
            layoutParams.leftMargin = view.getLeft() - width;
            groupPopupState = LEFT_TOP;
        } else {
            layoutParams.topMargin = view.getTop();
            layoutParams.leftMargin = view.getRight();
            groupPopupState = RIGHT_TOP;
        }
        // The popup is attached before it is filled. Filling only needs contentView to exist,
        // since it looks its children up by id.
        parentView.addView(contentView, layoutParams);
        GroupAwardInfoModel groupAwardInfoModel = getGroupAwardInfoModel();
        setGroupAwardContent(groupAwardInfoModel);
    }

    /**
     * 关闭浮窗
     */
    public void dismissInfoWindow() {
        if (isShowInfoWindow()) {
            if (parentView != null) {
                parentView.removeView(contentView);
            }
        }
    }

    @Override
    protected View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjy_window_group_award, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the popup from the shared parent, which is not part of the window's own view.
        dismissInfoWindow();
    }

    @Override
    public boolean onRoomStatusChange(boolean isActive) {
        if (isActive) {
            // The popup is positioned with FrameLayout.LayoutParams against this parent, so the
            // parent is captured while the room becomes active.
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                this.parentView = (ViewGroup) viewParent;
            }
            contentView = View.inflate(context, R.layout.bjy_layout_award_group_info, null);
            if (contentView != null) {
                // Gives the popup a 4dp rounded background in the theme's window background color.
                contentView.setBackground(new DrawableBuilder().cornerRadius(DisplayUtils.dip2px(context, 4.0f)).solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color)).build());
            }
        }
        return super.onRoomStatusChange(isActive);
    }

    /**
     * Updates the award count shown on the window itself, separately from the popup.
     */
    public void setGroupAwardCount(int groupAwardCount) {
        TextView mTvAwardCount = view.findViewById(R.id.tvAwardCount);
        mTvAwardCount.setText(String.valueOf(groupAwardCount));
    }

    /**
     * Re-reads the live room data and refreshes the popup, but only while isShowInfoWindow reports
     * it as shown.
     */
    public void updateGroupAwardContent() {
        if (isShowInfoWindow()) {
            GroupAwardInfoModel groupAwardInfoModel = getGroupAwardInfoModel();
            if (groupAwardInfoModel != null) {
                setGroupAwardContent(groupAwardInfoModel);
            }
        }
    }
}
