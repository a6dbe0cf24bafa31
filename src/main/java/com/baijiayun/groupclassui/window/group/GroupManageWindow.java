/*
 * Splits the online students round-robin into the chosen number of groups, shows each group's size
 * and names, and sends that split as the room's group division. One pass over the student list
 * fills two parallel structures. The first is the model's map from a 1-based group number to
 * student numbers, which Divide sends. The second is a 0-based list of names, used only for the
 * text. The split is fixed when the window is built, and Divide and Close both publish false on
 * GroupManageLayout.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The group setup's second step: the room's students dealt in turn into the groups, shown group by
 * group; Divide sends the division to the room, Dissolve all asks to dissolve every group.
 */
public class GroupManageWindow extends InteractiveBaseWindow {
    private final LPDivideGroupModel divideGroupModel = new LPDivideGroupModel();

    public GroupManageWindow(Context context, int groupCount) {
        super(context);
        divideGroupModel.groups = new HashMap<>();
        List<List<String>> groupNames = new ArrayList<>();
        // Group keys run from 1 to groupCount. The modulo below needs groupCount to be at least 1
        // once there is any student.
        for (int group = 1; group <= groupCount; group++) {
            divideGroupModel.groups.put(group, new ArrayList<>());
            groupNames.add(new ArrayList<>());
        }
        // Student i goes to group i % groupCount + 1. With 5 students and 2 groups they land in
        // groups 1, 2, 1, 2, 1, so group 1 holds 3 and group 2 holds 2. i is advanced only on the
        // second line, after both lines have used the same value.
        int i = 0;
        for (LPUserModel student : iRouter.getLiveRoom().getOnlineUserVM().getStudentList()) {
            divideGroupModel.groups.get(i % groupCount + 1).add(student.getNumber());
            groupNames.get(i++ % groupCount).add(student.getName());
        }
        LinearLayout list = $.id(R.id.window_group_manage_list).view();
        for (int group = 1; group <= groupCount; group++) {
            TextView item = new TextView(context);
            List<String> names = groupNames.get(group - 1);
            // Each line is filled with the 1-based group number, how many names it holds and those
            // names joined by commas.
            item.setText(context.getString(R.string.bjysc_group_item, group, names.size(), String.join(", ", names)));
            list.addView(item);
        }
        $.id(R.id.window_group_manage_divide).clicked(this::onDivideClicked);
        $.id(R.id.window_group_manage_dissolve).clicked(v -> iRouter.getSubjectByKey(EventKey.DisplayWindowAllDissolve).onNext(true));
        $.id(R.id.window_group_manage_close).clicked(v -> iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false));
    }

    @Override
    protected View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjy_group_window_group_manage, null);
    }

    private void onDivideClicked(View v) {
        // The division sent is the one built in the constructor. Then the setup is hidden.
        iRouter.getLiveRoom().requestDivideGroup(divideGroupModel);
        iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false);
    }
}
