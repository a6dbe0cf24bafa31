/*
 * Shows a bonus-points ranking in one of two modes fixed by the isAdmin value given at
 * construction. Admins get a scrollable list of every rank entry; everyone else gets a single
 * panel with only the first entry's rank and points. Rank data arrives through
 * setBonusPointsRankList, before or after the view exists. onViewCreated renders whatever is
 * stored at that moment, and later updates either replace the adapter's data or rewrite the panel
 * texts. Group-type rankings change how list rows look: zero-point rows stay visible and show "-",
 * and admins see each entry's colour dot.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPBonusPointsRankList;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseAdapter;
import com.baijiayun.liveuibase.base.ViewHolder;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 排行榜页面
 */
public final class BonusPointsFragment extends Fragment {

    /**
     * Null counts as non-admin, because every mode check uses Boolean.TRUE.equals.
     */
    @Nullable
    private final Boolean isAdmin;
    private ListView listView;
    private View emptyLayout;
    private View singleLayout;
    private TextView bonusPointsRankTv;
    private TextView bonusPointsTv;
    private BaseAdapter<LPBonusPointsRankList.LPBonusPointsRank> adapter;

    public BonusPointsFragment(@Nullable Boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * Defaults to non-admin, so an instance built through this constructor, including one Android
     * recreates by reflection, always shows the single panel.
     */
    public BonusPointsFragment() {
        this(Boolean.FALSE);
    }

    @Nullable
    public final Boolean isAdmin() {
        return isAdmin;
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.uibase_layout_bonus_points_list, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.list_view);
        emptyLayout = view.findViewById(R.id.layout_empty);
        singleLayout = view.findViewById(R.id.layout_single);
        bonusPointsRankTv = view.findViewById(R.id.bonus_points_rank_tv);
        bonusPointsTv = view.findViewById(R.id.bonus_points_tv);
        // The mode is chosen once, here; setBonusPointsRankList repeats the same test to decide
        // which views to update.
        if (Boolean.TRUE.equals(isAdmin)) {
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
            }
            if (singleLayout != null) {
                singleLayout.setVisibility(View.GONE);
            }
            initListView();
        } else {
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
            if (singleLayout != null) {
                singleLayout.setVisibility(View.VISIBLE);
            }
            // With no entries, the rank text shows the "unknown" string and the points text keeps
            // whatever the layout defines.
            int size = bonusPointsRankList == null || bonusPointsRankList.rankList == null ? 0 : bonusPointsRankList.rankList.size();
            if (size != 0) {
                // 列表中是自己的排名和积分
                LPBonusPointsRankList.LPBonusPointsRank bonusPointsRank = (bonusPointsRankList != null && bonusPointsRankList.rankList != null && bonusPointsRankList.rankList.size() != 0) ?
                        bonusPointsRankList.rankList.get(0) : null;
                if (bonusPointsRankTv != null) {
                    // Only element 0 is read, the viewer's own entry. For example, an entry with
                    // rank 5 and 120 points formats 5 into base_rank_infix and sets the points
                    // text to "120".
                    bonusPointsRankTv.setText(getString(R.string.base_rank_infix, bonusPointsRank == null ? null : bonusPointsRank.rank));
                }
                if (bonusPointsTv != null) {
                    bonusPointsTv.setText(String.valueOf(bonusPointsRank == null ? 0L : bonusPointsRank.points));
                }
            } else {
                if (bonusPointsRankTv != null) {
                    bonusPointsRankTv.setText(getString(R.string.base_rank_unknown));
                }
            }
        }
    }

    /**
     * Does nothing if the layout has no list view, leaving adapter null so later data updates are
     * only stored.
     */
    private void initListView() {
        if (listView == null) {
            return;
        }
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(listView.getContext(), R.color.base_divider_line_other)));
        listView.setDividerHeight(DisplayUtils.dip2px(listView.getContext(), 0.5f));
        // ListView swaps in emptyLayout by itself whenever the adapter reports no rows, including
        // when the stored list is still null.
        listView.setEmptyView(emptyLayout);
        // The adapter is kept in a field so setBonusPointsRankList can hand it new data without
        // rebuilding the list.
        listView.setAdapter(adapter = new BaseAdapter<LPBonusPointsRankList.LPBonusPointsRank>(listView.getContext(),
                R.layout.uibase_item_bonus_points_rank, bonusPointsRankList == null ? null : bonusPointsRankList.rankList) {
            @Override
            public void convert(@NotNull ViewHolder helper, @NotNull LPBonusPointsRankList.LPBonusPointsRank item, int position) {

                String points = String.valueOf(item.points);
                // bonusPointsRankList is read at bind time, so a type change arrives with the next
                // data set. Group rankings keep every row and show 0 as "-". Other types hide rows
                // with 0 or fewer points by setting them GONE.
                if (bonusPointsRankList != null && bonusPointsRankList.type == LPConstants.BonusPointType.TYPE_GROUP) {
                    helper.getConvertView().setVisibility(View.VISIBLE);
                    if (item.points == 0) {
                        points = "-";
                    }
                } else {
                    helper.getConvertView().setVisibility(item.points > 0 ? View.VISIBLE : View.GONE);
                }

                helper.setText(R.id.user_name_tv, item.name).setText(R.id.points_tv, points);
                TextView rankTv = helper.getView(R.id.rank_tv);
                // Ranks 1–3 get a medal background with the text cleared. Other ranks clear the
                // background and show the number, so a recycled row that once showed a medal does
                // not keep it.
                switch (item.rank) {
                    case 1:
                        rankTv.setBackgroundResource(R.drawable.uibase_ic_study_rank_1);
                        rankTv.setText("");
                        break;
                    case 2:
                        rankTv.setBackgroundResource(R.drawable.uibase_ic_study_rank_2);
                        rankTv.setText("");
                        break;
                    case 3:
                        rankTv.setBackgroundResource(R.drawable.uibase_ic_study_rank_3);
                        rankTv.setText("");
                        break;
                    default:
                        rankTv.setBackground(null);
                        rankTv.setText(String.valueOf(item.rank));
                }
                CircleColorView circleColorView = helper.getView(R.id.circle_color_view);
                // 分组学习中老师/助教才显示色块
                if (Boolean.TRUE.equals(isAdmin) && bonusPointsRankList != null && bonusPointsRankList.type == LPConstants.BonusPointType.TYPE_GROUP) {
                    if (TextUtils.isEmpty(item.color)) {
                        circleColorView.setVisibility(View.GONE);
                    } else {
                        circleColorView.setVisibility(View.VISIBLE);
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, such as a name it does not know.
                        circleColorView.setColor(Color.parseColor(item.color));
                    }
                } else {
                    circleColorView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Holds the latest ranking; both mode branches and each row binding read it directly.
     */
    private LPBonusPointsRankList bonusPointsRankList;

    /**
     * Safe to call before the view exists: view fields are still null, so the value is only stored
     * and onViewCreated or initListView renders it later.
     */
    public final void setBonusPointsRankList(@Nullable LPBonusPointsRankList bonusPointsRankList) {
        this.bonusPointsRankList = bonusPointsRankList;
        if (Boolean.TRUE.equals(isAdmin)) {
            if (adapter != null) {
                adapter.setNewData(bonusPointsRankList == null ? null : bonusPointsRankList.rankList);
            }
        } else {
            int size = bonusPointsRankList == null || bonusPointsRankList.rankList == null ? 0 : bonusPointsRankList.rankList.size();
            if (size != 0) {
                // 列表中是自己的排名和积分
                LPBonusPointsRankList.LPBonusPointsRank bonusPointsRank = (bonusPointsRankList != null && bonusPointsRankList.rankList != null && bonusPointsRankList.rankList.size() != 0) ?
                        bonusPointsRankList.rankList.get(0) : null;
                if (bonusPointsRankTv != null) {
                    bonusPointsRankTv.setText(getString(R.string.base_rank_infix, bonusPointsRank == null ? null : bonusPointsRank.rank));
                }
                if (bonusPointsTv != null) {
                    bonusPointsTv.setText(String.valueOf(bonusPointsRank == null ? 0L : bonusPointsRank.points));
                }
            } else {
                if (bonusPointsRankTv != null) {
                    bonusPointsRankTv.setText(getString(R.string.base_rank_unknown));
                }
            }
        }

    }

    @Nullable
    public final LPBonusPointsRankList getBonusPointsRankList() {
        return bonusPointsRankList;
    }

}
