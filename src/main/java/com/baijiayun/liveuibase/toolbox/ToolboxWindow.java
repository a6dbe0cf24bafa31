/*
 * Builds a popup toolbox of eight tool buttons for a live room and decides which ones are enabled
 * from the room type, the user's role and the partner config. The constructor builds the ResSet
 * array, copies the enable flags from Companion.getEnableArray onto it by position, marks the
 * roll-call dot, sets layout options and calls createView. initViewDataHashMap then sizes the grid
 * from orientation and the enabled count, unless the constructor's overrides replace those values.
 * A tool click reaches the OnClickListener only when a listener is set and it reports isClickable,
 * and the window dismisses after the callback.
 */
package com.baijiayun.liveuibase.toolbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ToolboxWindow extends BaseAutoArrangePopupWindow {

  public static final Companion Companion = new Companion();
  private OnClickListener clickListener;
  /**
   * A value of -1 means no override. Otherwise lineWidth replaces maxHeight and maxCount replaces
   * the item count in initViewDataHashMap, and a set maxCount also turns the landscape shadow off.
   */
  private final int lineWidth, maxCount;
  /**
   * The cast runs on the first getValue, which the constructor triggers in its enable loop, so a
   * context that is not a RouterListener throws ClassCastException during construction.
   */
  private final Lazy<RouterListener> routerListener;

  public ToolboxWindow(final Context context) {
    // Passing -1 for both leaves sizing to orientation and the enabled-tool count.
    this(context, -1, -1);
  }

  @SuppressLint("ClickableViewAccessibility")
  public ToolboxWindow(final Context context, int lineWidth, int maxCount) {
    super(context);
    this.lineWidth = lineWidth;
    this.maxCount = maxCount;
    // the hosting context is expected to implement RouterListener
    routerListener = LazyKt.lazy(() -> (RouterListener) context);
    ResSet[] tool = {
        new ResSet(getDrawable(R.drawable.base_ic_browser),
            context.getString(R.string.bjy_base_open_page),
            view -> {
              if (clickListener != null && clickListener.isClickable()) {
                clickListener.onBrowserClick();
                this.dismiss();
              }
            }),
        new ResSet(getDrawable(R.drawable.base_ic_small_blackboard),
            context.getString(R.string.bjy_base_small_blackboard),
            view -> {
              if (clickListener != null && clickListener.isClickable()) {
                clickListener.onSmallBlackboardClick();
                this.dismiss();
              }
            }),
        new ResSet(getDrawable(R.drawable.base_ic_timer),
            context.getString(R.string.base_toolbox_timer),
            view -> {
              if (clickListener != null && clickListener.isClickable()) {
                clickListener.onTimerClick();
                this.dismiss();
              }
            }),
        new ResSet(getDrawable(R.drawable.base_ic_answerer),
            context.getString(R.string.base_toolbox_answerer),
            view -> {
              // The answerer checks admin answer permission before the listener. A null room, null
              // auth or a false answer flag shows a toast and returns with the window still open,
              // even when no listener is set.
              LiveRoom room = getRouterListener().getLiveRoom();
              LPAdminAuthModel adminAuth = room == null ? null : room.getAdminAuth();
              boolean answerAuth = adminAuth != null && adminAuth.answer;
              if (!answerAuth) {
                Toast.makeText(context, context.getString(R.string.bjy_base_live_answer_forbid), Toast.LENGTH_LONG).show();
                return;
              }
              if (clickListener != null && clickListener.isClickable()) {
                clickListener.onAnswererClick();
                this.dismiss();
              }
            }),
        new ResSet(getDrawable(R.drawable.base_ic_responder),
            context.getString(R.string.base_responder),
            view -> {
              if (clickListener != null && clickListener.isClickable()) {
                clickListener.onResponderClick();
                this.dismiss();
              }
            }),
        new ResSet(getDrawable(R.drawable.base_ic_read_packet),
            context.getString(R.string.base_toolbox_red_packet),
            view -> {
              if (clickListener != null && clickListener.isClickable()) {
                clickListener.onRedPacketClick();
                this.dismiss();
              }
            }),
        new ResSet(getDrawable(R.drawable.base_ic_roll_call),
            context.getString(R.string.base_toolbox_roll_call),
            new DrawableBuilder().solidColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)
            ).oval().build(),
            view -> {
              if (clickListener != null && clickListener.isClickable()) {
                clickListener.onRollCallClick();
                this.dismiss();
              }
            }),
        new ResSet(getDrawable(R.drawable.base_ic_screen_share),
            context.getString(R.string.bjy_base_toolbox_screen_share),
            view -> {
              if (clickListener != null && clickListener.isClickable()) {
                clickListener.onScreenShareClick();
                this.dismiss();
              }
            })};
    // Flags are applied by position, so the list order must match the tool array. A room yields
    // eight flags, one per tool. A null room yields an empty list, so each tool keeps its default
    // isEnable.
    int index = 0;
    for (boolean enable : ToolboxWindow.Companion.getEnableArray(getRouterListener().getLiveRoom())) {
      tool[index].isEnable = enable;
      index++;
    }
    // Index 6 is the roll-call entry, and its dot shows while a roll call is in progress.
    tool[6].isShowDot = UtilsKt.getRollCallStatus() == RollCallStatus.Going;
    LiveRoom room = getRouterListener().getLiveRoom();
    // A null room counts as not NewSmallGroup. Other rooms use direction mode 1 on a pad and 2
    // elsewhere, while small-group rooms keep the base default.
    if ((room == null ? null : room.getRoomType()) != LPConstants.LPRoomType.NewSmallGroup) {
      setDirectionMode(DisplayUtils.isPad(context) ? 1 : 2);
    }
    setResSets(tool);
    setContentPadding(0, 4, 0, 8);
    // The shadow appears only in landscape and only when no maxCount override was given.
    setShowShadow(!DisplayUtils.isPortrait(context) && ToolboxWindow.this.maxCount == -1);
    if (DisplayUtils.isPortrait(context)) {
      setLineTopMargin((int) UtilsKt.getDp(20.0f));
    }
    // createView runs last, once the tools and layout options are in place.
    createView();
    setFocusable(true);
  }

  private final RouterListener getRouterListener() {
    return routerListener.getValue();
  }

  /**
   * Counts the true flags from the same list the constructor used. A null room gives an empty list
   * and so a count of 0.
   */
  private final int getEnableCount() {
    ArrayList<Boolean> enableArray = ToolboxWindow.Companion.getEnableArray(getRouterListener().getLiveRoom());
    if (enableArray.isEmpty()) {
      return 0;
    }
    int count = 0;
    for (boolean enable : enableArray) {
      if (enable) {
        count++;
      }
    }
    return count;
  }

  @Override
  public void initViewDataHashMap() {
    HashMap<Integer, GroupViewData> dataHashMap = new HashMap<>();
    int maxHeight;
    int maxCount;
    // Portrait always uses 350 and 4, whatever the count. In landscape, two enabled tools give
    // maxHeight 120 and maxCount 2, so GroupViewData receives (context, 120, 70, 50, 70, 2). A
    // count of zero, or three or more, falls to 180 and 3.
    if (DisplayUtils.isPortrait(context)) {
      maxHeight = 350;
      maxCount = 4;
    } else if (getEnableCount() == 1) {
      maxHeight = 60;
      maxCount = 1;
    } else if (getEnableCount() == 2) {
      maxHeight = 120;
      maxCount = 2;
    } else {
      maxHeight = 180;
      maxCount = 3;
    }
    if (lineWidth != -1) {
      maxHeight = lineWidth;
    }
    if (this.maxCount != -1) {
      maxCount = this.maxCount;
    }
    GroupViewData groupViewData = new GroupViewData(context, maxHeight, 70, 50, 70, maxCount);
    // The whole toolbox is laid out as one group stored under key -1.
    dataHashMap.put(-1, groupViewData);
    viewDataHashMap = dataHashMap;
  }

  public final void setClickListener(OnClickListener onClickListener) {
    clickListener = onClickListener;
  }

  @Override
  public void show(View anchor) {
    LiveRoom liveRoom = getRouterListener().getLiveRoom();
    // The y offset is ignored only on a pad in a room that is not NewSmallGroup, and a null room
    // counts as not NewSmallGroup. That case passes direction -2 to showWithViewOfDirection, and
    // every other case passes -1.
    boolean ignoreYOffset = liveRoom != null && liveRoom.getRoomType() == LPConstants.LPRoomType.NewSmallGroup ? false : DisplayUtils.isPad(context);
    showWithViewOfDirection(anchor, ignoreYOffset ? -2 : -1);
  }


  public static final class Companion {

    private Companion() {
    }

    /**
     * Returns one flag per tool in the constructor's order, or an empty list for a null room. A
     * null current user counts as not a teacher.
     */
    public final ArrayList<Boolean> getEnableArray(LiveRoom liveRoom) {
      if (liveRoom == null) {
        return new ArrayList<>();
      }
      IUserModel currentUser = liveRoom.getCurrentUser();
      boolean isTeacher = (currentUser == null ? null : currentUser.getType()) == LPConstants.LPUserType.Teacher;
      boolean isGroup;
      RoomType roomType;
      // A NewSmallGroup room is split by its ONEONONE template. Any other room maps to
      // MutilOneOnOne or Mutil. The roomType value is read only in the group branch below.
      if (liveRoom.getRoomType() == LPConstants.LPRoomType.NewSmallGroup) {
        isGroup = true;
        if (liveRoom.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
          roomType = RoomType.NewSmallGroupOneOnOne;
        } else {
          roomType = RoomType.NewSmallGroup;
        }
      } else {
        isGroup = false;
        if (liveRoom.getRoomType() == LPConstants.LPRoomType.OneOnOne) {
          roomType = RoomType.MutilOneOnOne;
        } else {
          roomType = RoomType.Mutil;
        }
      }

      ArrayList<Boolean> booleans = new ArrayList<>();
      // In group rooms the one-on-one template disables the blackboard, answerer, responder and
      // roll call, and the red packet is always off. In other rooms the browser and blackboard are
      // off, and a OneOnOne room disables the answerer, responder, red packet and roll call.
      if (isGroup) {
        booleans.add(liveRoom.getPartnerConfig().enableUseWebpage);//浏览器
        booleans.add(isTeacher && roomType != RoomType.NewSmallGroupOneOnOne && liveRoom.getPartnerConfig().enableUseSnippet);//小黑板
        booleans.add(liveRoom.getPartnerConfig().enableUseTimer);//计时器
        booleans.add(roomType != RoomType.NewSmallGroupOneOnOne && liveRoom.getPartnerConfig().enableUseAnswer);//答题器
        booleans.add(roomType != RoomType.NewSmallGroupOneOnOne && liveRoom.getPartnerConfig().enableUseRaceAnswer);//抢答器
        booleans.add(false);//红包
        booleans.add(roomType != RoomType.NewSmallGroupOneOnOne);//点名
      } else {
        //浏览器
        booleans.add(false);
        //小黑板
        booleans.add(false);
        //计时器
        booleans.add(isTeacher);
        //答题器
        booleans.add(liveRoom.getRoomType() != LPConstants.LPRoomType.OneOnOne && liveRoom.isTeacherOrAssistant());
        //抢答器
        booleans.add(liveRoom.getPartnerConfig().enableUseRaceAnswer && liveRoom.isTeacherOrAssistant() && liveRoom.getRoomType() != LPConstants.LPRoomType.OneOnOne);
        //红包
        booleans.add(liveRoom.getPartnerConfig().enableRedPacket == 1 && isTeacher && liveRoom.getRoomType() != LPConstants.LPRoomType.OneOnOne);
        //点名
        booleans.add(UtilsKt.enableRollCall(liveRoom) && (liveRoom.getRoomType() != LPConstants.LPRoomType.OneOnOne));
      }
      // Screen share is off in both branches and is appended last so it lines up with tool index
      // 7.
      booleans.add(false);//屏幕共享
      return booleans;
    }
  }

  public enum RoomType {
    Mutil,
    MutilOneOnOne,
    NewSmallGroup,
    NewSmallGroupOneOnOne
  }

  public interface OnClickListener {

    void onBrowserClick();

    void onSmallBlackboardClick();

    void onTimerClick();

    void onAnswererClick();

    void onResponderClick();

    void onRedPacketClick();

    void onRollCallClick();

    void onScreenShareClick();

    /**
     * Each tool click checks this value. A false result skips the callback and leaves the window
     * open.
     */
    boolean isClickable();
  }
}
