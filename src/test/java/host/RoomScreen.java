package host;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The runner's host activity acting as a room screen: its {@link RouterViewModel} holds the room,
 * and it is the {@link RouterListener} of the windows shown in it ({@link #root}).
 */
public class RoomScreen extends AppCompatActivity implements RouterListener {
    public FrameLayout root;
    /** What the screen was asked (speak invitations, closed windows). */
    public final List<String> heard = new ArrayList<>();

    /** Opens a room screen for this room. */
    public static RoomScreen open(LiveRoom liveRoom) {
        RoomScreen screen = Robolectric.buildActivity(RoomScreen.class).setup().get();
        screen.router().setLiveRoom(liveRoom);
        return screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BJYBaseLiveTheme);
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        root.setId(View.generateViewId());
        setContentView(root);
    }

    public RouterViewModel router() { return new ViewModelProvider(this).get(RouterViewModel.class); }
    public LiveRoom getLiveRoom() { return router().getLiveRoom(); }
    public void inviteToSpeak(IUserModel user) { heard.add("invite " + user.getName()); }
    public void onDismissRollCall(boolean isAdmin) { heard.add("roll call closed"); }
    public void onDismissQAInteractive() { heard.add("Q&A closed"); }
    public void onDismissSetting() { heard.add("settings closed"); }
}
